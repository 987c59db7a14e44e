/*
 * Advances the photo pager one page when the next button is tapped, then refreshes the gallery
 * arrows.
 */
package app.ui;

import android.view.View;

public class NextPhotoClickListener implements View.OnClickListener {

    public final PhotoGalleryFragment photoGallery;

    public NextPhotoClickListener(PhotoGalleryFragment fragment) {
        photoGallery = fragment;
    }

    @Override
    public void onClick(View view) {
        int nextIndex = photoGallery.viewPager.getCurrentItem() + 1;
        // On the last photo, e.g. index 4 of 5, nothing happens.
        if (nextIndex < photoGallery.photos.size()) {
            photoGallery.viewPager.setCurrentItem(nextIndex, true);
            photoGallery.updateArrowVisibility();
        }
    }
}
