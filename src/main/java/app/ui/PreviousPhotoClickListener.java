/*
 * Moves the photo pager back one page when the previous button is tapped, then refreshes the
 * gallery arrows.
 */
package app.ui;

import android.view.View;

public class PreviousPhotoClickListener implements View.OnClickListener {

    public final PhotoGalleryFragment photoGallery;

    public PreviousPhotoClickListener(PhotoGalleryFragment fragment) {
        photoGallery = fragment;
    }

    @Override
    public void onClick(View view) {
        int previousIndex = photoGallery.viewPager.getCurrentItem() - 1;
        // On the first photo the target is -1 and nothing happens.
        if (previousIndex > -1) {
            photoGallery.viewPager.setCurrentItem(previousIndex, true);
            photoGallery.updateArrowVisibility();
        }
    }
}
