/*
 * Handles a tap on a tour's call area by asking the tour adapter's action dispatcher to show a
 * call dialog for that tour's number.
 */
package app.adapter;

import android.view.View;

import app.conference.model.Tour;

public class CallClickListener implements View.OnClickListener
{

    public final TourAdapter adapter;
    public final Tour tour;

    public CallClickListener(TourAdapter tourAdapter, Tour tour)
    {
        this.adapter = tourAdapter;
        this.tour = tour;
    }

    @Override
    public void onClick(View v) {
        adapter.actions.showCallDialog(tour.getCallNumber());
    }
}
