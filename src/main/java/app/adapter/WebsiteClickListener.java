/*
 * On tap, passes the tour's URL to openUrl on the TourAdapter's dispatcher.
 */
package app.adapter;

import android.view.View;

import app.conference.model.Tour;

public class WebsiteClickListener implements View.OnClickListener
{

    public final TourAdapter adapter;
    public final Tour tour;

    public WebsiteClickListener(TourAdapter tourAdapter, Tour tour)
    {
        this.adapter = tourAdapter;
        this.tour = tour;
    }

    @Override
    public void onClick(View v) {
        adapter.actions.openUrl(tour.getUrl());
    }
}
