package app.adapter;

import android.view.View;

import app.conference.model.Photo;
import app.ui.PictureViewerFragment;
import app.util.SelectionHolder;

import java.util.Objects;

import evrotor.conferences.R;

/**
 * Opens the full-size viewer for the picture at a fixed pager position.
 */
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
        // The URL is handed on through a static holder, so it has to be set before the fragment is
        // created and shown.
        SelectionHolder.imageUrl = picture.originalUrl;
        PictureViewerFragment newFragment = new PictureViewerFragment();
        // The context has to be the activity that owns the fragment manager, or this cast throws.
        n0.k_2 fragmentManager = (n0.k_2) ((n0.g_2) pagerAdapter.context).m();
        Objects.requireNonNull(fragmentManager);
        n0.b_2 builder = new n0.b_2(fragmentManager);
        // The tag doubles as the back-stack name, so the viewer can be found and popped by class
        // name.
        builder.p(R.id.container,
                newFragment, PictureViewerFragment.class.getSimpleName());
        builder.c(PictureViewerFragment.class.getSimpleName());
        builder.d();
    }

}
