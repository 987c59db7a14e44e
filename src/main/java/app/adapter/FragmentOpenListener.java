package app.adapter;

import android.view.View;

import app.conference.model.AbstractDetails;
import app.ui.ActivityFragment.DetailsClickListener;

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

        // The cast fails with ClassCastException unless the adapter was built with a listener that
        // also implements DetailsClickListener.
        DetailsClickListener detailsClickListener = (DetailsClickListener) adapter.listener;
        // Only the item's link is passed on, so the opened view sees nothing else of the item.
        detailsClickListener.openAbstract(item.link);

    }

}
