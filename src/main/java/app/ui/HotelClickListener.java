/*
 * On click, reloads the owning InAreaFragment's list with type 1, its hotels list.
 */
package app.ui;

import android.view.View;

public class HotelClickListener implements View.OnClickListener {
    public final InAreaFragment fragment;

    public HotelClickListener(InAreaFragment inAreaFragment) {
        this.fragment = inAreaFragment;
    }

    public void onClick(View view) {
        this.fragment.loadList(1);
    }
}
