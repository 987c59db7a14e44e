/*
 * Binds a list of EmptyRecord restaurant entries to list rows, reusing inflated rows through a
 * ViewHolder kept in each view's tag. Each bind sets the title, location and phone text, and shows
 * details and hours only when the record has non-empty values. It then builds content descriptions
 * for the location and call containers from the text already placed in the views. Clicks on those
 * containers go to RestaurantNavigateListener and RestaurantCallListener, which receive this
 * adapter and the record and reach the actions dispatcher through it.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.conference.model.EmptyRecord;

import app.ui.TextViewUtils;

import app.action.ActionDispatcher;

import java.util.List;
import java.util.Objects;

import evrotor.conferences.R;

public class RestaurantAdapter extends BaseAdapter {

    /**
     * A null list makes getCount return 0.
     */
    public List<EmptyRecord> restaurants;
    public ActionDispatcher actions;

    public class ViewHolder {

        public View locationContainer;
        public View callContainer;

        public TextView title;
        public TextView details;
        public TextView locationDetails;
        public TextView callDetails;
        public TextView hours;
    }

    /**
     * The activity argument is not stored; rows are inflated from the parent's context.
     */
    public RestaurantAdapter(Activity activity, List<EmptyRecord> restaurants, ActionDispatcher actions) {

        this.restaurants = restaurants;
        this.actions = actions;
    }

    @Override
    public int getCount() {

        return (restaurants == null) ? 0 : restaurants.size();
    }

    @Override
    public Object getItem(int position) {

        return restaurants.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_restaurants_item, parent, false);

            holder = new ViewHolder();
            holder.locationContainer = view.findViewById(R.id.list_restaurants_item_location_container);
            holder.callContainer = view.findViewById(R.id.list_restaurants_item_call_container);

            holder.title = view.findViewById(R.id.list_restaurants_item_title);
            holder.details = view.findViewById(R.id.list_restaurants_item_details);
            holder.locationDetails = view.findViewById(R.id.list_restaurant_item_location_details);
            holder.callDetails = view.findViewById(R.id.list_restaurant_item_call_details);
            holder.hours = view.findViewById(R.id.list_restaurants_items_hours);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        EmptyRecord record = restaurants.get(position);

        // A null entry throws NullPointerException here, before any view of the row is changed.
        Objects.requireNonNull(record);
        // Text is set on every bind so a recycled view keeps no previous restaurant's values.
        holder.title.setText(record.getTitle());
        holder.locationDetails.setText(record.getLocation());
        holder.callDetails.setText(record.getCallNumber());

        // Details and hours show only when the record has them.
        if (!TextUtils.isEmpty(record.getDetails())) {
            holder.details.setText(record.getDetails());
            holder.details.setVisibility(View.VISIBLE);
        } else {
            holder.details.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(record.getHours())) {
            holder.hours.setText(record.getHours());
            holder.hours.setVisibility(View.VISIBLE);
            holder.hours.setContentDescription(record.getHours());
        } else {
            holder.hours.setVisibility(View.GONE);
        }

        // These descriptions read text back from the title and location views, so they must come
        // after the setText calls above, or they would carry the recycled row's old values.
        StringBuilder navigateDescription = new StringBuilder("navigate to ");
        TextViewUtils.appendText(holder.title, navigateDescription, "  at ");
        holder.locationContainer.setContentDescription(navigateDescription.append((Object) holder.locationDetails.getText()).toString());
        // A new listener per bind ties the click to the record now shown, not to one from an
        // earlier bind of this recycled row.
        holder.locationContainer.setOnClickListener(new RestaurantNavigateListener(this, record));

        StringBuilder callDescription = new StringBuilder("call to ");
        TextViewUtils.appendText(holder.title, callDescription, " phone ");
        holder.callContainer.setContentDescription(callDescription.append((Object) holder.callDetails.getText()).toString());
        holder.callContainer.setOnClickListener(new RestaurantCallListener(this, record));

        return view;
    }
}
