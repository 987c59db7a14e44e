/*
 * Cancels the given dialog on tap; ServicesFragment.showCallDialog attaches it to the cancel
 * button of its call dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogClickListener(ServicesFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }
}
