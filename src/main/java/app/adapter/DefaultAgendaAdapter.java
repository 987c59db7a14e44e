/*
 * Fills a ListView with two fixed placeholder rows for an empty personal agenda. The first row
 * says registered events appear here, and the second points to adding items from the full program.
 * Rows are reused through a holder stored in the view's tag.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import evrotor.conferences.R;

public class DefaultAgendaAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // The row count is fixed at two and no data list backs it.
        return 2;
    }

    @Override
    public Object getItem(int i) {
        // With no backing data there is no item to return.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AgendaHolder holder;
        // Child views are looked up once per inflated row; a reused row takes them from its tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.default_item_in_my_agenda, viewGroup, false);
            holder = new AgendaHolder();
            holder.icon = view.findViewById(R.id.image_icon);
            holder.details = view.findViewById(R.id.text_view_details);
            holder.line = view.findViewById(R.id.view_line);
            view.setTag(holder);
        } else {
            holder = (AgendaHolder) view.getTag();
        }
        // Position 0 gets the events icon, its text and a visible line. Any other position gets
        // the full-program text.
        if (position == 0) {
            holder.icon.setImageResource(R.drawable.home_events);
            holder.icon.setContentDescription("View my reservations button");
            holder.details.setText("Events that you signed up for in the registRration form will appear here.");
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setContentDescription("View full program button");
            holder.details.setText("Add items from the Full Program to your agenda to view your comprehensive personal schedule.");
            // Only row 1 hides its line; row 0 sets it back to visible for a recycled view.
            holder.line.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Caches a row's icon, text and separator line.
     */
    private class AgendaHolder {
        public ImageView icon;
        public TextView details;
        public View line;

    }

}
