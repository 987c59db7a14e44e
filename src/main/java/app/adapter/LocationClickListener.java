/*
 * On tap, passes a tour's latitude and longitude to showWazeOrGoogleNavigation on the
 * TourAdapter's dispatcher, to navigate to that tour.
 */
package app.adapter;

import android.view.View;

import app.conference.model.Tour;

public class LocationClickListener implements View.OnClickListener
{

    public final TourAdapter adapter;
    public final Tour tour;

    public LocationClickListener(TourAdapter tourAdapter, Tour tour)
    {
        this.adapter = tourAdapter;
        this.tour = tour;
    }

    @Override
    public void onClick(View v)
    {
        adapter.actions.showWazeOrGoogleNavigation(tour.getLatitude(), tour.getLongitude());
    }
}
