/*
 * Cancels the given dialog when the clicked view fires; the ConferenceApi argument is not stored.
 */
package app.agenda;

import android.app.Dialog;
import android.view.View;

public class DialogCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogCancelListener(ConferenceApi conferenceApi, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }

}
