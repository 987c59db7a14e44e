/*
 * Runnable that replaces the PdfViewerFragment's progress dialog. It dismisses and clears any
 * dialog already in fragment.progressDialog, then builds a new one on the fragment's activity with
 * the given message. With horizontal true the dialog is a determinate bar from 0 to 100; otherwise
 * it is the default spinner. It must run on the UI thread while the fragment has an activity.
 */
package app.ui;

import android.app.ProgressDialog;

public class ShowProgressTask implements Runnable {
    public final PdfViewerFragment fragment;
    public final boolean horizontal;
    public final String message;

    public ShowProgressTask(PdfViewerFragment fragment, boolean horizontal, String message) {
        this.fragment = fragment;
        this.horizontal = horizontal;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            if ((fragment.progressDialog != null)) {
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (horizontal) {
            fragment.progressDialog = new ProgressDialog(fragment.getActivity());
            fragment.progressDialog.setMessage(message);
            fragment.progressDialog.setIndeterminate(false);


            fragment.progressDialog.setProgress(0);
            fragment.progressDialog.setMax(100);

            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {
            fragment.progressDialog = new ProgressDialog(fragment.getActivity());
            fragment.progressDialog.setMessage(message);

        }
        // Non-cancelable, so the dialog closes only when code dismisses fragment.progressDialog.
        fragment.progressDialog.setCancelable(false);
        fragment.progressDialog.show();
    }
}
