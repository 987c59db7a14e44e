package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

/**
 * Toasts and custom-view dialogs. The dialogs are shown as soon as they are created.
 */
public class ToastUtils {

    /**
     * Shows a dialog holding the view, centred, and returns it.
     */
    public static Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a dialog holding the view, full width at the bottom of the screen, and returns it.
     */
    public static Dialog createBottomDialog(Context context, View view) {
        Dialog dialog = createDialog(context, view);
        // Turns the shown, centred window into a full-width window at the bottom.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
