/*
 * Click handler for a reservation row's location action. When the item has coordinates, it passes
 * them to the owner's action dispatcher for navigation; otherwise it opens a navigation dialog
 * built from the plain location text.
 */
package app.adapter;

import android.view.View;

import app.conference.model.ProgramItemDetail;

public class ContactActionListener implements View.OnClickListener {
    public final ReservationAdapter owner;
    public final ProgramItemDetail item;

    public ContactActionListener(ReservationAdapter owner, ProgramItemDetail item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {

        // Both coordinates must be non-null and non-empty, so a missing or empty value in either
        // field sends the click to the dialog branch.
        if (item.latitude != null && item.latitude.length() > 0 && item.longitude != null && item.longitude.length() > 0) {
            owner.actions.showWazeOrGoogleNavigation(item.latitude, item.longitude);
        } else {
            owner.actions.showNavigationDialog(item.location);
        }
    }
}
