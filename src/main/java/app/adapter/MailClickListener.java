/*
 * On tap, passes the tour's contact details to sendMail on the TourAdapter's dispatcher.
 */
package app.adapter;

import android.view.View;

import app.conference.model.Tour;

public class MailClickListener implements View.OnClickListener
{

    public final TourAdapter adapter;
    public final Tour tour;

    public MailClickListener(TourAdapter tourAdapter, Tour tour)
    {
        this.adapter = tourAdapter;
        this.tour = tour;
    }

    @Override
    public void onClick(View v) {
        adapter.actions.sendMail(tour.getContactDetails());
    }
}
