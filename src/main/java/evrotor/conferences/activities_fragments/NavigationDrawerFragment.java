/*
 * Builds and runs the navigation drawer. onCreate fills sections and sectionIcons, the nested
 * DrawerAdapter draws them in the ExpandableListView inflated by onCreateView, and a tap on an
 * entry closes the drawer and reports its group and child index to the host activity. The host
 * must implement NavigationDrawerCallbacks, which onAttach checks, and it hands over its
 * DrawerLayout through setUp. Until setUp runs, the guarded close calls do nothing and
 * isDrawerOpen reports false. The action_menu and action_contact items toggle the drawer or
 * forward a contact request.
 */
package evrotor.conferences.activities_fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

import app.ui.NavigationDrawerListener;
import evrotor.conferences.R;

public class NavigationDrawerFragment extends Fragment {

    /**
     * Set to the host activity by the cast in onAttach and set back to null in onDetach, so every
     * use checks it first.
     */
    public NavigationDrawerCallbacks callbacks;
    public DrawerAdapter drawerAdapter;
    public ExpandableListView navigationList;
    public DrawerLayout drawerLayout;
    public View drawerView;
    /**
     * One (header title, entry labels) pair per group, kept in the same order as sectionIcons. An
     * empty title means the group is drawn without a header.
     */
    public ArrayList<Pair<String, ArrayList<String>>> sections;
    /**
     * Holds the icon resource for each group at the same index as sections. The 0 stored for
     * headerless groups is never read, because those groups take the empty layout.
     */
    public ArrayList<Integer> sectionIcons;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Enable the options menu and ask the host activity to rebuild it.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here with a clear message, not
            // later at its first callback.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sections = new ArrayList<>();
        sectionIcons = new ArrayList<>();

        //home
        String[] homeEntries = {getString(R.string.home), getString(R.string.contact)};
        // Group 0 has no title, so Home and Contact sit at the top with no header. The host
        // receives these positions as group and child indices; for example, Speakers arrives as
        // (1, 1).
        sections.add(new Pair<>("", new ArrayList<String>(Arrays.asList(homeEntries))));
        sectionIcons.add(0);

        //details
        String[] detailsEntries = {getString(R.string.program), getString(R.string.speakers), getString(R.string.participants), getString(R.string.abstracts), getString(R.string.inTheArea)};
        sections.add(new Pair<>(getString(R.string.details), new ArrayList<String>(Arrays.asList(detailsEntries))));
        sectionIcons.add(R.drawable.details);

        //social
        String[] socialEntries = {getString(R.string.photoFeed)};
        sections.add(new Pair<>(getString(R.string.social), new ArrayList<String>(Arrays.asList(socialEntries))));
        sectionIcons.add(R.drawable.social);

        //personal
        String[] personalEntries = {getString(R.string.reservations), getString(R.string.settings)};
        sections.add(new Pair<>(getString(R.string.personal), new ArrayList<String>(Arrays.asList(personalEntries))));
        sectionIcons.add(R.drawable.menu_person);

        //switch conference
        String[] switchEntries = {getString(R.string.switchConference)};
        // This group is also headerless, so Switch Conference arrives as (4, 0).
        sections.add(new Pair<>("", new ArrayList<String>(Arrays.asList(switchEntries))));
        sectionIcons.add(0);

        // drawerLayout and drawerView are assigned by setUp, which the host calls once its layout
        // is inflated, so the close only runs when the fragment is created after that.
        if (drawerLayout != null)
            drawerLayout.closeDrawer(drawerView);

        // onAttach runs before onCreate, so the host is normally set here and is told to show
        // Home, (0, 0), as the first screen.
        if (callbacks != null)
            callbacks.onChildSelected(0, 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops later clicks and menu actions from reaching the old
        // activity.
        callbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root is itself the ExpandableListView, and it is returned as the fragment's
        // whole view.
        navigationList = (ExpandableListView) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        navigationList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                // The drawer is closed first, then the host gets the tapped group and child
                // positions. Returning true marks the click as handled.
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(drawerView);
                }
                if (callbacks != null)
                    callbacks.onChildSelected(groupPosition, childPosition);
                return true;
            }
        });

        // The adapter reads the fragment's sections, which onCreate has already filled by the time
        // the view is created.
        drawerAdapter = new DrawerAdapter(this, inflater);
        if (navigationList.getAdapter() == null)
            navigationList.setAdapter(drawerAdapter);
        return navigationList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_menu) {
            if (isDrawerOpen()) {
                drawerLayout.closeDrawer(drawerView);
            } else {
                // Opening the drawer also hides the soft keyboard.
                drawerLayout.openDrawer(drawerView);
                Activity activity = getActivity();
                if (activity != null) {
                    try {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // getCurrentFocus returns null when no view has focus; the
                        // NullPointerException this causes is caught and only logged.
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (NullPointerException e) {
                        Log.e("General", "Keyboard isn't showing");
                    }
                }
            }
            return true;
        }


        // Contact acts only while a host is attached, and it closes an open drawer first. It
        // returns true either way, so the item counts as handled even when the fragment is
        // detached.
        if (item.getItemId() == R.id.action_contact) {
            if (callbacks != null) {
                if (isDrawerOpen())
                    drawerLayout.closeDrawer(drawerView);
                callbacks.onContactSelected();

            }

            return true;
        }
        // Any other item is left for the activity or other fragments to handle.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called by the host activity once its layout is set: hands over the drawer and its view and
     * listens to the drawer opening and closing.
     */
    public void setUp(View drawerView, DrawerLayout drawerLayout) {
        this.drawerView = drawerView;
        this.drawerLayout = drawerLayout;
        // The listener receives this fragment. Each setUp call adds another listener to the
        // DrawerLayout.
        drawerLayout.addDrawerListener(new NavigationDrawerListener(this));
    }

    /**
     * True once the drawer is set up and this fragment is attached to its activity.
     */
    public boolean isDrawerReady() {
        return drawerLayout != null && isAdded();
    }

    public boolean isDrawerOpen() {
        // Reports false until setUp has provided a DrawerLayout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * The fragment inflates no menu items, so the action_menu and action_contact ids it handles
     * come from a menu inflated elsewhere.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //empty intentionally
    }

    /**
     * Nothing is stored, because onCreate rebuilds sections from string resources every time.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        //empty intentionally
    }

    /**        Callbacks interface that all activities using this fragment must implement. */
    public interface NavigationDrawerCallbacks {
        /**  Called when an item in the navigation drawer is selected. */
        void onChildSelected(int group, int child);

        void onContactSelected();
    }

    /**
     * Being an inner class lets the adapter read sections, sectionIcons and navigationList
     * directly. The fragment passed to its constructor is not kept.
     */
    public class DrawerAdapter extends BaseExpandableListAdapter {
        public LayoutInflater inflater;

        public DrawerAdapter(NavigationDrawerFragment fragment, LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public boolean hasStableIds() {
            // Every id is 0, so stable ids are turned off.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // Each group is expanded as it is drawn, so every entry stays visible and groups never
            // stay collapsed.
            navigationList.expandGroup(groupPosition);
            View groupView;
            Pair<String, ArrayList<String>> group = sections.get(groupPosition);

            // Headerless groups get an empty layout. A titled group gets its label, the icon at
            // the same position (group 1 uses R.drawable.details) and a content description ending
            // in " header" for screen readers.
            if (group.first == null || group.first.isEmpty()) {
                groupView = inflater.inflate(R.layout.empty_layout, null);
            } else {
                groupView = inflater.inflate(R.layout.menu_section, null);
                TextView titleView = groupView.findViewById(R.id.section_label);
                titleView.setText(group.first);
                titleView.setContentDescription(group.first + " header");
                ImageView iconView = groupView.findViewById(R.id.section_icon);

                if (TextUtils.isEmpty(group.first)) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(sectionIcons.get(groupPosition));
                }
            }
            return groupView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // The label comes straight from sections by position. A recycled convertView is
            // reused, and only its text is replaced.
            String childText = sections.get(groupPosition).second.get(childPosition);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.menu_item, null);
            }

            TextView label = convertView.findViewById(R.id.item_label);
            label.setText(childText);

            return convertView;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // No item objects are exposed; callers read entries from sections by position.
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null pair or a null entry list counts as zero children instead of throwing.
            if (sections.get(groupPosition) == null || sections.get(groupPosition).second == null) {
                return 0;
            }
            return sections.get(groupPosition).second.size();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child is selectable, so taps reach the click listener set in onCreateView.
            return true;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            // This is five groups once onCreate has run.
            return sections.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }
    }
}
