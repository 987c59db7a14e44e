package evrotor.conferences.activities_fragments;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.agenda.ConferenceApi;
import app.ui.AbstractsFragment;
import app.ui.ActivityFragment;
import app.ui.ContactFragment;
import app.ui.HomeFragment;
import app.ui.InAreaFragment;
import app.ui.MenuConferenceCallback;
import app.ui.PhotoFeedFragment;
import app.ui.ProgramFragment;
import app.ui.ServicesFragment;
import app.ui.SettingsFragment;

import evrotor.conferences.R;

/**
 * Main shell once a conference is chosen: every screen is shown in R.id.container and the
 * navigation drawer picks between them. The drawer and the toolbar buttons are handled by
 * NavigationDrawerFragment.
 */
public class MenuActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        CallbackFragment.FragmentCallback, ActivityFragment.Callbacks {

    /**
     * Whether the toolbar shows the contact button; HomeFragment sets it and ContactFragment
     * clears it when they resume.
     */
    public boolean contactVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the layout creates NavigationDrawerFragment, which opens Home through
        // onChildSelected(0, 0), so Home is not opened here again.
        setContentView(R.layout.activity_menu);
        // setUp needs both the drawer's own view and the DrawerLayout holding it.
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerFragment.setUp(findViewById(R.id.navigation_drawer), findViewById(R.id.drawer_layout));

        // The screen uncovered by Back has resumed by now and set contactVisible, so the toolbar
        // is rebuilt.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every item is inflated here; onPrepareOptionsMenu then hides the contact button as
        // needed.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again on each invalidateOptionsMenu, so the button follows contactVisible.
        menu.findItem(R.id.action_contact).setVisible(contactVisible);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onChildSelected(int group, int child) {
        // Stays null only for the switch-conference entry, which opens no screen here.
        Fragment fragment = null;
        switch (group) {
            case 0:
                // Group 0: child 0 is Home and any other child is Contact.
                fragment = child == 0 ? new HomeFragment() : new ContactFragment();
                break;
            // Group 1: children 0 to 3 map in order, and any higher child opens In Area.
            case 1:
                if (child == 0) {
                    ProgramFragment programFragment = new ProgramFragment();
                    // The full program, not just the user's agenda.
                    programFragment.myAgendaMode = false;
                    fragment = programFragment;
                } else if (child == 1) {
                    fragment = new SpeakersFragment();
                } else if (child == 2) {
                    fragment = new ParticipantsFragment();
                } else if (child == 3) {
                    fragment = new AbstractsFragment();
                } else {
                    fragment = new InAreaFragment();
                }
                break;
            case 2:
                fragment = new PhotoFeedFragment();
                break;
            case 3:
                // Group 3: child 0 is Services and any other child is Settings.
                fragment = child == 0 ? new ServicesFragment() : new SettingsFragment();
                break;
            default:
                // Switch conference: MenuConferenceCallback opens the conference list and
                // finishes this activity.
                ConferenceApi.getInstance(this).listConferences(true, new MenuConferenceCallback(this));
                break;
        }
        if (fragment != null) {
            showScreen(fragment);
        }
    }

    @Override
    public void onContactSelected() {
        // Behaves like a drawer pick: it clears the stack, so Back goes to Home.
        showScreen(new ContactFragment());
    }

    /**
     * Shows a screen opened from inside another one; Back returns to that one.
     */
    @Override
    public void accept(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The class's simple name is the tag of both the fragment and its back stack entry.
        transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
    }

    /**
     * Shows a drawer screen. Home is the root: the back stack is emptied first and every other
     * screen goes on it, so Back from a drawer screen returns to Home and Back from Home leaves.
     */
    public void showScreen(Fragment fragment) {
        // popBackStack is asynchronous, but it is queued before the commit that follows, so the
        // new screen lands on an empty stack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (fragment instanceof HomeFragment) {
            // Home is committed without a back stack entry, so it becomes the bottom screen.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, fragment.getClass().getSimpleName()).commit();
        } else {
            accept(fragment);
        }
    }
}
