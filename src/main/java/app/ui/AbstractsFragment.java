package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * Fragment that shows abstracts grouped by speakersByName keys, one tab for each key.
 */
public class AbstractsFragment extends n0.f_2 {
    
    @Override
    public View Q(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_abstracts, container, false);
        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.recyclerView_abstracts);
        tabLayout = (TabLayout) rootView.findViewById(R.id.abstracts_tabs);
        emptyText = (TextView) rootView.findViewById(android.R.id.empty);
        TabLayout.c_2 listener = new TabLayout.c_2() {
            @Override
            public void a(TabLayout.f_2 tab) {
            }
            
            @Override
            public void b(TabLayout.f_2 tab) {
            }
            
            @Override
            public void c(TabLayout.f_2 tab) {
                showSelectedTab();
            }
        };
        // The contains check keeps the same listener from being added twice to N.
        if (!tabLayout.N.contains(listener)) {
            tabLayout.N.add(listener);
        }
        abstractsAdapter = new AbstractListAdapter(r(), abstracts, new AbstractsListener() {
            public void abstractClicked(AbstractDetails details) {
                n0.k_2 fragmentManager = (n0.k_2) o().m();
                n0.b_2 transaction = new n0.b_2(fragmentManager);
                n0.f_2 lectureFragment = new LectureFragment();
                Bundle args = new Bundle();
                args.putSerializable("lecture.fragment.abstract", details);
                lectureFragment.g0(args);
                transaction.p(R.id.container, lectureFragment, LectureFragment.class.getSimpleName());
                transaction.c(LectureFragment.class.getSimpleName());
                transaction.d();
            }
        });
        list.setLayoutManager(new LinearLayoutManager(r()));
        list.setAdapter(abstractsAdapter);
        loadTabs();
        return rootView;
    }
    
    public void loadTabs() {
        try {
            ConferenceApi conferenceApi = ConferenceApi.getInstance(o());
            ResponseCallback listener = new ResponseCallback() {
                public void onSuccess(Object obj) {
                    // The tab titles come from ConferenceData after the fetch, not from the
                    // callback argument.
                    tabTitles = new ArrayList(ConferenceData.getInstance().speakersByName.keySet());
                    if (tabTitles.size() > 0) {
                        // Keys are sorted in reverse natural order, so the largest key becomes the
                        // first tab.
                        Collections.sort(tabTitles, Collections.reverseOrder());
                        emptyText.setVisibility(View.GONE);
                        for (int position = 0; position < tabTitles.size(); position++) {
                            TabLayout tabs = tabLayout;
                            TabLayout.f_2 tabAt = tabs.i();
                            tabAt.b(tabTitles.get(position));
                            // The second argument is true only for the first tab added, so that
                            // tab becomes selected.
                            tabs.a(tabAt, tabs.b.isEmpty());
                            if (position == 0) {
                                tabAt.a();
                            }
                        }
                        showSelectedTab();
                        return;
                    }
                    emptyText.setText(R.string.empty_text_abstracts);
                    emptyText.setVisibility(View.VISIBLE);
                }
                
                public void onError(Throwable throwable) {
                }
            };
            conferenceApi.getAbstracts(true, listener);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    /**
     * Needs tabTitles to be filled and a tab to be selected, otherwise the get call fails.
     */
    public void showSelectedTab() {
        int position = tabLayout.getSelectedTabPosition();
        String key = tabTitles.get(position);
        // Replaces the adapter contents in place with the lectures under the selected key.
        ArrayList<AbstractDetails> selectedLectures = abstracts = ConferenceData.getInstance().speakersByName.get(key);
        AbstractListAdapter adapter = abstractsAdapter;
        adapter.items.clear();
        adapter.items.addAll(selectedLectures);
        adapter.a.a();
    }
    
    /**
     * The receiver is built here but this constructor never registers it, so it does nothing on
     * its own.
     */
    public AbstractsFragment() {
        this.abstracts = new ArrayList();
        // created but never registered
        new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (abstracts == null || abstracts.size() == 0) {
                    loadTabs();
                }
            }
        };
    }
    
    public ArrayList<AbstractDetails> abstracts;
    
    public AbstractListAdapter abstractsAdapter;
    
    public TextView emptyText;
    
    public View rootView;
    
    public TabLayout tabLayout;
    
    public ArrayList<String> tabTitles;
}
