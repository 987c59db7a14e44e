package app.util;

import android.view.View;

/**
 * Shows and hides the search bar of the list screens.
 */
public class ViewUtils {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the search bar and brings back the search icon.
     */
    public static void showSearchIcon(View searchLayout, View searchIcon) {
        // GONE, so the hidden bar takes up no space next to the icon.
        searchLayout.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
    }
}
