/*
 * Shows a horizontal row of day cells in a RecyclerView. Each cell is built from a day key, a
 * count of seconds since the epoch held as a string. Binding turns the key into an upper-case
 * short date for display and a spoken full-month date for accessibility, and underlines the cell
 * at selectedDay. A tap reports the cell's key and position to the static selectionListener.
 * setSelectedDay moves the underline by redrawing only the old and new cells.
 */
package app.adapter;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import evrotor.conferences.R;

public class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<String> days;
    /**
     * Static, so it is shared by every DayAdapter and must be set before any day is tapped.
     */
    public static ScheduleItemListener selectionListener;
    /**
     * Width in pixels given to every day cell.
     */
    public int columnWidth;
    /**
     * Position of the underlined day; starting at 0 underlines the first day.
     */
    public int selectedDay = 0;

    public DayAdapter(ArrayList<String> days, int columnWidth) {
        this.days = days;
        this.columnWidth = columnWidth;
    }


    public static class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dayText;
        public View divider;

        public DayViewHolder(View view) {
            super(view);
            dayText = view.findViewById(R.id.textDay);
            divider = view.findViewById(R.id.line_day);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the position as currently laid out, which matches the cell
            // the user tapped.
            int position = getLayoutPosition();
            // The day cell's tag holds the day key bound at this position.
            selectionListener.daySelected((String) dayText.getTag(), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View dayView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.one_day, parent, false);
        // Replaces the inflated params so each cell is columnWidth wide while keeping the layout's
        // own height.
        dayView.setLayoutParams(new RecyclerView.LayoutParams(columnWidth, dayView.getLayoutParams().height));
        return new DayViewHolder(dayView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DayViewHolder dayViewHolder = (DayViewHolder) holder;
        dayViewHolder.dayText.setText(days.get(position));
        SimpleDateFormat dayFormat=new SimpleDateFormat("dd MMM", Locale.ENGLISH);
        SimpleDateFormat spokenDayFormat=new SimpleDateFormat("dd MMMM", Locale.ENGLISH);
        spokenDayFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
        dayFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
        // The key is in seconds, so it is multiplied by 1000 for Date. The product is a long, so
        // large keys do not overflow.
        String formattedDay = dayFormat.format(new Date(Long.parseLong(days.get(position)) *1000));
        dayViewHolder.dayText.setText(formattedDay.toUpperCase());
        dayViewHolder.dayText.setContentDescription(spokenDayFormat.format(new Date(Long.parseLong(days.get(position)) *1000)));
        // The view id is the parsed key, so the key must also fit in an int, or Integer.parseInt
        // throws NumberFormatException.
        dayViewHolder.dayText.setId(Integer.parseInt(days.get(position)));
        dayViewHolder.dayText.setTag(days.get(position));
        dayViewHolder.dayText.setBackgroundResource(R.drawable.button_of_day);
        // The last cell hides its divider. Both branches are set because cells are recycled.
        if(position==days.size()-1){
            dayViewHolder.divider.setVisibility(View.INVISIBLE);
        }
        else {
            dayViewHolder.divider.setVisibility(View.VISIBLE);
        }

        // The underlined text replaces the plain text set above. Every bind sets plain text first,
        // so a recycled cell loses any old underline.
        if (position == selectedDay) {
            SpannableString spannableString = new SpannableString(formattedDay.toUpperCase());
            spannableString.setSpan(new UnderlineSpan(), 0, formattedDay.toUpperCase().length(), 0);
            dayViewHolder.dayText.setText(spannableString);
        }

    }


    @Override
    public int getItemCount() {
        return days.size();
    }


    /**
     * Notifying both positions makes the old cell lose its underline and the new one gain it. If
     * they are equal, that one cell is rebound twice.
     */
    public void setSelectedDay(int selectedDay) {
        int oldSelectedDay = this.selectedDay;
        this.selectedDay = selectedDay;
        notifyItemChanged(oldSelectedDay);
        notifyItemChanged(this.selectedDay);
    }


    /**
     * Receives the tapped day's key and its position.
     */
    public interface ScheduleItemListener {
        void daySelected(String day, int position);
    }
}
