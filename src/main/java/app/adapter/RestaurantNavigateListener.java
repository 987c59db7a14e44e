/*
 * Handles a tap on a restaurant row's location container by passing the record's latitude and
 * longitude to the adapter's dispatcher for navigation.
 */
package app.adapter;

import android.view.View;

import app.conference.model.EmptyRecord;

import java.util.Objects;

public class RestaurantNavigateListener implements View.OnClickListener {

    public final RestaurantAdapter adapter;
    public final EmptyRecord restaurant;

    public RestaurantNavigateListener(RestaurantAdapter adapter, EmptyRecord restaurant) {
        this.adapter = adapter;
        this.restaurant = restaurant;
    }

    @Override
    public void onClick(View view) {

        Objects.requireNonNull(restaurant);
        Objects.requireNonNull(restaurant);
        // The coordinates are read when the tap happens, from the record given at bind time, not
        // stored in the listener as numbers.
        adapter.actions.showWazeOrGoogleNavigation(restaurant.getLatitude(), restaurant.getLongitude());
    }
}
