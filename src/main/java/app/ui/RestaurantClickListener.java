/*
 * On click, reloads the owning InAreaFragment's list with type 2, which parses restaurants.json
 * into a RestaurantAdapter.
 */
package app.ui;

import android.view.View;

public class RestaurantClickListener implements View.OnClickListener {
    public final InAreaFragment fragment;

    public RestaurantClickListener(InAreaFragment inAreaFragment) {
        this.fragment = inAreaFragment;
    }

    public void onClick(View view) {
        this.fragment.loadList(2);
    }
}
