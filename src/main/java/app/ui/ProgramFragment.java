/*
 * Shows a conference schedule in one ExpandableListView that switches between three modes: the
 * full program of the selected day with one group per session, the user's agenda with only the
 * sessions that hold scheduled lectures, and a single group listing reminder lectures. The
 * fragment and its inner ExpandableAdapter share state through fields, chiefly itemsByDay,
 * currentItems, viewMode and myAgendaMode, and the adapter reads them again on each callback. Tab
 * clicks call setViewMode, which calls selectDay, whose posted runnable rebuilds currentItems and
 * then refreshes and expands the list. Row and header buttons add or remove lectures through
 * AgendaStorage and ReminderManager, and a flying image is animated when a single lecture is added
 * to the agenda or given a reminder. A local broadcast receiver, registered between onResume and
 * onPause, reloads the schedule while it is still empty.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import app.adapter.DayAdapter;
import app.agenda.AgendaStorage;
import app.agenda.ConferenceData;
import app.conference.model.Lecture;
import app.conference.model.Session;
import app.listener.ItemActionListener;
import app.util.collect.ReminderManager;
import app.util.ToastUtils;
import evrotor.conferences.R;
import evrotor.conferences.activities_fragments.ItemDetailFragment;
import evrotor.conferences.managers.MyApplication;

public class ProgramFragment extends Fragment {

    /**
     * The three mode codes are ordered so that program and agenda both sit below reminders; the
     * adapter relies on this with viewMode < VIEW_MODE_REMINDERS to tell the session-grouped modes
     * from the flat reminders list.
     */
    public static final int VIEW_MODE_PROGRAM = 201;
    public static final int VIEW_MODE_AGENDA = 202;
    public static final int VIEW_MODE_REMINDERS = 203;
    /**
     * Read in onCreateView to pick the starting tab and the add-all label, and by selectDay and
     * the adapter to choose between a session's lectures and its scheduledLectures. setViewMode
     * sets it for program and agenda mode but leaves it unchanged in reminders mode.
     */
    public boolean myAgendaMode;
    public ExpandableListView programList;
    public Button addAllButton;
    public FrameLayout dragLayout;
    public RelativeLayout addAllLayout;
    public RelativeLayout daysLayout;
    public Button programTab;
    public Button myAgendaTab;
    public Button reminderTab;
    public View rootView;
    public ImageButton addAllIcon;
    public TextView remindersText;
    public LinearLayoutManager dayLayoutManager;
    public RecyclerView dayList;
    public DayAdapter dayAdapter;
    /**
     * Maps a day key, the same kind of value held in selectedDay, to that day's list; selectDay
     * and toggleAgenda cast every element to Session.
     */
    public HashMap<String, ArrayList<Object>> itemsByDay;
    public ImageButton previousDayButton;
    public ImageButton nextDayButton;
    /**
     * Its size gives the index of the last day in updateArrowVisibility, and setViewMode hides the
     * add-all row in program mode while it is empty.
     */
    public ArrayList<String> dayLabels;
    public int viewMode;
    public ExpandableAdapter programAdapter;
    /**
     * The list the adapter renders. In program and agenda modes it holds Session objects, one per
     * group; in reminders mode it holds Lecture objects and is the very list from ConferenceData,
     * not a copy. Whenever it is replaced, notifyDataSetChanged must follow so the list view does
     * not keep positions from the old contents.
     */
    public ArrayList<Object> currentItems;
    public Button selectedTab;
    /**
     * Starts as the empty string in onCreateView; while it is empty, selectDay only sets the
     * empty-state text and shows no sessions.
     */
    public String currentDay;
    /**
     * Set together with currentDay in selectDay, and read when the posted runnable runs and when
     * toggleAgenda rebuilds the agenda.
     */
    public String selectedDay;
    /**
     * Horizontal start offset for the add-to-agenda animation in toggleAgenda.
     */
    public float flyStartX;
    /**
     * Vertical reference for both flying animations, which start at flyBaseY minus a twelfth of
     * it; for flyBaseY 1200 the start is 1200 - 100 = 1100 and the end is 32.
     */
    public float flyBaseY;
    public ImageView flyingImage;
    public ImageView flyingAddItemImage;

    public ProgramFragment() {
    }

    /**
     * Shows or hides the two day arrows from which day labels are fully visible in dayList.
     * Example with five labels: if positions 0 to 2 are fully visible, the previous arrow is
     * hidden and the next arrow shown; once positions 2 to 4 are fully visible, the previous arrow
     * shows and the next arrow hides.
     */
    public static void updateArrowVisibility(ProgramFragment programFragment) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) programFragment.dayList.getLayoutManager();
        layoutManager.findFirstCompletelyVisibleItemPosition();
        layoutManager.findLastCompletelyVisibleItemPosition();
        // A first position below 1 covers both the first label being in view (0) and no label
        // being fully visible (-1).
        if (layoutManager.findFirstCompletelyVisibleItemPosition() < 1) {
            programFragment.previousDayButton.setVisibility(View.INVISIBLE);
        } else {
            programFragment.previousDayButton.setVisibility(View.VISIBLE);
        }
        // findLastCompletelyVisibleItemPosition() is -1 while no day item is laid out, which hides
        // the next-day arrow; it also stays hidden once the last day label is in view.
        if (layoutManager.findLastCompletelyVisibleItemPosition() < programFragment.dayLabels.size() - 1 && layoutManager.findLastCompletelyVisibleItemPosition() > -1) {
            programFragment.nextDayButton.setVisibility(View.VISIBLE);
        } else {
            programFragment.nextDayButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reloads only when itemsByDay is null or empty, so a network change does not reload a
     * schedule that is already loaded. The loader is posted to the main looper rather than run
     * inside onReceive.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (itemsByDay == null || itemsByDay.size() == 0) {
                new Handler().post(new ScheduleDataLoader(ProgramFragment.this));
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The root view is kept in a field, so views, listeners and the initial load are set up only
     * on the first call; when the view is requested again, for example after the detail fragment
     * pushed to the back stack is popped, the cached hierarchy is returned and the current mode is
     * applied again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        if (rootView == null) {

            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_program, viewGroup, false);
            daysLayout = rootView.findViewById(R.id.layout_days);
            remindersText = rootView.findViewById(R.id.text_reminders);
            addAllIcon = rootView.findViewById(R.id.icon_add_all_items_to_agenda);
            previousDayButton = rootView.findViewById(R.id.btn_arrow_day_left);
            nextDayButton = rootView.findViewById(R.id.btn_arrow_day_right);
            dayLayoutManager = new LinearLayoutManager(getActivity());
            dayLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            dayList = rootView.findViewById(R.id.recyclerview_days);
            dayList.setLayoutManager(dayLayoutManager);
            flyingImage = rootView.findViewById(R.id.flyingImage);
            dragLayout = rootView.findViewById(R.id.drawLayout);
            flyingAddItemImage = rootView.findViewById(R.id.flyingAddItem);
            dayList.setHasFixedSize(true);
            // The arrows are recomputed on each scroll of the day strip, so they follow which
            // labels are fully in view.
            dayList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    updateArrowVisibility(ProgramFragment.this);

                }
            });
            addAllButton = rootView.findViewById(R.id.btn_add_to_agenda);
            addAllLayout = rootView.findViewById(R.id.layout_add__all_items_to_agenda);
            myAgendaTab = rootView.findViewById(R.id.btn_my_agenda);
            programTab = rootView.findViewById(R.id.btn_program);
            reminderTab = rootView.findViewById(R.id.btn_reminder);
            programList = rootView.findViewById(R.id.list_view_program);
            programList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Opens the detail screen when the lecture's type is "Lecture" or it has a non-empty
            // abstract link; && binds tighter than ||, so either condition alone is enough.
            // Returning true consumes the click in every case, including when nothing opens.
            programList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    final Lecture lecture = (Lecture) programAdapter.getChild(groupPosition, childPosition);
                    if (lecture.type != null && lecture.type.equals("Lecture") || (lecture.abstractLink != null && lecture.abstractLink.length() > 0)) {
                        ItemDetailFragment itemDetailFragment = ItemDetailFragment.newInstance(lecture);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.container, itemDetailFragment, ItemDetailFragment.class.getSimpleName());
                        transaction.addToBackStack(ItemDetailFragment.class.getSimpleName());
                        transaction.commit();
                    }
                    return true;
                }
            });
            // The mode chosen before the view is created decides which tab starts selected.
            if (myAgendaMode) {
                viewMode = VIEW_MODE_AGENDA;
                selectedTab = myAgendaTab;
            } else {
                viewMode = VIEW_MODE_PROGRAM;
                selectedTab = programTab;
            }
            selectedTab.setSelected(true);
            // Each tab listener keeps the same order: strip the "select " prefix from the
            // previously selected tab's description, mark the new tab selected and prefix its
            // description, switch the mode, then send a focus event so accessibility services
            // announce the new tab. Stripping before selectedTab is reassigned is what leaves only
            // one tab carrying the prefix.
            programTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTab.setSelected(false);
                    selectedTab.setContentDescription(((String) selectedTab.getContentDescription()).replace("select ", ""));
                    programTab.setSelected(true);
                    selectedTab = programTab;
                    selectedTab.setContentDescription("select " + selectedTab.getContentDescription());
                    setViewMode(VIEW_MODE_PROGRAM);
                    selectedTab.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            });
            myAgendaTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTab.setSelected(false);
                    selectedTab.setContentDescription(((String) selectedTab.getContentDescription()).replace("select ", ""));
                    myAgendaTab.setSelected(true);
                    selectedTab = myAgendaTab;
                    selectedTab.setContentDescription("select " + selectedTab.getContentDescription());
                    setViewMode(VIEW_MODE_AGENDA);
                    selectedTab.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            });
            reminderTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTab.setSelected(false);
                    selectedTab.setContentDescription(((String) selectedTab.getContentDescription()).replace("select ", ""));
                    reminderTab.setSelected(true);
                    selectedTab = reminderTab;
                    selectedTab.setContentDescription("select " + selectedTab.getContentDescription());
                    setViewMode(VIEW_MODE_REMINDERS);
                    selectedTab.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            });
            // The add-all button reads "delete all" in agenda mode and "add all" otherwise;
            // setViewMode sets it again on entering program or agenda mode.
            if (myAgendaMode) {
                addAllButton.setText(R.string.delete_all_item);
            } else {
                addAllButton.setText(R.string.add_all_item);
            }
            // The save work is posted to the main looper so it runs after the click callback
            // returns.
            addAllButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new Handler().post(new SaveChangesRunnable(ProgramFragment.this));
                }
            });
            // These are set before the load is posted; the Handler is created on the main thread
            // here, so the posted ScheduleDataLoader runs only after onCreateView returns, by
            // which time programAdapter below has been created and attached.
            currentItems = new ArrayList<>();
            dayLabels = new ArrayList<>();
            currentDay = "";
            new Handler().post(new ScheduleDataLoader(this));
            programAdapter = new ExpandableAdapter(getActivity(), inflater);
            programList.setAdapter(programAdapter);
            // dragLayout gets this touch listener at creation; toggleAgenda and toggleReminder
            // replace it with their own listeners before starting an animation.
            dragLayout.setOnTouchListener(new TouchCoordinateListener(this));
            programList.setOnTouchListener(new SwipeNavigationListener(this, getActivity()));

        } else {

            // Applying the stored mode again rebuilds currentItems for the reused view.
            setViewMode(viewMode);

        }

        // This runs on every call, including reuse of the root view, so the prefix is stripped
        // before it is added again.
        selectedTab.setContentDescription("select " + ((String) selectedTab.getContentDescription()).replace("select ", ""));
        // Moves accessibility focus to the selected tab each time the view is returned.
        selectedTab.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        return rootView;
    }

    // Stop listening for network changes
    @Override
    public void onPause() {
        // The receiver is registered in onResume and unregistered here, and each pair must match so
        // it is never unregistered twice.
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(networkReceiver);
        super.onPause();
    }

    // Listen for network changes to reload the program when it is still empty
    @Override
    public void onResume() {
        // Registered through the application context for the "NetworkChanged" action; onPause
        // unregisters the same receiver object.
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(networkReceiver, new IntentFilter("NetworkChanged"));
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Updates the selected day and rebuilds the list for it. The guard checks the field
     * currentDay, not the argument; setViewMode passes currentDay itself, so on that path an empty
     * day leaves the list contents unchanged and only sets the empty-state text. The rebuild runs
     * in a posted runnable, so currentItems and the adapter change after this method returns.
     */
    public final void selectDay(String day) {
        if (currentDay.length() > 0) {
            selectedDay = day;
            currentDay = day;

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // In program mode currentItems becomes the map's own list for the day, not a
                    // copy, and a day with no entry becomes an empty list.
                    if (!myAgendaMode) {
                        currentItems = itemsByDay.get(selectedDay);
                        if (currentItems == null) {
                            currentItems = new ArrayList<>();
                        }
                    } else {
                        // Agenda mode builds a fresh list of the day's sessions that have at least
                        // one scheduled lecture. Example: a day of three sessions where only the
                        // second has scheduled lectures yields one session and so one group.
                        // Because this list is new, removing a session from currentItems later
                        // leaves itemsByDay unchanged.
                        ArrayList<Object> agendaSessions = new ArrayList<>();
                        currentItems = itemsByDay.get(selectedDay);
                        if (currentItems == null) {
                            currentItems = new ArrayList<>();
                        }
                        for (int i = 0; i < currentItems.size(); i++) {
                            Session session = (Session) currentItems.get(i);
                            if (session.scheduledLectures.size() > 0) {
                                agendaSessions.add(session);
                            }
                        }
                        currentItems = agendaSessions;
                    }

                    // currentItems is empty here if the day has no entry in itemsByDay.
                    if (currentItems == null || currentItems.isEmpty()) {
                        programList.setVisibility(View.GONE);
                        programList.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                        ((TextView) rootView.findViewById(android.R.id.empty)).setText(myAgendaMode ? R.string.empty_text_my_agenda : R.string.empty_text_program);
                        rootView.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                    } else {
                        programList.setVisibility(View.VISIBLE);
                        programList.setBackgroundResource(R.drawable.bg_rect_grey_border);
                        rootView.findViewById(android.R.id.empty).setVisibility(View.INVISIBLE);
                    }
                    for (int s = 0; s < currentItems.size(); s++) {
                        Session session = (Session) currentItems.get(s);
                        ArrayList<Lecture> lectures;
                        if (!myAgendaMode) {
                            lectures = session.lectures;
                        } else {
                            lectures = session.scheduledLectures;
                        }
                        for (int j = 0; j < lectures.size(); j++) {
                            Lecture lecture = lectures.get(j);

                        }
                    }

                    // The adapter is attached again if the list has none, then told to rebuild
                    // from the new currentItems.
                    if (programList.getAdapter() == null) {
                        programList.setAdapter(programAdapter);
                    }
                    programAdapter.notifyDataSetChanged();

                    // Every group is expanded so lectures show without a tap; in these modes group
                    // i is currentItems.get(i), so the loop bound matches getGroupCount.
                    for (int i = 0; i < currentItems.size(); i++) {
                        programList.expandGroup(i);
                    }

                    // Load the animation
                    Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
                    // The slide-down animation plays only when there are sessions to show.
                    if (currentItems != null && !currentItems.isEmpty()) {
                        programList.startAnimation(slideDown);
                    }

                }
            });
        } else {
            ((TextView) rootView.findViewById(android.R.id.empty)).setText(myAgendaMode ? R.string.empty_text_my_agenda : R.string.empty_text_program);
        }
    }

    /**
     * Switches the list to the given mode. currentItems is emptied and the adapter notified first,
     * so that during the switch the adapter never reads the old list under the new viewMode;
     * reminder Lecture objects would otherwise be cast to Session in program mode. Program and
     * agenda contents then arrive through selectDay's posted runnable, while reminders are filled
     * here at once.
     */
    public final void setViewMode(int mode) {
        currentItems = new ArrayList<>();
        currentItems.clear();
        programAdapter.notifyDataSetChanged();
        viewMode = mode;
        switch (viewMode) {

            // Program mode shows the add-all row, with the add icon and label, only once day
            // labels exist.
            case VIEW_MODE_PROGRAM:
                myAgendaMode = false;
                selectDay(currentDay);
                remindersText.setVisibility(View.GONE);
                if (dayLabels.size() > 0) {
                    addAllLayout.setVisibility(View.VISIBLE);
                    addAllIcon.setImageResource(R.drawable.add_orange);
                    addAllButton.setText(R.string.add_all_item);
                } else {
                    addAllLayout.setVisibility(View.GONE);
                }
                daysLayout.setVisibility(View.VISIBLE);
                break;
            // Agenda mode sets myAgendaMode so selectDay and the adapter use scheduledLectures,
            // and shows the add-all row with a minus icon only when ConferenceData holds agenda
            // items.
            case VIEW_MODE_AGENDA:
                myAgendaMode = true;
                remindersText.setVisibility(View.GONE);
                selectDay(currentDay);
                if (ConferenceData.getInstance().agendaItems.size() > 0) {
                    addAllLayout.setVisibility(View.VISIBLE);
                    addAllIcon.setImageResource(R.drawable.minus_orange);
                } else {
                    addAllLayout.setVisibility(View.GONE);
                }
                addAllButton.setText(R.string.delete_all_item);
                daysLayout.setVisibility(View.VISIBLE);
                break;
            // Reminders mode hides the day strip and the add-all row and leaves myAgendaMode as it
            // was; the adapter switches on viewMode here instead.
            case VIEW_MODE_REMINDERS:
                remindersText.setVisibility(View.VISIBLE);
                addAllLayout.setVisibility(View.GONE);
                daysLayout.setVisibility(View.GONE);
                // Reminders mode shows the shared reminderLectures list from ConferenceData.
                currentItems = ConferenceData.getInstance().reminderLectures;
                if (currentItems == null || currentItems.isEmpty()) {
                    programList.setVisibility(View.GONE);
                    programList.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                    ((TextView) rootView.findViewById(android.R.id.empty)).setText(R.string.empty_text_reminders);
                    rootView.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                } else {
                    programList.setVisibility(View.VISIBLE);
                    programList.setBackgroundResource(R.drawable.bg_rect_grey_border);
                    rootView.findViewById(android.R.id.empty).setVisibility(View.INVISIBLE);
                }
                if (programList.getAdapter() == null) {
                    programList.setAdapter(programAdapter);
                }
                programAdapter.notifyDataSetChanged();
                // Reminders form a single group, so expanding group 0 shows them all.
                programList.expandGroup(0);
                break;
        }
    }

    /**
     * Reads currentItems, viewMode and myAgendaMode from the fragment at each callback rather than
     * holding its own data. It passes itself to SessionItemBinder as the ItemActionListener, and
     * its toggleAgenda and toggleReminder update storage, button state and, where needed, the
     * list.
     */
    public class ExpandableAdapter extends BaseExpandableListAdapter implements ItemActionListener {

        public Context context;
        public LayoutInflater inflater;
        public final ProgramFragment programFragment = ProgramFragment.this;

        public ExpandableAdapter(Context context, LayoutInflater inflater) {
            this.context = context;
            this.inflater = inflater;
        }

        /**
         * Program mode indexes the group's session lectures and agenda mode its scheduledLectures;
         * in reminders mode the group is ignored and the child index goes straight into the flat
         * reminder list. Example: in reminders mode getChild(0, 3) returns the fourth reminder
         * lecture.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            ArrayList<Lecture> lectures;
            switch (viewMode) {
                case VIEW_MODE_PROGRAM:
                    lectures = ((Session) currentItems.get(groupPosition)).lectures;
                    return lectures.get(childPosition);
                case VIEW_MODE_AGENDA:
                    lectures = ((Session) currentItems.get(groupPosition)).scheduledLectures;
                    return lectures.get(childPosition);
                default:
                    return (Lecture) currentItems.get(childPosition);
            }
        }

        /**
         * Every child and group id is 0 and hasStableIds returns false, so the list view does not
         * track rows by id.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Builds a lecture row through a new SessionItemBinder, handing convertView over for
         * reuse, then sets the button states from the lecture. In program and reminders mode the
         * add button is selected when the lecture has a lectureRef or programItem; in agenda mode
         * it is always selected and shows a minus icon. The reminder button is selected when the
         * lecture has an entry.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ArrayList<?> lectures;
            switch (viewMode) {
                case VIEW_MODE_PROGRAM:
                    lectures = ((Session) currentItems.get(groupPosition)).lectures;
                    break;
                case VIEW_MODE_AGENDA:
                    lectures = ((Session) currentItems.get(groupPosition)).scheduledLectures;
                    break;
                default:
                    lectures = currentItems;
            }
            // In reminders mode the children come straight from currentItems, which there holds
            // Lecture objects.
            final Lecture lecture = (Lecture) lectures.get(childPosition);
            SessionItemBinder itemBinder = new SessionItemBinder();
            // context is the activity given at construction, which is why it can be cast to
            // AppCompatActivity.
            View itemView = itemBinder.bindSession((AppCompatActivity) context, this, inflater, convertView, lecture, false);
            switch (viewMode) {

                case VIEW_MODE_PROGRAM:
                case VIEW_MODE_REMINDERS:
                    itemBinder.holder.addButton.setVisibility(View.VISIBLE);
                    if (lecture.lectureRef != null || lecture.programItem != null) {
                        itemBinder.holder.addButton.setSelected(true);
                    } else {
                        itemBinder.holder.addButton.setSelected(false);
                    }
                    break;
                case VIEW_MODE_AGENDA:
                    itemBinder.holder.addButton.setVisibility(View.VISIBLE);
                    itemBinder.holder.addButton.setSelected(true);
                    itemBinder.holder.addButton.setImageResource(R.drawable.minus_item);
                    break;
            }
            if (lecture.entry != null) {
                itemBinder.holder.reminderButton.setSelected(true);
            } else {
                itemBinder.holder.reminderButton.setSelected(false);
            }
            // Lectures rendered here need a non-null type, as it is compared without a null check;
            // breaks get orange detail text.
            if (lecture.type.equals("break")) {
                itemBinder.holder.detailsView.setTextColor(getActivity().getResources().getColor(R.color.orange));
            }
            // Times are shown as 24-hour HH:mm in the fixed Asia/Jerusalem zone, whatever the
            // device zone; reminders add a second line with the end date as MMM dd yyyy, since
            // they are not grouped by day.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
            SimpleDateFormat dayFormat = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
            dayFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
            if (viewMode == VIEW_MODE_REMINDERS) {
                itemBinder.holder.dateView.setText(dateFormat.format(lecture.startDate) + " - " + dateFormat.format(lecture.endDate) + "\n" + dayFormat.format(lecture.endDate));
            } else {
                itemBinder.holder.dateView.setText(dateFormat.format(lecture.startDate) + " - " + dateFormat.format(lecture.endDate));
            }
            itemBinder.updateAccessibility();
            // The more-info view opens the detail screen for any lecture, unlike the list child
            // click, which filters by type and abstract link.
            itemBinder.holder.moreInfoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, ItemDetailFragment.newInstance(lecture), ItemDetailFragment.class.getSimpleName());
                    transaction.addToBackStack(ItemDetailFragment.class.getSimpleName());
                    transaction.commit();
                }
            });

            return itemView;
        }

        /**
         * In the session modes a group's child count is the size of its lecture list, except that
         * a single lecture of type "doesntExist" counts as zero so the session has no rows.
         * Example: [doesntExist] gives 0, [a, b] gives 2. In reminders mode the single group holds
         * every reminder.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            if (viewMode < VIEW_MODE_REMINDERS) {
                Session currentSession = (Session) currentItems.get(groupPosition);
                ArrayList<Lecture> lectures;
                if (!myAgendaMode) {
                    lectures = currentSession.lectures;
                } else {
                    lectures = currentSession.scheduledLectures;
                }
                if (lectures.size() == 1) {
                    return (lectures.get(0).type.equals("doesntExist") ? 0 : 1);
                }


                return lectures.size();
            }
            return currentItems.size();
        }

        /**
         * Group data is never fetched through here; getGroupView reads the session from
         * currentItems by position.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        /**
         * One group per session in program and agenda modes; reminders use a single group.
         */
        @Override
        public int getGroupCount() {
            if (viewMode < VIEW_MODE_REMINDERS) {
                return currentItems.size();
            }
            return 1;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        /**
         * Builds a session header, or an empty layout when the session should show none: when its
         * list has no lectures, when its only lecture is a break whose details equal the session
         * title, or when any lecture is of type "hidden". Example: a session titled "Lunch" whose
         * single lecture is a break with details "Lunch" gets the empty layout. In reminders mode
         * every group view is an empty layout, so only the reminder rows show. A new view is
         * inflated on each call and convertView is not reused.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View v = null;
            if (viewMode < VIEW_MODE_REMINDERS) {
                final Session session = (Session) currentItems.get(groupPosition);
                ArrayList<Lecture> lectures;
                if (!myAgendaMode) {
                    lectures = session.lectures;
                } else {
                    lectures = session.scheduledLectures;
                }
                boolean empty = false;
                if (lectures.size() == 0) {
                    empty = true;
                } else {
                    if (lectures.size() == 1) {
                        Lecture onlyLecture = lectures.get(0);
                        if (onlyLecture.type.equals("break") && onlyLecture.details.equals(session.title)) {
                            v = this.inflater.inflate(R.layout.empty_layout, null);
                            empty = true;
                        }
                    }
                    for (int j = 0; j < lectures.size(); j++) {
                        // Any lecture of type "hidden" makes the session render as an
                        // empty layout.
                        Lecture lecture = lectures.get(j);
                        if (lecture.type.equals("hidden")) {
                            v = this.inflater.inflate(R.layout.empty_layout, null);
                            empty = true;
                        }
                    }
                }

                if ((empty == false)) {

                    v = this.inflater.inflate(R.layout.session_header, null);
                    final ViewHolder holder = new ViewHolder();
                    holder.dateText = v.findViewById(R.id.text_date);
                    holder.detailsText = v.findViewById(R.id.text_details);
                    holder.addButton = v.findViewById(R.id.icon_add);
                    holder.registerText = v.findViewById(R.id.text_register);
                    final ArrayList<Lecture> lectureList = lectures;
                    // Toggles the whole session. When selected, every lecture in the displayed
                    // list is removed from the agenda; the loop runs over a copy so it is
                    // unaffected if removeFromAgenda changes lectureList. In agenda mode the
                    // session is dropped from currentItems, which there is the filtered copy, and
                    // once none remain the empty state shows and the add-all row hides. When not
                    // selected, every lecture is added and the session is sorted again.
                    holder.addButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (holder.addButton.isSelected()) {
                                ArrayList<Lecture> lecturesCopy = new ArrayList<>(lectureList);
                                for (int i = 0; i < lecturesCopy.size(); i++) {
                                    AgendaStorage.removeFromAgenda(lecturesCopy.get(i));
                                }
                                holder.addButton.setSelected(false);
                                if (myAgendaMode) {
                                    currentItems.remove(session);
                                }

                                if (myAgendaMode) {
                                    if (currentItems == null || currentItems.isEmpty()) {
                                        currentItems.clear();
                                        programList.setVisibility(View.GONE);
                                        programList.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                                        ((TextView) rootView.findViewById(android.R.id.empty)).setText(R.string.empty_text_my_agenda);
                                        rootView.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                                        addAllLayout.setVisibility(View.GONE);
                                    }
                                }

                                programAdapter.notifyDataSetChanged();
                                ToastUtils.show(getActivity(), "Deleted successfully");
                            } else {
                                for (int i = 0; i < lectureList.size(); i++) {
                                    AgendaStorage.addToAgenda(lectureList.get(i));
                                }
                                AgendaStorage.sortSessions(session);
                                holder.addButton.setSelected(true);
                                programAdapter.notifyDataSetChanged();
                                ToastUtils.show(getActivity(), "Added successfully");
                            }

                        }
                    });
                    // The chair goes on a second line only if it has characters other than spaces.
                    String title = session.title;
                    if (session.chair.replace(" ", "").length() > 0) {
                        title += "\n" + session.chair;
                    }
                    // A title with angle brackets is treated as HTML: bare font tags are removed,
                    // text outside links is wrapped in a colored font, and a closing bold right
                    // after a link is moved inside it. Example: "Talk <a href=x>slides</a>"
                    // becomes "<font color= #3d577c> Talk </font> <a href=x>slides</a> <font
                    // color= #3d577c></font>", so only the link keeps its own color.
                    if (title.contains(">") || title.contains("<")) {
                        String output = "<font color= #3d577c> " + title.replace("</font>", "").replace("<font>", "").replace("<a", "</font> <a").replace("</a></b>", "</b></a>").replace("</a>", "</a> <font color= #3d577c>") + "</font>";
                        holder.detailsText.setText(Html.fromHtml(output), TextView.BufferType.SPANNABLE);
                    } else {
                        holder.detailsText.setText(title);
                    }
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                    dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
                    holder.dateText.setText(dateFormat.format(session.startDate) + " - " + dateFormat.format(session.endDate));
                    // Counts the lectures in the session's full lectures list that have a
                    // lectureRef, whatever the mode. The button starts selected in agenda mode or
                    // when every lecture is counted: with three lectures, two counted leaves it
                    // unselected and three selects it.
                    int inAgendaCount = 0;
                    int size = session.lectures.size();
                    for (int i = 0; i < size; i++) {
                        if (session.lectures.get(i).lectureRef != null) {
                            inAgendaCount++;
                        }
                    }
                    if (myAgendaMode || (inAgendaCount >= size)) {
                        holder.addButton.setSelected(true);
                    } else {
                        holder.addButton.setSelected(false);
                    }
                    // registerText is cleared first; a session whose one lecture has a programItem
                    // is then shown as registered with its button selected, overriding the count
                    // above.
                    holder.registerText.setText("");
                    if (lectures.size() == 1 && lectures.get(0).programItem != null) {
                        holder.addButton.setSelected(true);
                        holder.registerText.setText(getString(R.string.registered));
                    }

                    // The screen-reader description puts the time range before the text, and the
                    // button description follows the selection state set above.
                    holder.detailsText.setContentDescription("From " + dateFormat.format(session.startDate) + " Until " + dateFormat.format(session.endDate) + " " + holder.detailsText.getText().toString());
                    holder.addButton.setContentDescription((holder.addButton.isSelected() ? "delete all item in session from agenda" : "add all item in session to agenda"));
                } else {
                    v = this.inflater.inflate(R.layout.empty_layout, null);
                }
            } else {
                v = this.inflater.inflate(R.layout.empty_layout, null);
            }
            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Adds or removes one lecture from the agenda, chosen by the button's current selection. A
         * lecture with a programItem is not removed and its button stays selected. In agenda mode
         * the day's sessions are filtered again to those that still have scheduled lectures, and
         * an empty result shows the empty state and hides the add-all row.
         */
        @Override
        public void toggleAgenda(ImageButton v, Lecture lecture) {
            if (v.isSelected()) {
                if (lecture.programItem == null) {
                    AgendaStorage.removeFromAgenda(lecture);
                    v.setSelected(false);
                    v.setContentDescription("add item to agenda");
                    ToastUtils.show(getActivity(), "Deleted successfully");
                }

                if (viewMode == VIEW_MODE_AGENDA) {
                    // currentItems is emptied and the adapter notified before filtering again, so
                    // the list does not read the old groups while they are swapped.
                    currentItems = new ArrayList<>();
                    programAdapter.notifyDataSetChanged();
                    ArrayList<Object> agendaSessions = new ArrayList<>();
                    currentItems = itemsByDay.get(selectedDay);
                    for (int i = 0; i < currentItems.size(); i++) {
                        Session session = (Session) currentItems.get(i);
                        if (session.scheduledLectures.size() > 0) {
                            agendaSessions.add(session);
                        }
                    }
                    currentItems = agendaSessions;
                    programAdapter.notifyDataSetChanged();
                    for (int j = 0; j < currentItems.size(); j++) {
                        programList.expandGroup(j);
                    }
                }
                if (viewMode == VIEW_MODE_AGENDA) {
                    if (currentItems == null || currentItems.isEmpty()) {
                        currentItems.clear();
                        programAdapter.notifyDataSetChanged();
                        programList.setVisibility(View.GONE);
                        programList.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                        ((TextView) rootView.findViewById(android.R.id.empty)).setText(R.string.empty_text_my_agenda);
                        rootView.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                        addAllLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // Adding plays a flying-image animation from flyStartX to the middle of the screen
                // width, then stores the lecture and sorts its session again. Example: with a
                // width of 1080 pixels the image ends at x offset 540, and vertically it moves
                // from flyBaseY less a twelfth to 32 over 800 ms. TranslateAnimation values here
                // are pixel offsets from the image's own position.
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                dragLayout.setOnTouchListener(new ScheduleTouchTracker(this));
                flyingAddItemImage.setVisibility(View.VISIBLE);
                TranslateAnimation animation = new TranslateAnimation(flyStartX, width / 2, (flyBaseY - flyBaseY / 12), 32);
                animation.setDuration(800);
                animation.setFillAfter(false);
                flyingAddItemImage.startAnimation(animation);
                animation.setAnimationListener(new ScheduleAddedFeedbackListener(this));
                flyingAddItemImage.startAnimation(animation);
                AgendaStorage.addToAgenda(lecture);
                AgendaStorage.sortSessions(lecture.session);
                v.setSelected(true);
                v.setContentDescription("Delete item from agenda");
                programAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Cancels or schedules a reminder for one lecture, chosen by the button's current
         * selection, and sets the button's description to the next action on both paths.
         */
        @Override
        public void toggleReminder(ImageButton v, Lecture lecture) {
            String text;
            if (v.isSelected()) {
                ReminderManager.cancelReminder(lecture);
                ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.success_alert_removed));

                v.setSelected(false);
                if (viewMode == VIEW_MODE_REMINDERS) {
                    // currentItems is the shared reminder list, so the list is refreshed after
                    // each removal and shows the empty state once no reminder is left.
                    programAdapter.notifyDataSetChanged();
                    if (currentItems == null || currentItems.isEmpty()) {
                        currentItems.clear();
                        programList.setVisibility(View.GONE);
                        programList.setBackgroundColor(getResources().getColor(R.color.float_transparent));
                        ((TextView) rootView.findViewById(android.R.id.empty)).setText(R.string.empty_text_reminders);
                        rootView.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                    }
                }
                text = "add reminder to item";
            } else {
                dragLayout.setOnTouchListener(new ScheduleTouchLogger(this));
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                flyingImage.setVisibility(View.VISIBLE);
                // The start x mirrors the button position against the right edge with a 30-pixel
                // margin, and the image ends at -90. Example: width 1080 and v.getX() 900 give 900
                // - (1080 - 900 - 30) = 750.
                TranslateAnimation animation = new TranslateAnimation(v.getX() - (width - v.getX() - 30), -90, (flyBaseY - flyBaseY / 12), 32);

                animation.setDuration(800);
                animation.setFillAfter(false);
                flyingImage.startAnimation(animation);
                animation.setAnimationListener(new ScheduleAddSuccessListener(this));
                flyingImage.startAnimation(animation);
                // The reminder is scheduled after the animation starts, and the button is then
                // marked selected.
                ReminderManager.scheduleReminder(lecture);
                v.setSelected(true);
                text = "Delete item reminder";
            }
            v.setContentDescription(text);
        }

        /**
         * Holds the header views so the add button's click listener can read and change its own
         * selection state.
         */
        public class ViewHolder {
            public TextView dateText;
            public TextView detailsText;
            public TextView registerText;
            public ImageButton addButton;
        }

    }

}
