/*
 * Shows a PDF in a WebView through the Google Docs embedded viewer, loading the address left in
 * SelectionHolder.pdfUrl. onCreateView posts a ShowProgressTask that shows a non-cancelable
 * spinner. The WebView client's onPageFinished then dismisses it. progressDialog is the field both
 * sides share.
 */
package app.ui;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.util.AppWebViewClient;
import app.util.SelectionHolder;
import evrotor.conferences.R;

public class PdfViewerFragment extends Fragment {

    /**
     * Null while no dialog is showing; ShowProgressTask fills it and onPageFinished clears it.
     */
    public ProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pdf_viewer, container, false);
        WebView pdfWebView = rootView.findViewById(R.id.pdfWebView);

        // Skipped when the activity is gone or finishing, since ShowProgressTask builds its dialog
        // on that activity.
        if (getActivity() != null && !getActivity().isFinishing())
            getActivity().runOnUiThread(new ShowProgressTask(this, false, "Loading..."));

        pdfWebView.getSettings().setJavaScriptEnabled(true);
        pdfWebView.getSettings().setBuiltInZoomControls(false);
        pdfWebView.getSettings().setDisplayZoomControls(false);
        pdfWebView.setVerticalScrollBarEnabled(false);
        pdfWebView.setHorizontalScrollBarEnabled(false);
        pdfWebView.setWebViewClient(new AppWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    if ((progressDialog != null)) {
                        progressDialog.dismiss();
                        // Cleared so a later onPageFinished call for the same WebView finds
                        // nothing to dismiss.
                        progressDialog = null;
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

        // SelectionHolder.pdfUrl must be set before this fragment is created; it is appended
        // URL-encoded, so its own query string stays part of the address.
        pdfWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(SelectionHolder.pdfUrl));

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

    }
}
