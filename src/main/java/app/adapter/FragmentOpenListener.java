/*
 * Reports a tapped abstract through abstractClicked, passing the item fixed when this listener was
 * built. adapter.listener is read at tap time, so a listener swapped on the adapter later is the
 * one that gets called.
 */
package app.adapter;

import android.view.View;

import app.conference.model.AbstractDetails;

public class FragmentOpenListener implements View.OnClickListener {
    public final AbstractListAdapter adapter;
    public final AbstractDetails item;

    public FragmentOpenListener(AbstractListAdapter abstractListAdapter,
                                AbstractDetails item){
        this.adapter = abstractListAdapter;
        this.item = item;
    }


    @Override
    public void onClick(View v) {

        adapter.listener.abstractClicked(item);

    }

}
