package app.ui;

import android.view.View;

import app.util.DateFormatter;

/**
 * Click listener that orders a taxi through DateFormatter.getTaxi using the host activity of the
 * owning fragment.
 */
public class HostClickListener implements View.OnClickListener {
    
    @Override
    public void onClick(View v) {
        DateFormatter.getTaxi(owner.getActivity());
    }
    
    public HostClickListener(InAreaFragment owner) {
        this.owner = owner;
    }
    
    public final InAreaFragment owner;
}
