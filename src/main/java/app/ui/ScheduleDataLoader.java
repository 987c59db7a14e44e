/*
 * Loads the program for ProgramFragment and fills its day strip and item list. run asks
 * ConferenceApi for a map keyed by day label. A non-empty map is copied into itemsByDay, and its
 * labels are sorted numerically. A DayAdapter with a computed cell width and a shared selection
 * listener is then attached, together with the arrow buttons. Today's day, as computed in one
 * fixed time zone, is selected if it is present, otherwise the first day. myAgendaMode then
 * decides whether the control offers add-all or delete-all. A null or empty map, or an error,
 * shows the empty state instead, and both paths post a delayed accessibility focus event.
 */
package app.ui;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.DayAdapter;
import app.agenda.ConferenceApi;
import app.agenda.ConferenceData;
import app.agenda.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import evrotor.conferences.R;

public class ScheduleDataLoader implements Runnable {
    
    @Override
    public void run() {
        ConferenceApi.getInstance(this.fragment.getActivity()).getProgram(true, new ResponseCallback() {
            public void onSuccess(Object result) {
                if (result != null && ((HashMap) result).size() > 0) {
                    // Each load uses a fresh map, so days left over from an earlier load are
                    // dropped before the new entries are copied in.
                    fragment.itemsByDay = new HashMap();
                    fragment.itemsByDay.putAll((HashMap) result);
                    if (fragment.itemsByDay.size() > 0) {
                        fragment.dayLabels = new ArrayList(fragment.itemsByDay.keySet());
                        // Labels are compared as numbers, so "5", "30", "100" sort in that order,
                        // where string order would give "100", "30", "5"; each label must parse as
                        // an int or parseInt throws.
                        Collections.sort(fragment.dayLabels, new Comparator() {
                            public int compare(Object first, Object second) {
                                return Integer.parseInt((String) first) - Integer.parseInt((String) second);
                            }
                        });
                    }
                    DisplayMetrics metrics = new DisplayMetrics();
                    fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // An empty map goes to the empty path below, since
                    // this division needs at least one day label.
                    int width = fragment.dayList.getWidth() / fragment.dayLabels.size();
                    // Each day cell gets an equal share of the strip's pixel width, with a floor
                    // of 200. A 1000-pixel strip with 3 days gives 333 per cell. With 6 days it
                    // gives 166, which is raised to 200, so the 6 cells then need 1200 pixels.
                    if (width < 200) {
                        width = 200;
                    }
                    fragment.dayAdapter = new DayAdapter(fragment.dayLabels, width);
                    DayAdapter.ScheduleItemListener daySelectedListener = new DayAdapter.ScheduleItemListener() {
                        // Tapping a day records it as currentDay, passes it to selectDay and moves
                        // the highlight to that position.
                        public void daySelected(String day, int position) {
                            fragment.currentDay = day;
                            fragment.selectDay(day);
                            fragment.dayAdapter.setSelectedDay(position);
                        }
                    };
                    // the selection listener is shared by all day adapters
                    DayAdapter.selectionListener = daySelectedListener;
                    fragment.previousDayButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The first completely visible position is taken, and the strip scrolls
                            // back one day only when it is not already at the start.
                            int position = ((LinearLayoutManager) fragment.dayList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            if (position > 0) {
                                fragment.dayList.getLayoutManager().smoothScrollToPosition(fragment.dayList, null, position - 1);
                            }
                        }
                    });
                    fragment.nextDayButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The last completely visible position is taken, and the strip scrolls
                            // forward only while a later day exists.
                            int position = ((LinearLayoutManager) fragment.dayList.getLayoutManager()).findLastCompletelyVisibleItemPosition() + 1;
                            if (position < fragment.dayLabels.size()) {
                                fragment.dayList.getLayoutManager().smoothScrollToPosition(fragment.dayList, null, position);
                            }
                        }
                    });
                    fragment.dayList.setAdapter(fragment.dayAdapter);
                    ProgramFragment.updateArrowVisibility(fragment);
                    // Today and every label are formatted with this same formatter, so a label
                    // matches when it falls on the same calendar day in that zone; the fixed
                    // English locale keeps month names identical on both sides.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
                    String today = dateFormat.format(Calendar.getInstance().getTime());
                    int selectedPosition;
                    for (selectedPosition = 0; selectedPosition < fragment.dayLabels.size(); selectedPosition++) {
                        // Labels are taken as seconds and multiplied by 1000 to give the
                        // milliseconds Date expects, so label "86400" becomes 86,400,000 ms.
                        if (today.equals(dateFormat.format(new Date(Long.parseLong(fragment.dayLabels.get(selectedPosition)) * 1000L)))) {
                            fragment.currentDay = fragment.dayLabels.get(selectedPosition);
                            break;
                        }
                    }
                    // The loop ends with selectedPosition equal to the label count only when no
                    // label matched. With 3 labels and no match it reaches 3, and the first day at
                    // position 0 is used instead.
                    if (fragment.dayLabels.size() == selectedPosition) {
                        fragment.currentDay = fragment.dayLabels.get(0);
                        selectedPosition = 0;
                    }
                    // The chosen day goes to selectDay, and the strip highlights the same
                    // position, which keeps the two in step.
                    fragment.selectDay(fragment.currentDay);
                    fragment.dayAdapter.setSelectedDay(selectedPosition);
                    // Outside agenda mode the control offers adding every item; dayLabels is never
                    // empty on this path, so the control is shown.
                    if (!fragment.myAgendaMode) {
                        if (fragment.dayLabels.size() > 0) {
                            fragment.addAllButton.setText(R.string.add_all_item);
                            fragment.addAllLayout.setVisibility(View.VISIBLE);
                            fragment.addAllIcon.setImageResource(R.drawable.add_orange);
                        }
                    } else {
                        // In agenda mode the control deletes everything, and it is hidden while
                        // ConferenceData holds no agenda items.
                        fragment.addAllButton.setText(R.string.delete_all_item);
                        if (ConferenceData.getInstance().agendaItems.size() <= 0) {
                            fragment.addAllLayout.setVisibility(View.GONE);
                        } else {
                            fragment.addAllLayout.setVisibility(View.VISIBLE);
                            fragment.addAllIcon.setImageResource(R.drawable.minus_orange);
                        }
                    }
                    fragment.programList.setVisibility(View.VISIBLE);
                    fragment.programList.setBackgroundResource(R.drawable.bg_rect_grey_border);
                    // The empty text is made INVISIBLE, which keeps its layout space behind the
                    // list.
                    fragment.rootView.findViewById(android.R.id.empty).setVisibility(View.INVISIBLE);
                    // delayed focus event so accessibility services announce the selected day
                    Runnable announceSelectedTab = new Runnable() {
                        public void run() {
                            fragment.selectedTab.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        }
                    };
                    // The focus event is posted on each load and sent
                    // on the main thread after 4 seconds.
                    fragment.selectedTab.postDelayed(announceSelectedTab, 4000);
                    // Returning here skips the empty-state path below.
                    return;
                }
                
                
                // This path runs for a null or empty result: the list is hidden, the mode-specific
                // empty text is shown, and the current items are cleared.
                fragment.programList.setVisibility(View.GONE);
                // While the list is hidden, its border background is swapped for a transparent
                // color.
                fragment.programList.setBackgroundColor(fragment.getResources().getColor(R.color.float_transparent));
                TextView textView = fragment.rootView.findViewById(android.R.id.empty);
                int resId = fragment.myAgendaMode ? R.string.empty_text_my_agenda : R.string.empty_text_program;
                textView.setText(resId);
                fragment.rootView.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                // A focus event is sent now, and the runnable below sends another one 2 seconds
                // later.
                fragment.rootView.findViewById(android.R.id.empty).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                fragment.addAllLayout.setVisibility(View.GONE);
                // currentItems becomes an empty list; programAdapter may still be null if no
                // adapter has been built yet, so it is notified only when it exists.
                fragment.currentItems = new ArrayList();
                BaseExpandableListAdapter programAdapter = fragment.programAdapter;
                if (programAdapter != null) {
                    programAdapter.notifyDataSetChanged();
                }
                Runnable announceEmptyText = new Runnable() {
                    public void run() {
                        fragment.rootView.findViewById(android.R.id.empty).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                };
                fragment.rootView.postDelayed(announceEmptyText, 2000);
            }
            
            // An error shows the empty state, as a null result does.
            public void onError(Throwable throwable) {
                onSuccess(null);
            }
        });
    }
    
    public ScheduleDataLoader(ProgramFragment fragment) {
        this.fragment = fragment;
    }
    
    public final ProgramFragment fragment;
}
