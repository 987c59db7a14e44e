/*
 * On click, reloads the owning InAreaFragment's list with type 3, the tours parsed from
 * attractions.json.
 */
package app.ui;

import android.view.View;

public class TourClickListener implements View.OnClickListener {
    public final InAreaFragment fragment;

    public TourClickListener(InAreaFragment inAreaFragment) {
        this.fragment = inAreaFragment;
    }

    public void onClick(View view) {
        this.fragment.loadList(3);
    }
}
