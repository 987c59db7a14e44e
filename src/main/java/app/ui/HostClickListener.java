package app.ui;

import android.view.View;

import app.util.DateFormatter;

/**
 * Click listener that forwards to DateFormatter.open using the host activity of the owning
 * fragment.
 */
public class HostClickListener implements View.OnClickListener {
    
    @Override
    public void onClick(View v) {
        DateFormatter.open(owner.o());
    }
    
    public HostClickListener(InAreaFragment owner) {
        this.owner = owner;
    }
    
    public final InAreaFragment owner;
}
