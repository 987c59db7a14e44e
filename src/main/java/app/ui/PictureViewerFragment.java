package app.ui;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import evrotor.conferences.view.TouchImageView;
import util.SelectionHolder;

/**
 * Full-screen viewer for the picture whose URL is held in SelectionHolder.pictureUrl; a close
 * button on top of the image leaves the screen.
 */
public class PictureViewerFragment extends n0.f_2 implements View.OnClickListener {


    public TextView closeButton;
    public ProgressDialog progressDialog;
    public TouchImageView imageView;

    public PictureViewerFragment() {
        progressDialog = null;
    }

    @Override
    public View Q(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        final View  view = layoutInflater.inflate(evrotor.conferences.R.layout.fragment_picture_viewer, viewGroup, false);
        this.imageView = view.findViewById(evrotor.conferences.R.id.full_screen_image);
        String picUrl = SelectionHolder.pictureUrl;
        // With a null or empty URL nothing is loaded and only the close button is wired.
        if (picUrl != null && picUrl.length() > 0) {
            // The dialog is posted only while the host activity exists and is not finishing, so no
            // dialog is shown on a closing window.
            if(o() != null && !o().isFinishing())
                o().runOnUiThread(new ShowProgressRunnable(this, false,"Image Loading..."));
            com.bumptech.glide.h_2<Drawable> requestBuilder = com.bumptech.glide.c_2.e(o()).
                    p(SelectionHolder.pictureUrl);
            x1.a_2 requestOptions = new x1.e_2().A(o1.k_2.a, new o1.p_2());
            // H is set on the options object itself before it is applied, so it holds for every
            // option chained below.
            requestOptions.H = true;
            requestBuilder.D_2(((x1.e_2) ((x1.e_2) requestOptions).d().q(evrotor.conferences.R.mipmap.placeholder)).
                    i(evrotor.conferences.R.mipmap.placeholder)).
                    I(new x1.d_2() {
                @Override
                public boolean a(h1.r_2 e, Object o, y1.g_2 target, boolean b) {

                    // Returning false on failure leaves the error placeholder to be shown, but the
                    // loading dialog stays open.
                    return false;
                }

                @Override
                public boolean b(Object o, Object o1, y1.g_2 target, com.bumptech.glide.load.a_2 dataSource, boolean b) {
                    // the image is shown, so the loading dialog goes away
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            // Cleared after dismissing so a later dismiss or a new
                            // ShowProgressRunnable does not touch the same dialog twice.
                            progressDialog = null;
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    // False lets the loaded image still be set on imageView.
                    return false;
                }
            }).H(imageView);

        }

        closeButton = view.findViewById(evrotor.conferences.R.id.pictureViewClose);
        closeButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void Y() {
        this.O = true;
    }

    @Override
    public void b0() {
        this.O = true;
        // Removes the fragment as listener so the detached button holds no reference to it.
        this.closeButton.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        // Only clicks from the close button act; other views sharing this listener are ignored.
        if(closeButton.getId() == view.getId()) {
            z.h();
        }
    }
}
