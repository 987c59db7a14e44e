/*
 * Appends a text view's current text, then the suffix, to the caller's builder, which holds the
 * result.
 */
package app.ui;

import android.widget.TextView;

public final class TextViewUtils {
    public static void appendText(TextView textView, StringBuilder builder, String suffix){
        builder.append((Object) textView.getText());
        builder.append(suffix);
    }

}
