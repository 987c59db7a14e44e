/*
 * Click handler that passes the reservation item's website URL, read when the click happens, to
 * the owner's action dispatcher to open.
 */
package app.adapter;

import android.view.View;

import app.conference.model.ProgramItemDetail;

public class ThirdActionListener implements View.OnClickListener {
    public final ReservationAdapter owner;
    public final ProgramItemDetail item;

    public ThirdActionListener(ReservationAdapter owner, ProgramItemDetail item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        owner.actions.openUrl(item.website);
    }
}
