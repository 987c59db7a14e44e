/*
 * Handles a tap on a restaurant row's call container by passing the record's call number to the
 * adapter's dispatcher through showCallDialog.
 */
package app.adapter;

import android.view.View;

import app.conference.model.EmptyRecord;

import java.util.Objects;

public class RestaurantCallListener implements View.OnClickListener {

    public final RestaurantAdapter adapter;
    public final EmptyRecord restaurant;

    public RestaurantCallListener(RestaurantAdapter adapter, EmptyRecord restaurant) {
        this.adapter = adapter;
        this.restaurant = restaurant;
    }

    @Override
    public void onClick(View view) {

        // A null record throws NullPointerException here, so the dispatcher is never called with a
        // missing record.
        Objects.requireNonNull(restaurant);
        adapter.actions.showCallDialog(restaurant.getCallNumber());
    }
}
