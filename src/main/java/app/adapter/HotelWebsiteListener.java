/*
 * Click handler for a hotel row's website section that passes the hotel's URL to the adapter's
 * shared action dispatcher to open.
 */
package app.adapter;

import android.view.View;

import app.conference.model.Exhibitor;

import java.util.Objects;

public class HotelWebsiteListener implements View.OnClickListener {
    public final Exhibitor hotel;
    public final HotelsAdapter adapter;

    public HotelWebsiteListener(HotelsAdapter adapter, Exhibitor hotel) {
        this.adapter = adapter;
        this.hotel = hotel;
    }

    @Override
    public void onClick(View view) {
        // Fails with NullPointerException before any URL is read if the row was bound without a
        // hotel.
        Objects.requireNonNull(hotel);
        adapter.actions.openUrl(hotel.getUrl());
    }
}
