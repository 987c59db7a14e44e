/*
 * List adapter for a popup menu of string labels. Each row is a single text view recycled through
 * a holder tag. Labels show blue on light blue, except the final label, which shows white on blue
 * when there is more than one label.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import evrotor.conferences.R;

public class PopupAdapter extends BaseAdapter {
    public final String[] labels;
    public final Context context;

    public PopupAdapter(Context context, String[] labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        // The labels array must be non-null, and an empty array gives a popup with no rows.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PopupViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_popup_window_item, parent, false);
            holder = new PopupViewHolder();
            holder.label = convertView.findViewById(R.id.popup_item_txt);
            convertView.setTag(holder);
        } else {
            holder = (PopupViewHolder) convertView.getTag();
        }

        // the last entry (unless it is the only one) is highlighted
        if (position == 0 || position < labels.length - 1) {
            // Both colors are set on every bind because a recycled row may still carry the
            // highlight from another position.
            holder.label.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
            holder.label.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            holder.label.setBackgroundColor(context.getResources().getColor(R.color.blue));
            holder.label.setTextColor(Color.WHITE);
        }

        holder.label.setText(labels[position]);

        return convertView;
    }


    private class PopupViewHolder {
        private TextView label;
    }
}
