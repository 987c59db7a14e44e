/*
 * Click handler that hands the reservation item's phone number, read when the click happens, to
 * the owner's dispatcher so that it shows a call dialog.
 */
package app.adapter;

import android.view.View;

import app.conference.model.ProgramItemDetail;

public class SecondActionListener implements View.OnClickListener {
    public final ReservationAdapter owner;
    public final ProgramItemDetail item;

    public SecondActionListener(ReservationAdapter owner, ProgramItemDetail item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        owner.actions.showCallDialog(item.phone);
    }
}
