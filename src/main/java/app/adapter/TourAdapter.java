/*
 * Lists tours in a ListView. Each row shows title, details, location, phone, mail and website, and
 * has four tappable areas. Each area gets a spoken description built from the tour title and its
 * value, plus a click listener holding this adapter and the tour. Those listeners call back into
 * the public actions dispatcher for navigation, calls, mail and opening the website. Rows are
 * reused through a TourViewHolder kept in the view's tag.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.agenda.SystemUtil;
import app.conference.model.Tour;
import app.action.ActionDispatcher;
import app.ui.TextViewUtils;

import java.util.List;

import evrotor.conferences.R;

public class TourAdapter extends BaseAdapter
{

    public List<Tour> tours;

    /**
     * The four click listeners read this at tap time, so replacing it changes what existing rows
     * call.
     */
    public ActionDispatcher actions;

    public TourAdapter(Activity activity, List<Tour> tours, ActionDispatcher dispatcher)
    {
        this.tours = tours;
        this.actions = dispatcher;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty.
        return tours == null ? 0 : tours.size();
    }

    @Override
    public Object getItem(int position)
    {
        return tours.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TourViewHolder holder;
        // The ten child views are looked up once per inflated row; reused rows take them from the
        // tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tours_item, parent, false);

            holder = new TourViewHolder();

            holder.locationContainer = convertView.findViewById(R.id.list_tours_item_location_container);
            holder.callContainer = convertView.findViewById(R.id.list_tours_item_call_container);
            holder.urlContainer = convertView.findViewById(R.id.list_tours_item_url_container);
            holder.mailContainer = convertView.findViewById(R.id.list_tours_item_mail_container);

            holder.title = convertView.findViewById(R.id.list_tours_item_title);
            holder.details = convertView.findViewById(R.id.list_tours_item_details);
            holder.locationDetails = convertView.findViewById(R.id.list_tours_item_location_details);
            holder.callDetails = convertView.findViewById(R.id.list_tours_item_call_details);
            holder.contactMail = convertView.findViewById(R.id.list_tours_item_contact_details_mail);
            holder.urlDetails = convertView.findViewById(R.id.list_tours_item_url_details);

            convertView.setTag(holder);
        }
        else
        {
            holder = (TourViewHolder) convertView.getTag();
        }

        Tour tour = tours.get(position);

        // Texts are set before the descriptions are built, because the descriptions read them back
        // from the views.
        holder.title.setText(tour.getTitle());
        holder.details.setText(tour.getDetails());
        holder.locationDetails.setText(tour.getLocation());
        holder.contactMail.setText(tour.getContactDetails());
        holder.callDetails.setText(tour.getCallNumber());
        holder.urlDetails.setText(tour.getUrl());

        // Details are capped at two lines only while an accessibility service is running.
        if (SystemUtil.isAccessibilityServiceRunning())
            holder.details.setMaxLines(2);

        // The description is the prefix, then what appendText adds from the title with the "  at "
        // joiner, then the location text now in the view.
        StringBuilder locationDescription = new StringBuilder("navigate to ");
        TextViewUtils.appendText(holder.title, locationDescription, "  at ");
        holder.locationContainer.setContentDescription(locationDescription.append(holder.locationDetails.getText()).toString());
        // Listeners are replaced on every bind, so a reused row acts on the tour now at its
        // position.
        holder.locationContainer.setOnClickListener(new LocationClickListener(this, tour));

        StringBuilder callDescription = new StringBuilder("call to ");
        // Same pattern as the location area: a prefix, the title joined with " phone ", then the
        // number shown in callDetails.
        TextViewUtils.appendText(holder.title, callDescription, " phone ");
        holder.callContainer.setContentDescription(callDescription.append(holder.callDetails.getText()).toString());
        holder.callContainer.setOnClickListener(new CallClickListener(this, tour));

        StringBuilder mailDescription = new StringBuilder("send mail to ");
        // Here the title is joined by a single space, and the mail text shown in the row follows.
        TextViewUtils.appendText(holder.title, mailDescription, " ");
        holder.mailContainer.setContentDescription(mailDescription.append(holder.contactMail.getText()).toString());
        holder.mailContainer.setOnClickListener(new MailClickListener(this, tour));

        StringBuilder urlDescription = new StringBuilder("open ");
        // The title is joined with " website ", and the URL shown in the row follows.
        TextViewUtils.appendText(holder.title, urlDescription, " website ");
        holder.urlContainer.setContentDescription(urlDescription.append(holder.urlDetails.getText()).toString());
        holder.urlContainer.setOnClickListener(new WebsiteClickListener(this, tour));

        return convertView;
    }

    /**
     * Holds the row's four tappable containers and six text views.
     */
    private class TourViewHolder
    {
        public View locationContainer;
        public View callContainer;
        public View urlContainer;
        public View mailContainer;

        public TextView title;
        public TextView details;
        public TextView locationDetails;
        public TextView callDetails;
        public TextView contactMail;
        public TextView urlDetails;
    }


}
