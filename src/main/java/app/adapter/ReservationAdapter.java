/*
 * Binds a list of ProgramItem reservations to list rows, inflating the row layout only when no
 * recycled view is offered and caching its child views in a ViewHolder kept as the view's tag. For
 * each position getView sets the title and an icon picked from the item's type code, then shows or
 * hides table rows for order number, quantity, dates, time and place. As it goes it builds one
 * accessibility description from the same values. ProgramItemDetail items also get check-in and
 * check-out dates and four contact rows whose clicks go to listeners built with this adapter and
 * the item. ScheduleEntry items get a time and a place instead.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import app.conference.model.ProgramItem;
import app.conference.model.ProgramItemDetail;
import app.conference.model.ScheduleEntry;
import app.ui.ServicesFragment;

import app.action.ActionDispatcher;
import app.util.DateFormatter;

import java.util.ArrayList;

import evrotor.conferences.R;

public class ReservationAdapter extends BaseAdapter {

    /**
     * Assigned from the ServicesFragment given to the constructor; the click listeners built in
     * getView receive this adapter, from which this public field is reachable.
     */
    public ActionDispatcher actions;
    /**
     * Held by reference, not copied; a null list makes getCount return 0, so the list asks for no
     * rows.
     */
    public final ArrayList<ProgramItem> reservations;

    /**
     * Holds the row's child views, looked up once at inflation, so rebinding a recycled row needs
     * no findViewById calls.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView whereInfo;
        public TextView whenInfo;
        public TextView checkInInfo;
        public TextView checkOutInfo;
        public TextView quantityInfo;
        public TextView orderNumberInfo;
        public TextView title;

        /**
         * Wraps the mail, call, location and website rows; it is shown only for ProgramItemDetail
         * items and hidden for all others.
         */
        public View detailsContainer;
        public TextView mailDetails;
        public TextView callDetails;
        public TextView locationDetails;
        public TextView urlDetails;

        public View mailContainer;
        public View callContainer;
        public View locationContainer;
        public View urlContainer;
    }

    /**
     * The activity argument is not stored; inflation uses the parent's context instead.
     */
    public ReservationAdapter(Activity activity, ArrayList<ProgramItem> reservations, ServicesFragment actions) {

        this.reservations = reservations;
        this.actions = actions;
    }

    @Override
    public int getCount() {

        return (reservations == null) ? 0 : reservations.size();
    }

    @Override
    public Object getItem(int position) {

        return reservations.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so an id follows the slot, not the reservation.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        View view = convertView;
        // attachToRoot is false because the list attaches the returned row itself.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_reservations_item, parent, false);

            holder = new ViewHolder();
            holder.icon = view.findViewById(R.id.list_reservations_item_image);
            holder.title = view.findViewById(R.id.list_reservations_item_title);

            holder.checkInInfo = view.findViewById(R.id.list_reservations_item_checkin_info);
            holder.checkOutInfo = view.findViewById(R.id.list_reservations_item_checkout_info);
            holder.quantityInfo = view.findViewById(R.id.list_reservations_item_quantity_info);
            holder.whenInfo = view.findViewById(R.id.list_reservations_item_when_info);
            holder.whereInfo = view.findViewById(R.id.list_reservations_item_where_info);
            holder.orderNumberInfo = view.findViewById(R.id.list_reservations_item_number_order_info);

            holder.detailsContainer = view.findViewById(R.id.list_reservations_item_details_container);
            holder.mailDetails = view.findViewById(R.id.list_reservations_item_mail_details);
            holder.callDetails = view.findViewById(R.id.list_reservations_item_call_details);
            holder.locationDetails = view.findViewById(R.id.list_reservations_item_location_details);
            holder.urlDetails = view.findViewById(R.id.list_reservations_item_url_details);

            holder.mailContainer = view.findViewById(R.id.list_reservations_item_mail_container);
            holder.callContainer = view.findViewById(R.id.list_reservations_item_call_container);
            holder.locationContainer = view.findViewById(R.id.list_reservations_item_location_container);
            holder.urlContainer = view.findViewById(R.id.list_reservations_item_url_container);

            // Later calls that receive this view as convertView read the same holder back from the
            // tag.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ProgramItem item = reservations.get(position);
        holder.title.setText(item.payFor);

        // Every switch case reassigns this, and unknown codes fall to the default, so any code
        // maps to exactly one drawable.
        int icon = R.drawable.events;
        switch (item.itemType) {
            case "A":
                icon = R.drawable.bus;
                break;
            case "B":
                icon = R.drawable.events;
                break;
            case "C":
                icon = R.drawable.ceremony;
                break;
            case "D":
                icon = R.drawable.others;
                break;
            case "E":
                icon = R.drawable.car;
                break;
            case "M":
                icon = R.drawable.meal;
                break;
            case "N":
                icon = R.drawable.others;
                break;
            case "P":
                icon = R.drawable.events;
                break;
            case "R":
                icon = R.drawable.regist;
                break;
            case "S":
                icon = R.drawable.events;
                break;
            case "T":
                icon = R.drawable.tour;
                break;
            case "Y":
                icon = R.drawable.hotel;
                break;
            default:
                icon = R.drawable.others;
        }
        holder.icon.setImageResource(icon);

        // Each value shown below is also appended here with a spoken phrase, e.g. payFor "Hotel",
        // authNumber "77", quantity 2 gives "Hotel    order number 77     quantity 2".
        String label = item.payFor;

        // Both branches set the row's visibility because a recycled row may still show the
        // previous item's order number.
        if (item.authNumber != null && item.authNumber.length() > 0) {
            holder.orderNumberInfo.setText(item.authNumber);
            ((TableRow) holder.orderNumberInfo.getParent()).setVisibility(View.VISIBLE);

            label += "    order number " + item.authNumber;
        } else {
            ((TableRow) holder.orderNumberInfo.getParent()).setVisibility(View.GONE);
        }

        // A quantity of 0 or less hides the row and adds nothing to the label.
        if (item.quantity > 0) {
            holder.quantityInfo.setText(Integer.toString(item.quantity));
            ((TableRow) holder.quantityInfo.getParent()).setVisibility(View.VISIBLE);

            label += "     quantity " + Integer.toString(item.quantity);
        } else {
            ((TableRow) holder.quantityInfo.getParent()).setVisibility(View.GONE);
        }

        ((TableRow) holder.whenInfo.getParent()).setVisibility(View.GONE);
        ((TableRow) holder.whereInfo.getParent()).setVisibility(View.GONE);
        ((TableRow) holder.checkInInfo.getParent()).setVisibility(View.GONE);
        ((TableRow) holder.checkOutInfo.getParent()).setVisibility(View.GONE);

        // The when, where, check-in and check-out rows were all hidden just above, so the branches
        // below only need to re-show the rows this item has.
        if (item instanceof ProgramItemDetail) {
            ProgramItemDetail itemDetail = (ProgramItemDetail) item;

            if (itemDetail.startTime != null) {
                // The row shows a short month such as "Mar 05, 2024", while the label uses the
                // full month name, which reads better aloud.
                holder.checkInInfo.setText(DateFormatter.format(itemDetail.startTime, "MMM dd, yyyy"));
                ((TableRow) holder.checkInInfo.getParent()).setVisibility(View.VISIBLE);

                label += "    check in  " + DateFormatter.format(itemDetail.startTime, "MMMM dd, yyyy");
            }

            if (itemDetail.endTime != null) {
                holder.checkOutInfo.setText(DateFormatter.format(itemDetail.endTime, "MMM dd, yyyy"));
                ((TableRow) holder.checkOutInfo.getParent()).setVisibility(View.VISIBLE);

                label += "    check out  " + DateFormatter.format(itemDetail.endTime, "MMMM dd, yyyy");
            }

            // The container is made visible before its four rows are bound, because a recycled row
            // may have had it hidden by a non-detail item.
            holder.detailsContainer.setVisibility(View.VISIBLE);
            DateFormatter.bindDetail(holder.mailContainer, holder.mailDetails, itemDetail.email);
            DateFormatter.bindDetail(holder.callContainer, holder.callDetails, itemDetail.phone);
            DateFormatter.bindDetail(holder.locationContainer, holder.locationDetails, itemDetail.location);
            DateFormatter.bindDetail(holder.urlContainer, holder.urlDetails, itemDetail.website);

            // New listeners are made on every bind so that a recycled row's clicks act on the item
            // now shown, not on the one it held before.
            holder.mailContainer.setOnClickListener(new FirstActionListener(this, itemDetail));
            holder.mailContainer.setContentDescription("Send mail to " + itemDetail.email);

            holder.callContainer.setOnClickListener(new SecondActionListener(this, itemDetail));
            holder.callContainer.setContentDescription("Call to " + itemDetail.phone);

            holder.locationContainer.setOnClickListener(new ContactActionListener(this, itemDetail));
            holder.locationContainer.setContentDescription("Navigate to " + itemDetail.location);

            holder.urlContainer.setOnClickListener(new ThirdActionListener(this, itemDetail));
            holder.urlContainer.setContentDescription("Open website " + itemDetail.website);

        } else {
            ((TableRow) holder.checkOutInfo.getParent()).setVisibility(View.GONE);
            ((TableRow) holder.checkInInfo.getParent()).setVisibility(View.GONE);
            // Non-detail items hide the whole contact block; their listeners from an earlier bind
            // stay attached but cannot be reached while it is hidden.
            holder.detailsContainer.setVisibility(View.GONE);

            if (item instanceof ScheduleEntry) {
                ScheduleEntry scheduleEntry = (ScheduleEntry) item;

                if (scheduleEntry.time != null) {
                    holder.whenInfo.setText(DateFormatter.format(scheduleEntry.time, "MMM dd, yyyy HH:mm"));
                    ((TableRow) holder.whenInfo.getParent()).setVisibility(View.VISIBLE);

                    label += "    when " + DateFormatter.format(scheduleEntry.time, "MMMM dd, yyyy HH:mm");
                }

                // A null or empty label keeps the where row hidden and adds nothing to the
                // description.
                if (scheduleEntry.label != null && scheduleEntry.label.length() > 0) {
                    holder.whereInfo.setText(scheduleEntry.label);
                    ((TableRow) holder.whereInfo.getParent()).setVisibility(View.VISIBLE);

                    label += "    where " + scheduleEntry.label;
                }
            }
        }

        // Set only after every branch has appended its part, so the description covers all rows
        // now visible.
        holder.title.setContentDescription(label);
        holder.title.requestFocus();

        return view;
    }
}
