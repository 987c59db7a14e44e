package app.util;

import android.webkit.WebViewClient;

/**
 * Keeps pages in the app's WebView; PdfViewerFragment ends its progress dialog in onPageFinished.
 */
public class AppWebViewClient extends WebViewClient {
}
