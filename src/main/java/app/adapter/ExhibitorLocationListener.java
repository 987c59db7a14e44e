/*
 * Starts navigation to an exhibitor on tap by passing the exhibitor's latitude and longitude to
 * showWazeOrGoogleNavigation on the HotelsAdapter's actions object. The field named hotel holds
 * that exhibitor.
 */
package app.adapter;

import android.view.View;

import app.conference.model.Exhibitor;

public class ExhibitorLocationListener implements View.OnClickListener
{

    public final HotelsAdapter adapter;
    public final Exhibitor hotel;

    public ExhibitorLocationListener(HotelsAdapter hotelsAdapter, Exhibitor hotel)
    {
        this.adapter = hotelsAdapter;
        this.hotel = hotel;
    }

    @Override
    public void onClick(View v)
    {
        adapter.actions.showWazeOrGoogleNavigation(hotel.getLatitude(), hotel.getLongitude());
    }
}
