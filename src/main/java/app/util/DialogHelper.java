package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog and message helpers; the same as ToastUtils.
 */
public class DialogHelper {

    public static Dialog createDialog(Context context, View view) {
        return ToastUtils.createDialog(context, view);
    }

    public static void showMessage(Context context, String text) {
        ToastUtils.show(context, text);
    }
}
