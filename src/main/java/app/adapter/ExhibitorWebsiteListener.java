package app.adapter;

import android.view.View;

import app.conference.model.Exhibitor;

public class ExhibitorWebsiteListener implements View.OnClickListener
{

    public final HotelsAdapter adapter;
    public final Exhibitor exhibitor;

    public ExhibitorWebsiteListener(HotelsAdapter adapter, Exhibitor tourAdapter)
    {
        this.adapter = adapter;
        this.exhibitor = tourAdapter;
    }

    @Override
    public void onClick(View v) {
        // The exhibitor URL is passed to showCallDialog, the same method the call listener uses,
        // not to a website method.
        adapter.listener.showCallDialog(exhibitor.getUrl());
    }
}
