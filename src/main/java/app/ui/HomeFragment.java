/*
 * Builds the conference home screen: conference name and dates, a horizontal strip of
 * notifications with arrow buttons, and an agenda list of upcoming lectures. onCreateView wires
 * the views and posts a LoadUpcomingRunnable and a RefreshNotificationsRunnable, which fetch data
 * and write back into this fragment's public fields. Each finished fetch calls onLoadTaskFinished,
 * which counts down pendingLoads and closes the progress opened at start when it reaches zero.
 * While the fragment is resumed, local broadcasts for network and notification changes post the
 * same runnables again. Buttons and menu rows replace the container with other fragments on the
 * back stack.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AgendaItemAdapter;
import app.adapter.DefaultAgendaAdapter;
import app.adapter.NotificationAdapter;
import app.adapter.PopupAdapter;
import app.agenda.ApiClient;
import app.agenda.ConferenceData;
import app.conference.model.Event;
import app.conference.model.Lecture;
import app.listener.AgendaListener;
import app.util.DateFormatter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import evrotor.conferences.R;
import evrotor.conferences.activities_fragments.ItemDetailFragment;
import evrotor.conferences.activities_fragments.MenuActivity;
import evrotor.conferences.managers.MyApplication;
import evrotor.conferences.view.CustomRecyclerView;

public class
HomeFragment extends Fragment implements AgendaListener {

    public ImageButton addNoticeButton;
    public TextView conferenceNameView;
    public TextView conferenceDateView;
    public ImageButton leftArrow;
    public ImageButton rightArrow;
    public Button fullProgramButton;
    public Button myAgendaButton;
    public TextView seeAllView;
    public ListView agendaList;
    public CustomRecyclerView notificationsList;

    /**
     * Items shown in the notifications strip; RefreshNotificationsRunnable replaces this list, and
     * the arrow logic compares visible positions with its size.
     */
    public ArrayList<Event> notifications = new ArrayList<>();

    public ListPopupWindow menuPopup;
    public NotificationAdapter notificationsAdapter;
    public AgendaItemAdapter agendaAdapter;
    /**
     * Set to this fragment in onCreateView; the agenda click handlers reach the activity through
     * it.
     */
    public Fragment fragment;
    /**
     * Also this fragment, passed to AgendaItemAdapter as its listener.
     */
    public AgendaListener refreshListener;

    /**
     * Created in onCreateView to show progress while loading; onLoadTaskFinished dismisses it.
     */
    public ApiClient loadingDialog;
    /**
     * Fetches still outstanding: set to 2 for the two runnables posted in onCreateView and lowered
     * by each callback, success or error, including callbacks of reloads started by the receivers.
     */
    public int pendingLoads;


    /**
     * Registered only between onResume and onPause; a network change reloads both notifications
     * and agenda. Handler() binds to the thread that creates it, the main thread for local
     * broadcasts, so the loads start after onReceive returns.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().post(new RefreshNotificationsRunnable(HomeFragment.this));
            new Handler().post(new LoadUpcomingRunnable(HomeFragment.this));
        }
    };

    /**
     * A notification change reloads only the notifications strip.
     */
    public BroadcastReceiver notificationsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().post(new RefreshNotificationsRunnable(HomeFragment.this));
        }
    };

    public HomeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = this;
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        addNoticeButton = rootView.findViewById(R.id.button_add_noti);
        conferenceNameView = rootView.findViewById(R.id.text_v_name_conference);
        conferenceDateView = rootView.findViewById(R.id.text_v_date_conference);
        leftArrow = rootView.findViewById(R.id.button_left_arrow);
        rightArrow = rootView.findViewById(R.id.button_right_arrow);
        fullProgramButton = rootView.findViewById(R.id.button_full_program);
        myAgendaButton = rootView.findViewById(R.id.button_my_agenda);
        agendaList = rootView.findViewById(R.id.list_my_agenda);
        seeAllView = rootView.findViewById(R.id.home_fragment_see_all);
        refreshListener = this;
        // Horizontal layout for the notifications strip; the arrow handlers and
        // updateNotificationArrows cast it back to LinearLayoutManager to read visible positions.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        notificationsList = rootView.findViewById(R.id.recyclerview_notifications);
        notificationsList.setLayoutManager(linearLayoutManager);
        notificationsList.setHasFixedSize(true);
        // The agenda list starts hidden from accessibility services; showAgenda turns it on once
        // real lectures are shown.
        agendaList.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        notificationsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Arrows are recomputed only when a scroll settles, which covers both finger
                // swipes and the smooth scrolls started by the arrow buttons.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.i("a", "scrolling stopped...");
                    updateNotificationArrows(HomeFragment.this);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
        });

        seeAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each navigation here replaces the container and adds to the back stack, so Back
                // returns to this screen.
                getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new NotificationsFragment(), NotificationsFragment.class.getSimpleName())
                    .addToBackStack(NotificationsFragment.class.getSimpleName())
                    .commit();
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one item from the first visible one, e.g. first visible 3 scrolls to
                // 2; at position 0, or -1 when nothing is shown, nothing happens.
                LinearLayoutManager layoutManager = (LinearLayoutManager) notificationsList.getLayoutManager();
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstPosition > 0) {
                    notificationsList.getLayoutManager().smoothScrollToPosition(notificationsList, null, firstPosition - 1);
                }
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) notificationsList.getLayoutManager();
                // Targets the item just after the last visible one: with 5 notifications and items
                // 1 to 2 visible it scrolls to 3; when the last item, 4, is visible, 5 is not
                // below the size and nothing happens.
                int position = layoutManager.findLastVisibleItemPosition();
                position += 1;
                if (position < notifications.size()) {
                    notificationsList.getLayoutManager().smoothScrollToPosition(notificationsList, null, position);
                }
            }
        });

        myAgendaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both program buttons open ProgramFragment and differ only in myAgendaMode, which
                // is set before the transaction commits.
                ProgramFragment programFragment = new ProgramFragment();
                programFragment.myAgendaMode = true;
                getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, programFragment, ProgramFragment.class.getSimpleName())
                    .addToBackStack(ProgramFragment.class.getSimpleName())
                    .commit();

            }
        });

        fullProgramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgramFragment programFragment = new ProgramFragment();
                programFragment.myAgendaMode = false;
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, programFragment, ProgramFragment.class.getSimpleName())
                        .addToBackStack(ProgramFragment.class.getSimpleName())
                        .commit();

            }
        });

        menuPopup = new ListPopupWindow(getActivity());
        String[] items = new String[] {"NEW", "EDIT"};
        menuPopup.setAdapter(new PopupAdapter(getActivity(), items));
        menuPopup.setAnchorView(addNoticeButton);
        // The popup width comes from DateFormatter.measureWidth over a second adapter with the
        // same items, plus 20.
        menuPopup.setContentWidth(DateFormatter.measureWidth(new PopupAdapter(getActivity(), items), getActivity()) + 20);
        menuPopup.setModal(true);
        menuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Row 0 (NEW) opens NewNotificationFragment; every other row, here only EDIT,
                // opens NotificationsFragment.
                if (position == 0) {
                    getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container, new NewNotificationFragment(), NewNotificationFragment.class.getSimpleName())
                            .addToBackStack(NewNotificationFragment.class.getSimpleName())
                            .commit();
                } else {
                    getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container, new NotificationsFragment(), NotificationsFragment.class.getSimpleName())
                            .addToBackStack(NotificationsFragment.class.getSimpleName())
                            .commit();
                }
                menuPopup.dismiss();
            }
        });
        addNoticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPopup.show();
            }
        });

        // The add button is shown only when the conference is authorized; INVISIBLE still keeps
        // its space in the layout.
        if (ConferenceData.getInstance().getConference().authorized) {
            addNoticeButton.setVisibility(View.VISIBLE);
        } else {
            addNoticeButton.setVisibility(View.INVISIBLE);
        }

        conferenceNameView.setText(ConferenceData.getInstance().getConference().name);
        conferenceNameView.setContentDescription(ConferenceData.getInstance().getConference().name);

        // Both the short format and the long format used for content descriptions are pinned to
        // the Jerusalem zone, so the shown and the spoken dates fall on the same day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        SimpleDateFormat longDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
        longDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));

        Date startDate = ConferenceData.getInstance().getConference().startDate;
        Date endDate = ConferenceData.getInstance().getConference().endDate;

        // compareTo is 0 only for identical instants, so a start and end on the same day but at
        // different times take the range branch and show that day twice.
        if (startDate.compareTo(endDate) == 0) {
            conferenceDateView.setText(dateFormat.format(startDate));
            conferenceDateView.setContentDescription(longDateFormat.format(startDate));
        } else {
            conferenceDateView.setText(dateFormat.format(startDate) + " - " + dateFormat.format(endDate));
            // The spoken text reads the range with full month names as From start Until end, while
            // the shown text uses short months and a dash.
            String contentDescription = "From " + longDateFormat.format(startDate) + " Until " + longDateFormat.format(endDate);
            conferenceDateView.setContentDescription(contentDescription);
        }


        // Logs a select-content analytics event for this screen each time the view is created.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id-Main view of conference");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Main view of conference");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // Progress opens before the fetches are posted; the posted runnables run on the main
        // thread after onCreateView returns, when all view fields above are assigned.
        loadingDialog = new ApiClient(getActivity(), false);
        loadingDialog.showProgress("Loading", false);
        pendingLoads = 2;

        // Agenda is requested before notifications, but either may finish first; the countdown
        // does not depend on order.
        new Handler().post(new LoadUpcomingRunnable(this));
        new Handler().post(new RefreshNotificationsRunnable(this));

        return rootView;
    }

    @Override
    public void onPause() {
        // Unregisters both receivers registered in onResume, so broadcasts sent while paused
        // trigger no reloads.
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(networkReceiver);
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(notificationsReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        ((MenuActivity) getActivity()).contactVisible = true;
        // The host activity must be a MenuActivity, or the cast just above throws
        // ClassCastException; both receivers listen on the app-wide local broadcast manager.
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(networkReceiver, new IntentFilter("NetworkChanged"));
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(notificationsReceiver, new IntentFilter("NotificationsChanged"));
        super.onResume();
    }

    /**
     * Rebinds the agenda list: an empty list gets DefaultAgendaAdapter, a non-empty one gets
     * AgendaItemAdapter over the given lectures. The click handler is replaced together with the
     * adapter, so clicks match the list currently shown.
     */
    public final void showAgenda(final ArrayList<Lecture> lectures) {
        if (lectures.size() == 0) {
            DefaultAgendaAdapter defaultAdapter = new DefaultAgendaAdapter();
            agendaList.setAdapter(defaultAdapter);
            defaultAdapter.notifyDataSetChanged();
            agendaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // In the default list, row 0 opens ServicesFragment and any other row opens
                    // ProgramFragment with myAgendaMode left at its default.
                    if (position == 0) {
                        fragment.getActivity()
                                .getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, new ServicesFragment(), ServicesFragment.class.getSimpleName())
                                .addToBackStack(ServicesFragment.class.getSimpleName())
                                .commit();
                    } else {
                        fragment.getActivity()
                                .getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, new ProgramFragment(), ProgramFragment.class.getSimpleName())
                                .addToBackStack(ProgramFragment.class.getSimpleName())
                                .commit();
                    }
                }
            });
        } else {
            // Re-enables accessibility for the list, which onCreateView disabled; the empty branch
            // leaves the setting as it was.
            agendaList.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            agendaAdapter = new AgendaItemAdapter((AppCompatActivity) getActivity(), fragment, lectures, refreshListener);
            agendaList.setAdapter(agendaAdapter);
            agendaAdapter.notifyDataSetChanged();
            agendaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The captured lectures list is indexed by the clicked position, so it must be
                    // the same list the adapter shows.
                    Lecture lecture = lectures.get(position);

                    // Detail opens only when type is exactly Lecture or abstractLink is non-empty;
                    // any other item, such as a non-lecture entry without an abstract, does
                    // nothing on click.
                    if ((lecture.type != null && lecture.type.equals("Lecture")) || (lecture.abstractLink != null && lecture.abstractLink.length() > 0)) {
                            fragment.getActivity()
                                .getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, ItemDetailFragment.newInstance(lecture), ItemDetailFragment.class.getSimpleName())
                                .addToBackStack(ItemDetailFragment.class.getSimpleName())
                                .commit();
                    }
                }
            });
        }

    }

    /**
     * Called once per finished fetch, success or error. Only the call that lands exactly on zero
     * dismisses progress and schedules the focus runnable; loads finishing after that point push
     * the count below zero and do neither.
     */
    public static void onLoadTaskFinished(HomeFragment home) {
        home.pendingLoads -= 1;
        if (home.pendingLoads == 0) {
            home.loadingDialog.dismissProgress();

            Runnable focusRunnable = new AccessibilityFocusRunnable(home);
            // The finished runnable runs one second later on the main thread.
            home.conferenceNameView.postDelayed(focusRunnable, 1000);
        }
    }

    /**
     * Shows the left arrow when the first visible position is 1 or more, and the right arrow when
     * the last visible position is before the final item and there are at least two items. With 4
     * items and 0 to 1 visible, left is hidden and right shown; with 2 to 3 visible, the reverse.
     * An empty strip reports -1 for both positions, hiding both arrows.
     */
    public static void updateNotificationArrows(HomeFragment home) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) home.notificationsList.getLayoutManager();
        if (layoutManager.findFirstVisibleItemPosition() < 1) {
            home.leftArrow.setVisibility(View.INVISIBLE);
        } else {
            home.leftArrow.setVisibility(View.VISIBLE);
        }

        if (layoutManager.findLastVisibleItemPosition() < home.notifications.size() - 1
                && home.notifications.size() > 1) {
            home.rightArrow.setVisibility(View.VISIBLE);
        } else {
            home.rightArrow.setVisibility(View.INVISIBLE);
        }
    }
}
