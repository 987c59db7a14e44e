/*
 * Click handler that asks the owning reservation adapter's action dispatcher to compose mail to
 * the item's email address, read when the click happens.
 */
package app.adapter;

import android.view.View;

import app.conference.model.ProgramItemDetail;

public class FirstActionListener implements View.OnClickListener {
    public final ReservationAdapter owner;
    public final ProgramItemDetail item;

    public FirstActionListener(ReservationAdapter owner, ProgramItemDetail item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        owner.actions.sendMail(item.email);
    }
}
