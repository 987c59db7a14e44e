/*
 * Builds a tabbed list of conference abstracts. onCreateView inflates the layout, wires the tab
 * listener and the list adapter, then calls loadTabs. loadTabs asks ConferenceApi for abstracts
 * and, when the callback runs, reads the grouped map from the ConferenceData singleton to create
 * the tabs. Each tab selection runs showSelectedTab, which copies that group into the adapter and
 * stores it in abstracts. The network receiver also reads abstracts: on a "NetworkChanged" local
 * broadcast it retries loadTabs only while abstracts is null or empty, and onResume and onPause
 * register and remove that receiver.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AbstractListAdapter;
import app.adapter.AbstractsListener;
import app.agenda.ConferenceApi;
import app.agenda.ConferenceData;
import app.agenda.ResponseCallback;
import app.conference.model.AbstractDetails;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;

import evrotor.conferences.R;
import evrotor.conferences.managers.MyApplication;

/**
 * Fragment that shows abstracts grouped by abstractsByDecision keys, one tab for each key.
 */
public class AbstractsFragment extends Fragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_abstracts, container, false);
        RecyclerView list = rootView.findViewById(R.id.recyclerView_abstracts);
        tabLayout = rootView.findViewById(R.id.abstracts_tabs);
        emptyText = rootView.findViewById(android.R.id.empty);
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
            
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every change of selection refills the list from the cache, including the
                // automatic selection of the first tab when it is added to an empty TabLayout.
                showSelectedTab();
            }
        };
        tabLayout.addOnTabSelectedListener(listener);
        // The adapter keeps its own list, which showSelectedTab clears and refills from the cache.
        abstractsAdapter = new AbstractListAdapter(getContext(), new ArrayList<AbstractDetails>(), new AbstractsListener() {
            public void abstractClicked(AbstractDetails details) {
                // Tapping an abstract swaps the container for a LectureFragment that gets the
                // clicked details as a serializable argument; the back-stack entry lets Back
                // return to this list.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment lectureFragment = new LectureFragment();
                Bundle args = new Bundle();
                args.putSerializable("lecture.fragment.abstract", details);
                lectureFragment.setArguments(args);
                transaction.replace(R.id.container, lectureFragment, LectureFragment.class.getSimpleName());
                transaction.addToBackStack(LectureFragment.class.getSimpleName());
                transaction.commit();
            }
        });
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(abstractsAdapter);
        loadTabs();
        return rootView;
    }
    
    public void loadTabs() {
        try {
            ConferenceApi conferenceApi = ConferenceApi.getInstance(getActivity());
            ResponseCallback callback = new ResponseCallback() {
                // onSuccess ignores result and reads ConferenceData, so the tabs reflect whatever
                // that cache holds when the callback runs.
                public void onSuccess(Object result) {
                    tabTitles = new ArrayList(ConferenceData.getInstance().abstractsByDecision.keySet());
                    if (tabTitles.size() > 0) {
                        // Keys are sorted in descending String order, so keys "A", "B", "C" become
                        // tabs C, B, A, and tab position i matches tabTitles index i.
                        Collections.sort(tabTitles, Collections.reverseOrder());
                        emptyText.setVisibility(View.GONE);
                        for (int position = 0; position < tabTitles.size(); position++) {
                            TabLayout tabs = tabLayout;
                            TabLayout.Tab tab = tabs.newTab();
                            tab.setText(tabTitles.get(position));
                            // Only the first tab added becomes selected.
                            tabs.addTab(tab);
                            if (position == 0) {
                                tab.select();
                            }
                        }
                        // Once every tab exists, the list is filled for the selected tab, which is
                        // position 0 here.
                        showSelectedTab();
                        return;
                    }
                    // An empty map creates no tabs and shows the empty-state text instead.
                    emptyText.setText(R.string.empty_text_abstracts);
                    emptyText.setVisibility(View.VISIBLE);
                }
                
                // A failed fetch changes nothing on screen and leaves abstracts as it was, so the
                // network receiver can call loadTabs again.
                public void onError(Throwable throwable) {
                }
            };
            conferenceApi.getConferenceAbstracts(true, callback);
        } catch (Exception exception) {
            // An exception thrown while starting the request is only printed, and the screen keeps
            // its current state.
            exception.printStackTrace();
        }
    }
    
    public void showSelectedTab() {
        // The selected position can index tabTitles directly because the tabs were added in the
        // same order as that list.
        int position = tabLayout.getSelectedTabPosition();
        String key = tabTitles.get(position);
        // The chained assignment also stores the group in abstracts, which the network receiver
        // checks to decide whether to reload.
        ArrayList<AbstractDetails> selectedLectures = abstracts = ConferenceData.getInstance().abstractsByDecision.get(key);
        AbstractListAdapter adapter = abstractsAdapter;
        // The adapter's own items list is cleared and refilled in place, and notifyDataSetChanged
        // then redraws every row.
        adapter.items.clear();
        adapter.items.addAll(selectedLectures);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * The receiver is built here; onResume registers it and onPause removes it.
     */
    public AbstractsFragment() {
        // Starting with an empty list makes the receiver's size check treat the fragment as not
        // yet loaded.
        this.abstracts = new ArrayList();
        // reloads on a network change while nothing has been loaded
        networkReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (abstracts == null || abstracts.size() == 0) {
                    loadTabs();
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver gets only local broadcasts sent inside this app's process, and only between
        // onResume and onPause.
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(networkReceiver, new IntentFilter("NetworkChanged"));
    }

    @Override
    public void onPause() {
        // The receiver is removed before super.onPause(), so network changes during the paused
        // state trigger no loads.
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(networkReceiver);
        super.onPause();
    }

    public BroadcastReceiver networkReceiver;
    
    public ArrayList<AbstractDetails> abstracts;
    
    public AbstractListAdapter abstractsAdapter;
    
    public TextView emptyText;
    
    public View rootView;
    
    public TabLayout tabLayout;
    
    /**
     * Holds the tab titles in display order; it is null until the first successful load.
     */
    public ArrayList<String> tabTitles;
}
