/*
 * Glide request listener that hides the progress bar of one pager page once its image has loaded.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ProgressImageListener implements RequestListener<Drawable> {
    public final ProgressBar progressBar;

    public ProgressImageListener(InfoPagerAdapter adapter, ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // On failure the progress bar is left visible, and returning false lets Glide handle the
        // failure in its usual way.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        // Returning false lets Glide still set the drawable into the target, so the image appears
        // after the progress bar is hidden.
        return false;
    }
}
