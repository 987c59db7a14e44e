/*
 * Opens an exhibitor's website on tap. The adapter and the exhibitor are fixed when the listener
 * is built, so each row's listener always opens the URL of the exhibitor it was made for.
 */
package app.adapter;

import android.view.View;

import app.conference.model.Exhibitor;

public class ExhibitorWebsiteListener implements View.OnClickListener
{

    public final HotelsAdapter adapter;
    public final Exhibitor exhibitor;

    public ExhibitorWebsiteListener(HotelsAdapter adapter, Exhibitor exhibitor)
    {
        this.adapter = adapter;
        this.exhibitor = exhibitor;
    }

    @Override
    public void onClick(View v) {
        // The exhibitor's website opens through the adapter's listener.
        adapter.actions.openUrl(exhibitor.getUrl());
    }
}
