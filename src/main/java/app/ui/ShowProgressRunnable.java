/*
 * Replaces PictureViewerFragment's shared progressDialog with a new non-cancelable dialog showing
 * the given message, first dismissing any dialog the field already holds. The fragment posts it
 * with runOnUiThread. The image load listener dismisses and clears the same field, so both sides
 * use it as the single handle to the current dialog.
 */
package app.ui;

import android.app.ProgressDialog;

public class ShowProgressRunnable implements Runnable {
    public final String message;
    public final PictureViewerFragment fragment;
    public final boolean horizontal;

    public ShowProgressRunnable(PictureViewerFragment pictureViewerFragment, boolean horizontal, String message) {
        this.fragment = pictureViewerFragment;
        this.horizontal = horizontal;
        this.message = message;
    }

    public void run() {
        // A failure while dismissing the old dialog is printed and ignored, so a new dialog is
        // still built.
        try {
            if(fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // true builds a horizontal bar from 0 to 100 that is not indeterminate;
        // false builds the plain spinner dialog.
        if (horizontal) {
            this.fragment.progressDialog = new ProgressDialog(this.fragment.getActivity());
            this.fragment.progressDialog.setMessage(this.message);
            this.fragment.progressDialog.setIndeterminate(false);
            this.fragment.progressDialog.setProgress(0);
            this.fragment.progressDialog.setMax(100);
            this.fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {
            this.fragment.progressDialog = new ProgressDialog(this.fragment.getActivity());
            this.fragment.progressDialog.setMessage(this.message);
        }
        // With setCancelable(false), the back button does not close the dialog; it stays up until
        // something calls dismiss on it.
        this.fragment.progressDialog.setCancelable(false);
        this.fragment.progressDialog.show();
    }
}
