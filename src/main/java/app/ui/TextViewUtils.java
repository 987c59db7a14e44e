package app.ui;

import android.widget.TextView;

/**
 * Helpers that assemble text from text views.
 */
public final class TextViewUtils {
    public static void appendText(TextView txtView, StringBuilder txt, String append){
        // Appends the view's current text and then the suffix.
        txt.append((Object) txtView.getText());
        txt.append(append);
    }

}
