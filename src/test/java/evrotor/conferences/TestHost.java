package evrotor.conferences;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import app.agenda.ConferenceApi;
import app.agenda.ConferenceData;
import app.conference.model.Conference;
import evrotor.conferences.activities_fragments.LoginActivity;
import evrotor.conferences.activities_fragments.MainActivity;
import evrotor.conferences.activities_fragments.MenuActivity;
import evrotor.conferences.activities_fragments.SelectConferenceFragment;
import evrotor.conferences.activities_fragments.SelectedConferenceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stand-in conference server (stubs/server) on a free local port and points the app's
 * "server.origin" setting at it; waits on the main looper until network replies have landed; and
 * takes the app, through its own screens, to where the tests begin.
 */
public final class TestHost {
    /**
     * One server process at a time; start and stop are synchronized on it.
     */
    private static Process process;
    public static String origin;

    private TestHost() {
    }

    /** Starts a fresh server (fresh data), points the app at it and clears the app's statics. */
    public static synchronized String start() throws IOException {
        // Receivers of screens left open by an earlier test stay in the LocalBroadcastManager singleton.
        try {
            // Clearing the private singleton field makes the next getInstance build a new manager
            // with no stale receivers.
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If the field cannot be reached, the test fails rather than run with old receivers.
            throw new AssertionError(e);
        }
        // Drops cached app singletons, so nothing fetched from the previous server is reused.
        ConferenceData.instance = null;
        ConferenceApi.instance = null;
        ConferenceApi.appContext = null;
        // Any earlier server is stopped before a new one starts.
        stop();
        int port = freePort();
        // Falls back to the working directory when basedir is unset.
        String base = System.getProperty("basedir", new File("").getAbsolutePath());
        process = new ProcessBuilder("python3", new File(base, "stubs/server/conference_server.py").getPath(),
                String.valueOf(port)).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // Blocks until the server prints its first line; "listening" marks it ready for requests.
        String line = out.readLine();
        if (line == null || !line.startsWith("listening")) {
            throw new IOException("stand-in server did not start: " + line);
        }
        // Keeps reading the server's output so it never blocks on a full pipe.
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // the server's request log is not needed
                }
            } catch (IOException ignored) {
            }
        });
        // A daemon thread does not keep the JVM alive after the tests.
        drain.setDaemon(true);
        drain.start();
        origin = "http://127.0.0.1:" + port;
        // The app takes its server address from this property.
        System.setProperty("server.origin", origin);
        return origin;
    }

    /** A test's rule that starts a fresh server before each test and stops it after. */
    public static ExternalResource server() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                start();
            }

            @Override
            protected void after() {
                stop();
            }
        };
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Points the app at the stand-in (true) or at a local port where no server answers (false). */
    public static void reachServer(boolean reachable) throws IOException {
        // Nothing listens on a freshly freed port, so requests there fail to connect.
        System.setProperty("server.origin", reachable ? origin : "http://127.0.0.1:" + freePort());
    }

    /** Stops the server. */
    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            // Reset so a second stop does nothing.
            process = null;
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on background threads). */
    public static void waitUntil(Callable<Boolean> condition) {
        // The 30 s deadline is wall-clock time, not the looper's clock.
        long deadline = System.currentTimeMillis() + 30000;
        try {
            // A condition already true skips the loop but still gets the final idle.
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting for the app");
                }
                // Runs callbacks that background threads posted; the sleep gives them time to post
                // more.
                idle();
                Thread.sleep(20);
            }
            // Runs whatever the last reply posted before the caller checks state.
            idle();
        } catch (Exception e) {
            // fail throws an Error, so it passes this catch unwrapped; exceptions from the
            // condition are wrapped.
            throw new AssertionError(e);
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        // Runs only tasks already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one starts, waited for while the clock runs on (the launcher waits 1.5 s). */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            // getNextStartedActivity removes the intent it returns, so it is kept here.
            if ((next[0] = shadowOf(activity).getNextStartedActivity()) == null) {
                // Moves the clock 100 ms per round, so delayed starts come due; the launcher's 1.5
                // s takes 15 rounds.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Starts the launcher (MainActivity) and returns the intent of the screen it opens. */
    public static Intent launch() {
        return nextStarted(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Types the user and password into the login screen and taps its button. */
    public static LoginActivity logInOnScreen(LoginActivity login, String user, String password) {
        login.usernameEdit.setText(user);
        login.passwordEdit.setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in on the login screen and returns the intent of the conference list it opens. */
    public static Intent logIn(String user, String password) {
        return nextStarted(logInOnScreen(Robolectric.buildActivity(LoginActivity.class).setup().get(), user, password));
    }

    /** Opens the conference list from the intent that starts it (null: a plain start, which fetches the list). */
    public static SelectConferenceFragment conferenceList(Intent intent) {
        SelectedConferenceActivity activity = Robolectric.buildActivity(SelectedConferenceActivity.class, intent).setup().get();
        return (SelectConferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_selected_conference);
    }

    /** Taps the conference's row once the list has loaded and returns the intent (MenuActivity) the tap starts. */
    public static Intent tapConference(SelectConferenceFragment list, int code) {
        waitUntil(() -> !list.conferencesByGroup.isEmpty());
        Activity activity = list.getActivity();
        // the list's groups, in the order it shows them
        int[] groups = {R.string.current, R.string.upcoming, R.string.past};
        for (int group = 0; group < groups.length; group++) {
            // Groups are keyed by their displayed names.
            List<Conference> conferences = list.conferencesByGroup.get(activity.getString(groups[group]));
            for (int child = 0; conferences != null && child < conferences.size(); child++) {
                if (conferences.get(child).code == code) {
                    tap(list.conferencesList, group, child);
                    Intent next = nextStarted(activity);
                    assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
                    return next;
                }
            }
        }
        throw new AssertionError("no conference " + code + " on the list");
    }

    /** Logs in, taps the conference on the list the login opens and returns the intent the tap starts. */
    public static Intent chooseConference(String user, String password, int code) {
        return tapConference(conferenceList(logIn(user, password)), code);
    }

    /** Logs in, chooses the conference and opens MenuActivity (on Home) from the intent the tap starts. */
    public static MenuActivity openConference(String user, String password, int code) {
        return Robolectric.buildActivity(MenuActivity.class, chooseConference(user, password, code)).setup().get();
    }

    /** Taps a row as the list reports a tap; the group is expanded first. */
    public static void tap(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        // Flat positions count group headers and expanded children. With only group 0 expanded,
        // its child 0 sits at position 1.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // getChildAt counts only visible rows, so the first visible position is subtracted.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    /** The screen shown in R.id.container, once pending fragment transactions have run. */
    public static Fragment screen(FragmentActivity activity) {
        // Fragment commits are deferred; this applies them before reading the container.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The text of the view with this id in the given view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the view with this id in the latest dialog, or null when there is none. */
    public static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Installs a package of this name, as if that app were on the device. */
    public static void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits for a dialog other than the given one (null: any) that is no progress dialog, and returns it. */
    public static Dialog nextDialog(Dialog shown) {
        // Progress dialogs show while a request runs, so they are skipped to reach the dialog that
        // answers it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != shown
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** Runs a spoken-feedback accessibility service (a screen reader) on the device and turns accessibility on. */
    public static void runScreenReader() {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName reader = new ComponentName("com.example.screenreader", "com.example.screenreader.ReaderService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(reader);
        IntentFilter filter = new IntentFilter("android.accessibilityservice.AccessibilityService");
        filter.addCategory("android.accessibilityservice.category.FEEDBACK_SPOKEN");
        shadowOf(app.getPackageManager()).addIntentFilterForService(reader, filter);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = reader;
        // The reader must be listed as running, as well as installed, to count as active.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
    }

    /** Runs the clock on until the view gets its focus event, and checks that it came on the main thread. */
    public static void assertFocusedOnTheMainThread(View view) {
        // A thread-safe list, since the event may be sent from any thread.
        List<Thread> threads = new CopyOnWriteArrayList<>();
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                if (eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
                    threads.add(Thread.currentThread());
                }
            }
        });
        waitUntil(() -> {
            // Moves the clock 100 ms per round, so delayed focus requests come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !threads.isEmpty();
        });
        // Checks the thread of the first focus event only.
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
    }
}
