/*
 * Click handler for a page in the photo pager. It stores the clicked photo's original URL in the
 * static SelectionHolder, then replaces the activity's container with a new PictureViewerFragment
 * and adds that step to the back stack.
 */
package app.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.conference.model.Photo;
import app.ui.PictureViewerFragment;
import app.util.SelectionHolder;

import evrotor.conferences.R;

public class ShowDetailsListener implements View.OnClickListener {
    public final int position;
    public final InfoPagerAdapter pagerAdapter;

    public ShowDetailsListener(InfoPagerAdapter pagerAdapter, int position) {
        this.pagerAdapter = pagerAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Photo picture = pagerAdapter.items.get(position);
        // The URL is passed through static state, so it must be set before the transaction commits
        // and the viewer is created.
        SelectionHolder.pictureUrl = picture.originalUrl;
        PictureViewerFragment viewerFragment = new PictureViewerFragment();
        // The pager adapter's context must be a FragmentActivity, otherwise this cast throws
        // ClassCastException.
        FragmentTransaction transaction = ((FragmentActivity) pagerAdapter.context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container,
                viewerFragment, PictureViewerFragment.class.getSimpleName());
        // Adding the transaction to the back stack lets Back return to the pager that was showing.
        transaction.addToBackStack(PictureViewerFragment.class.getSimpleName());
        transaction.commit();
    }

}
