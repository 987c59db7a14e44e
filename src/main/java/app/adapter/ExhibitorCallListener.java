/*
 * Handles a tap on an exhibitor's call area by passing the exhibitor's call number to the
 * HotelsAdapter's actions object, asking it to show a call dialog.
 */
package app.adapter;

import android.view.View;

import app.conference.model.Exhibitor;

public class ExhibitorCallListener implements View.OnClickListener
{

    public final HotelsAdapter adapter;
    public final Exhibitor exhibitor;

    public ExhibitorCallListener(HotelsAdapter adapter, Exhibitor exhibitor)
    {
        this.adapter = adapter;
        this.exhibitor = exhibitor;
    }

    @Override
    public void onClick(View v) {
        adapter.actions.showCallDialog(exhibitor.getCallNumber());
    }
}
