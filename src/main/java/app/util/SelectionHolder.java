package app.util;

/**
 * Values handed from one screen to the next one it opens.
 */
public class SelectionHolder {
    /**
     * Abstract PDF shown by PdfViewerFragment.
     */
    public static String pdfUrl;
    /**
     * Full-size photo shown by PictureViewerFragment.
     */
    public static String pictureUrl;
}
