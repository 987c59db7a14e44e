/*
 * Turns a Lecture into one session row for a list, reusing the row's view holder when a recycled
 * convertView is passed. bindSession fills the holder and wires the agenda and reminder buttons to
 * the ItemActionListener. It builds the details text either as styled spans with a clickable
 * abstract or, when the text carries HTML tags, as HTML with an anchor. Clicking the abstract
 * opens PdfViewerFragment through SelectionHolder.pdfUrl. updateAccessibility then reads the same
 * holder and lecture to write content descriptions, so it must follow bindSession for the row.
 */
package app.ui;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.agenda.AgendaStorage;
import app.agenda.SystemUtil;
import app.conference.model.Lecture;
import app.listener.ItemActionListener;
import app.util.SelectionHolder;
import evrotor.conferences.R;
import evrotor.conferences.managers.MyApplication;

/**
 * Binds a Lecture into a reused list row; holder and lecture are overwritten on each bind.
 */
public class SessionItemBinder {

    /**
     * Holder of the row bound last; updateAccessibility reads it.
     */
    public SessionViewHolder holder;
    public Lecture lecture;

    /**
     * Child views of one row, stored in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    public class SessionViewHolder {
        public TextView dateView;
        public TextView detailsView;
        public ImageButton addButton;
        public ImageButton reminderButton;
        public TextView registerView;
        public TextView moreInfoView;
        public ImageView sliderArrow;
    }

    public SessionItemBinder() {
        MyApplication app = new MyApplication();
    }

    /**
     * Returns the row view for lecture, inflating a new one only when convertView is null. With
     * isCard the lecturer and affiliation are left out and the session title is put before the
     * details, so lecture.session must be non-null then.
     */
    public View bindSession(final AppCompatActivity activity, final ItemActionListener listener, LayoutInflater inflater, View convertView, final Lecture lecture, boolean isCard) {
        this.lecture = lecture;

        View view = convertView;
        if (view == null) {
            // The layout is chosen only when a row is first inflated, so a recycled row keeps the
            // layout it was built with even if the accessibility state changes later.
            int resource = SystemUtil.isAccessibilityServiceRunning() ? R.layout.session_item_for_accessibility : R.layout.session_item;
            view = inflater.inflate(resource, null);

            holder = new SessionViewHolder();

            holder.dateView = view.findViewById(R.id.text_date);
            holder.detailsView = view.findViewById(R.id.text_details);
            holder.addButton = view.findViewById(R.id.icon_add);
            holder.reminderButton = view.findViewById(R.id.icon_clock);
            holder.registerView = view.findViewById(R.id.text_register);
            holder.moreInfoView = view.findViewById(R.id.btn_more_info);
            holder.sliderArrow = view.findViewById(R.id.icon_slider_arrow);

            RelativeLayout container = view.findViewById(R.id.one_item_container);

            view.setTag(holder);

        } else {
            // A recycled view must have come from this method, because its tag is cast to
            // SessionViewHolder.
            holder = (SessionViewHolder) view.getTag();
        }

        holder.sliderArrow.setVisibility(View.GONE);

        // Both click listeners read SessionItemBinder.this.lecture when clicked, not the lecture
        // passed in, so a later bind changes what they act on.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgendaStorage.showAgendaMenu(listener, SessionItemBinder.this.lecture, activity, holder.addButton);
            }
        });

        holder.reminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.toggleReminder(holder.reminderButton, SessionItemBinder.this.lecture);
            }
        });

        String details = lecture.details;
        // For rows, null details become the empty string. For cards, session title Opening with
        // details Hall A gives Opening, Hall A, and with no details just Opening.
        if (!isCard) {
            if (details == null) {
                details = "";
            }
        } else {
            if (details != null && details.length() > 0) {
                details = lecture.session.title + ", " + lecture.details;
            } else {
                details = lecture.session.title;
            }
        }

        holder.detailsView.setTypeface(Typeface.DEFAULT);
        holder.detailsView.setTextColor(MyApplication.appContext.getResources().getColor(R.color.gray_text));

        // Build the text block and remember where each part ends, for styling below
        String result;
        // Each end is an offset into result, and every part after the first begins with the
        // newline before it. For example, lecturer Ann, affiliation MIT, details Talk and abstract
        // PDF give Ann\nMIT\nTalk\nPDF with ends 3, 7, 12 and 16. A missing part takes the
        // previous end, so its range is empty.
        int lecturerEnd;
        if (lecture.lecturer != null && lecture.lecturer.length() > 0 && !isCard) {
            result = lecture.lecturer;
            lecturerEnd = result.length();
        } else {
            lecturerEnd = 0;
            result = "";
        }

        int affiliationEnd;
        if (lecture.affiliation != null && lecture.affiliation.length() > 0 && !isCard) {
            int start = lecturerEnd;
            if (result.length() > 0) {
                result += "\n";
                start += 1;
            }
            result += lecture.affiliation;
            affiliationEnd = start + lecture.affiliation.length();
        } else {
            affiliationEnd = lecturerEnd;
        }

        int detailsEnd;
        if (details.length() > 0) {
            int start = affiliationEnd;
            if (result.length() > 0) {
                result += "\n";
                start += 1;
            }
            result += details;
            detailsEnd = start + details.length();
        } else {
            detailsEnd = affiliationEnd;
        }

        int abstractEnd;
        // The abstract is added only when it has both a title and a link.
        if (lecture.abstractTitle != null && lecture.abstractTitle.length() > 0 && lecture.abstractLink != null && lecture.abstractLink.length() > 0) {
            int start = detailsEnd;
            if (result.length() > 0) {
                result += "\n";
                start += 1;
            }
            result += lecture.abstractTitle;
            abstractEnd = start + lecture.abstractTitle.length();
        } else {
            abstractEnd = detailsEnd;
        }

        String strDetails = details;

        // Spans are used only when result has no angle bracket at all; with either bracket the
        // whole text becomes strDetails for the HTML check below.
        if (!result.contains(">") && !result.contains("<")) {
            // lecture.type must not be null.
            if (lecture.type.equals("Lecture") || (lecture.lecturer != null && lecture.lecturer.length() > 0)) {

                SpannableStringBuilder sb = new SpannableStringBuilder(result);
                StyleSpan style = new StyleSpan(Typeface.BOLD);
                // The lecturer range gets 1.2x size and gray; the affiliation and details ranges
                // get gray; the abstract range gets blue and the click handler.
                sb.setSpan(Typeface.SANS_SERIF, 0, lecturerEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(new RelativeSizeSpan(1.2f), 0, lecturerEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(MyApplication.appContext.getResources().getColor(R.color.gray_text)), 0, lecturerEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                sb.setSpan(Typeface.DEFAULT, lecturerEnd, affiliationEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(MyApplication.appContext.getResources().getColor(R.color.gray_text)), lecturerEnd, affiliationEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                sb.setSpan(Typeface.DEFAULT, affiliationEnd, detailsEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(MyApplication.appContext.getResources().getColor(R.color.gray_text)), affiliationEnd, detailsEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                sb.setSpan(new ForegroundColorSpan(MyApplication.appContext.getResources().getColor(R.color.blue)), detailsEnd, abstractEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                // Uses the final lecture parameter rather than the field, so this link keeps the
                // lecture it was bound with.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        SelectionHolder.pdfUrl = lecture.abstractLink;

                        Fragment fragment = new PdfViewerFragment();
                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                        // Replaces R.id.container and is added to the back stack, so Back returns
                        // to the screen beneath.
                        transaction.replace(R.id.container, fragment, PdfViewerFragment.class.getSimpleName());
                        transaction.addToBackStack(PdfViewerFragment.class.getSimpleName());
                        transaction.commit();
                    }
                };

                sb.setSpan(clickableSpan, detailsEnd, abstractEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                Log.d("htmll", "sb");

                holder.detailsView.setText(sb);
                // LinkMovementMethod is what delivers taps to the ClickableSpan.
                holder.detailsView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.detailsView.setLinksClickable(true);
            } else {
                strDetails = result;
            }
        } else {
            strDetails = result;
        }

        Log.d("strr ", result);

        Log.d("strDetails-----", strDetails);
        // HTML path, taken only when both brackets are present.
        if (strDetails.contains(">") && strDetails.contains("<")) {

            // A nonempty abstract range is cut out together with its leading newline at
            // detailsEnd, then re-added as an anchor. For example, Talk\nPDF becomes Talk<br><a
            // href=...>PDF</a>.
            if (detailsEnd != abstractEnd) {
                strDetails = strDetails.substring(0, detailsEnd) + strDetails.substring(abstractEnd, strDetails.length());
                String linkHtml = "<br><a href=\"" + lecture.abstractLink + "\">" + lecture.abstractTitle + "</a>";

                strDetails = strDetails + linkHtml;
            }

            // Converts the two-character sequence backslash n, not real newline characters.
            strDetails = strDetails.replace("\\n", "<br>");

            Log.d("details", result);

            // Bare font tags are dropped, the gray font is closed before each anchor and reopened
            // after it so anchors fall outside the gray, and </a></b> is reordered so the bold
            // closes inside the anchor.
            strDetails = strDetails.replace("</font>", "");
            strDetails = strDetails.replace("<font>", "");
            strDetails = strDetails.replace("<a", "</font> <a");
            strDetails = strDetails.replace("</a></b>", "</b></a>");
            strDetails = strDetails.replace("</a>", "</a> <font color= #686969>");
            String html = "<font color= #686969> " + strDetails + "</font>";

            holder.detailsView.setText(Html.fromHtml(html.trim()), TextView.BufferType.SPANNABLE);
            // SafeLinkMovementMethod makes the anchors tappable and turns a failed link into a
            // toast.
            holder.detailsView.setMovementMethod(new SafeLinkMovementMethod());
            holder.detailsView.setLinksClickable(true);
            holder.detailsView.setClickable(true);
            // Auto-linking is turned off so only the HTML anchors act as links.
            holder.detailsView.setAutoLinkMask(0);


        } else {

            // This is false whenever spans were applied above, so styled text is not overwritten;
            // it sets plain gray text for non-lectures without a lecturer.
            if (!lecture.type.equals("Lecture") && (lecture.lecturer == null || lecture.lecturer.length() == 0)) {
                Log.d("htmll", "false");
                holder.detailsView.setText(strDetails.trim());
                holder.detailsView.setTextColor(MyApplication.appContext.getResources().getColor(R.color.gray_text));
            }
        }

        // More info always shows for lectures; for other types it shows only when an abstract link
        // exists.
        if (!lecture.type.equals("Lecture")) {

            if (lecture.abstractLink == null || lecture.abstractLink.length() <= 0) {
                holder.moreInfoView.setVisibility(View.GONE);
            } else {
                holder.moreInfoView.setVisibility(View.VISIBLE);
                holder.moreInfoView.setTextColor(MyApplication.appContext.getResources().getColor(R.color.gray_text));
                holder.moreInfoView.setText(MyApplication.appContext.getResources().getString(R.string.more_info));
            }
        } else {
            holder.moreInfoView.setVisibility(View.VISIBLE);
            holder.moreInfoView.setTextColor(MyApplication.appContext.getResources().getColor(R.color.gray_text));
            holder.moreInfoView.setText(MyApplication.appContext.getResources().getString(R.string.more_info));
        }


        // A non-null programItem marks the lecture as registered.
        if (lecture.programItem != null) {
            holder.registerView.setText(MyApplication.appContext.getString(R.string.registered));
            holder.registerView.setVisibility(View.VISIBLE);

        } else {
            holder.registerView.setText("");
            holder.registerView.setVisibility(View.GONE);
        }


        if (SystemUtil.isAccessibilityServiceRunning()) {
            holder.detailsView.setMaxLines(2);
        }
        return view;
    }


    /**
     * Builds the spoken description of the last bound row from English HH:mm times, for example
     * from 09:00 until 10:30. It adds the end date when the date text has two lines, then the
     * details text and the registration state. The two buttons get descriptions that match their
     * selected state.
     */
    public void updateAccessibility() {
        String text = "";

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
        // The date text must be a plain String, because of this cast.
        if (((String) holder.dateView.getText()).contains("\n")) {
            text += "from ";
            text += timeFormat.format(lecture.startDate);
            text += " until ";
            text += timeFormat.format(lecture.endDate);
            text += " ";
            text += dateFormat.format(lecture.endDate);
        } else {
            text += "from ";
            text += timeFormat.format(lecture.startDate);
            text += " until ";
            text += timeFormat.format(lecture.endDate);
        }
        text += " ";

        text += holder.detailsView.getText().toString();
        text += " ";
        text += holder.registerView.getText();

        // registerView is empty for unregistered lectures, so the spoken phrase is added only for
        // registered ones.
        if (holder.registerView.getText().length() > 0) {
            text += " You are registered";
        }
        holder.detailsView.setContentDescription(text);

        if (holder.reminderButton.isSelected()) {
            holder.reminderButton.setContentDescription("Delete item reminder");
        } else {
            holder.reminderButton.setContentDescription("add reminder to item");
        }

        if (holder.addButton.isSelected()) {
            holder.addButton.setContentDescription("Delete item from agenda");
        } else {
            holder.addButton.setContentDescription("add item to agenda");
        }

    }

    /**
     * Catches any exception raised while a touch is handled, for example when a link's target
     * cannot be opened. It shows a toast and still reports the event as handled.
     */
    public class SafeLinkMovementMethod extends LinkMovementMethod {

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            try {
                return super.onTouchEvent(widget, buffer, event);
            } catch (Exception e) {
                Toast.makeText(MyApplication.appContext, "Could not load link", Toast.LENGTH_LONG).show();
            }
            return true;
        }

    }


}
