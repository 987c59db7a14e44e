/*
 * List adapter that renders hotel entries, held as Exhibitor objects, into rows with title,
 * details, location, phone, contact and website sections. getView inflates a row only when no
 * recycled view is given and caches its child views in a holder stored as the row's tag. On every
 * call it rebinds the texts, builds spoken content descriptions from the text just bound, and
 * attaches a new click listener to each section. The website listener reads this adapter's actions
 * field at click time.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.action.ActionDispatcher;
import app.agenda.SystemUtil;
import app.conference.model.Exhibitor;
import app.ui.TextViewUtils;

import java.util.List;
import java.util.Objects;

import evrotor.conferences.R;

public class HotelsAdapter extends BaseAdapter {
    public Activity activity;
    public List<Exhibitor> hotels;
    public ActionDispatcher actions;

    public HotelsAdapter(Activity activity, List<Exhibitor> hotels, ActionDispatcher actions) {
        this.hotels = hotels;
        this.activity = activity;
        this.actions = actions;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows; getItem and getView still
        // require a non-null list.
        return hotels == null ? 0 : hotels.size();
    }

    @Override
    public Object getItem(int position) {
        return hotels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HotelViewHolder holder;

        // Recycled rows already carry their holder as the tag, so the findViewById lookups run
        // only on first inflation; inflating with attachToRoot false leaves attaching the row to
        // the list.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_hotels_item, parent, false);
            holder = new HotelViewHolder();
            holder.locationContainer = convertView.findViewById(R.id.list_hotels_item_location_container);
            holder.callContainer = convertView.findViewById(R.id.list_hotels_item_call_container);
            holder.urlContainer = convertView.findViewById(R.id.list_hotels_item_url_container);
            holder.contactContainer = convertView.findViewById(R.id.list_hotels_item_contact_container);
            holder.title = convertView.findViewById(R.id.list_hotels_item_title);
            holder.details = convertView.findViewById(R.id.list_hotels_item_details);
            holder.locationDetails = convertView.findViewById(R.id.list_hotels_item_location_details);
            holder.callDetails = convertView.findViewById(R.id.list_hotels_item_call_details);
            holder.contactDetails = convertView.findViewById(R.id.list_hotels_item_contact_details);
            holder.urlDetails = convertView.findViewById(R.id.list_hotels_item_url_details);
            convertView.setTag(holder);
        } else {
            holder = (HotelViewHolder) convertView.getTag();
        }

        // A recycled row may still show another hotel, so every text below is set on every call to
        // overwrite stale values.
        Exhibitor hotel = hotels.get(position);
        Objects.requireNonNull(hotel);
        holder.title.setText(hotel.getTitle());
        holder.details.setText(hotel.getDetails());
        holder.locationDetails.setText(hotel.getLocation());
        // The booking contact's first and last name follow the contact label.
        holder.contactDetails.setText(activity.getResources().getString(R.string.fragment_in_the_area_wiezmann_contact) + hotel.getContactFirstName() + " " + hotel.getContactLastName());
        holder.callDetails.setText(hotel.getCallNumber());
        holder.urlDetails.setText(hotel.getUrl());

        // The two-line cap on the details text is applied only while an accessibility service is
        // running.
        if(SystemUtil.isAccessibilityServiceRunning()) {
            holder.details.setMaxLines(2);
        }

        // Each description is built from text already bound above, so these steps must follow the
        // setText calls: the title is appended through TextViewUtils.appendText with the
        // separator, and then the location text is appended.
        StringBuilder locationDescription = new StringBuilder("navigate to ");
        TextViewUtils.appendText(holder.title, locationDescription, "  at ");
        holder.locationContainer.setContentDescription(locationDescription.append(holder.locationDetails.getText()).toString());
        holder.locationContainer.setOnClickListener(new ExhibitorLocationListener(this, hotel));

        StringBuilder callDescription = new StringBuilder("call to ");
        TextViewUtils.appendText(holder.title, callDescription, " phone ");
        holder.callContainer.setContentDescription(callDescription.append(holder.callDetails.getText()).toString());
        holder.callContainer.setOnClickListener(new ExhibitorCallListener(this, hotel));

        holder.contactContainer.setContentDescription("call to " + holder.contactDetails.getText());
        holder.contactContainer.setOnClickListener(new ExhibitorWebsiteListener(this, hotel));

        // Built straight from the bound title, so a title of "Hotel A" gives "open Hotel A website
        // ".
        holder.urlContainer.setContentDescription("open " + holder.title.getText() + " website ");
        holder.urlContainer.setOnClickListener(new HotelWebsiteListener(this, hotel));

        return convertView;
    }


    /**
     * Cached child views of one row, created once per inflation and reused through the row's tag.
     */
    private class HotelViewHolder {
        private TextView title, details, locationDetails, urlDetails, contactDetails, callDetails;
        private View locationContainer, callContainer, contactContainer, urlContainer;
    }
}
