/*
 * Cancels the given dialog when the view it is attached to is tapped;
 * ContactFragment.showCallDialog uses it as its cancel button.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class CancelDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CancelDialogClickListener(ContactFragment contactFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }
}
