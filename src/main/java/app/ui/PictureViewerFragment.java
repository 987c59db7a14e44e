/*
 * Shows the image at SelectionHolder.pictureUrl full screen in a TouchImageView, loading it with
 * Glide behind a progress dialog. onCreateView posts a ShowProgressRunnable that creates the
 * dialog in the shared progressDialog field. The Glide listener dismisses and clears that field
 * when the load succeeds or fails. The close button pops the back stack, and its listener is
 * removed in onDestroyView.
 */
package app.ui;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import evrotor.conferences.view.TouchImageView;
import app.util.SelectionHolder;

public class PictureViewerFragment extends Fragment implements View.OnClickListener {


    public TextView closeButton;
    /**
     * Shared with ShowProgressRunnable, which creates it, and the load listener, which dismisses
     * it and sets it back to null; null means no dialog is held.
     */
    public ProgressDialog progressDialog;
    public TouchImageView imageView;

    public PictureViewerFragment() {
        progressDialog = null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        final View  view = layoutInflater.inflate(evrotor.conferences.R.layout.fragment_picture_viewer, viewGroup, false);
        this.imageView = view.findViewById(evrotor.conferences.R.id.full_screen_image);
        String picUrl = SelectionHolder.pictureUrl;
        // A null or empty URL skips both the dialog and the load, leaving the image view as the
        // layout sets it.
        if (picUrl != null && picUrl.length() > 0) {
            // The dialog is requested only while an activity exists and is not finishing, because
            // a ProgressDialog needs a live activity window.
            if(getActivity() != null && !getActivity().isFinishing())
                getActivity().runOnUiThread(new ShowProgressRunnable(this, false,"Image Loading..."));
            RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity()).
                    load(SelectionHolder.pictureUrl);
            RequestOptions requestOptions = new RequestOptions().fitCenter();
            // The placeholder mipmap is used both while the image loads and as the error image.
            requestBuilder.apply(requestOptions.centerInside().placeholder(evrotor.conferences.R.mipmap.placeholder).
                    error(evrotor.conferences.R.mipmap.placeholder)).
                    listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    // Returning false on failure leaves the error placeholder to be shown, but the
                    // loading dialog is closed.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // the image is shown, so the loading dialog goes away
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    // Returning false lets Glide place the drawable into imageView itself.
                    return false;
                }
            }).into(imageView);

        }

        closeButton = view.findViewById(evrotor.conferences.R.id.pictureViewClose);
        closeButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener drops the button's reference to this fragment once the view is
        // torn down.
        this.closeButton.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        // Only clicks whose view id matches the close button's id pop the back stack.
        if(closeButton.getId() == view.getId()) {
            getFragmentManager().popBackStack();
        }
    }
}
