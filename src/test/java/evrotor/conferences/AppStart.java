/*
 * Launches the app from its launcher intent under Robolectric. If the properties are given, it
 * logs in, then taps a conference row and a drawer row. It prints the visible text of the screen
 * it ends on and saves that screen as a PNG. Every step goes through settle(), which advances the
 * main looper and builds each activity the app starts, so each step returns whichever activity is
 * now in front. TestHost.start() runs before the launch, and TestHost.stop() runs in finally even
 * when a row is not found.
 */
package evrotor.conferences;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import evrotor.conferences.activities_fragments.LoginActivity;
import evrotor.conferences.activities_fragments.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test; `mvn test` leaves it out): runs the app from its launcher against the
 * stand-in server, as Android would, and prints and draws the screen it reaches.
 * mvn -q test -Dtest=AppStart [-Dusername=.. -Dpassword=.. [-Dconference=.. [-Dscreen=..]]]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestHost.start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("evrotor.conferences", MainActivity.class.getName());
            // setup() takes MainActivity through create, start and resume. settle() waits at least
            // 2000 ms, which is longer than MainActivity's 1500 ms splash delay, so the posted
            // launch fires inside the wait.
            Activity activity = settle(Robolectric.buildActivity(MainActivity.class, launcher).setup().get());
            String username = System.getProperty("username");
            // Login is attempted only when a username is given and the app actually landed on the
            // login screen.
            if (username != null && activity instanceof LoginActivity) {
                activity = settle(TestHost.logInOnScreen((LoginActivity) activity, username, System.getProperty("password", "")));
            }
            // When its property is absent, tapRow returns the activity unchanged, so both taps are
            // optional.
            activity = tapRow(activity, System.getProperty("conference"));
            activity = tapRow(activity, System.getProperty("screen"));
            System.out.println("Screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "  ");
            // This is the last dialog created in the run, and it may already be dismissed, so only
            // one still showing is printed and drawn.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
            File png = new File("target/start-screen.png");
            draw(activity, dialog != null && dialog.isShowing() ? dialog : null, png);
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            TestHost.stop();
        }
    }

    /** Runs the main looper until the app is quiet, building each activity it starts as the OS would. */
    @SuppressWarnings("unchecked")
    private static Activity settle(Activity activity) throws Exception {
        long quietSince = System.currentTimeMillis();
        long quiet;
        // The loop runs until 2000 ms have passed since the latest activity start, and goes on
        // while a ProgressDialog shows, up to 20000 ms. For example, a progress dialog showing
        // from 1 s to 7 s ends the loop just after 7 s, and one that never closes stops it at 20
        // s.
        while ((quiet = System.currentTimeMillis() - quietSince) < 2000 || (loading() && quiet < 20000)) {
            // Each pass advances the paused main looper by 100 ms of simulated time; the real 20
            // ms sleep lets other threads run and post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Robolectric only records a started activity, so it is built here, and the quiet
            // clock restarts so the new screen gets its own 2000 ms.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(screen, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
        }
        return activity;
    }

    private static boolean loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    /** Taps the list row (conference or drawer entry) whose text holds the given words. */
    private static Activity tapRow(Activity activity, String words) throws Exception {
        if (words == null) {
            return activity;
        }
        // Matching is a case-insensitive substring test on the row's joined texts; the first row
        // in depth-first order wins.
        View row = findRow(activity.getWindow().getDecorView(), words.toLowerCase());
        if (row == null) {
            throw new IllegalArgumentException("no row shows \"" + words + "\"");
        }
        // findRow only returns direct children of an ExpandableListView, so the cast holds.
        // Clicking through the list runs the list's own click handling, as a real tap would.
        ExpandableListView list = (ExpandableListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        return settle(activity);
    }

    private static View findRow(View view, String words) {
        // A row is any direct child of an ExpandableListView; its own visibility is not checked.
        if (view.getParent() instanceof ExpandableListView && texts(view).toLowerCase().contains(words)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = findRow(((ViewGroup) view).getChildAt(i), words);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Prints the visible texts and buttons; each list row on one line. */
    private static void print(View view, String indent) {
        // isShown checks the whole ancestor chain, so views inside a hidden group are skipped too.
        if (!view.isShown()) {
            return;
        }
        // A child of a list is printed as one line of joined texts rather than view by view.
        if (view.getParent() instanceof AdapterView || view.getParent() instanceof RecyclerView) {
            String row = texts(view);
            if (!row.isEmpty()) {
                System.out.println(indent + "row: " + row);
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The transformation is applied so that a password field prints in its masked form,
            // not the typed text.
            CharSequence text = textView.getTransformationMethod() == null ? textView.getText()
                    : textView.getTransformationMethod().getTransformation(textView.getText(), textView);
            // An empty field shows its hint in parentheses instead.
            if (text.length() == 0 && textView.getHint() != null) {
                text = "(" + textView.getHint() + ")";
            }
            if (text.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Newlines become spaces so that a row stays on one printed line.
            return ((TextView) view).getText().toString().trim().replace('\n', ' ');
        }
        StringBuilder all = new StringBuilder();
        // Visibility is checked only for groups; a TextView's text is taken whatever its own
        // visibility.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    // Parts are joined with " | ", so a row with a title and a date prints as
                    // "Title | Date".
                    all.append(all.length() > 0 ? " | " : "").append(text);
                }
            }
        }
        return all.toString();
    }

    /** Draws the screen (and a dialog over it) into a PNG. */
    private static void draw(Activity activity, Dialog dialog, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The decor is measured and laid out again at exactly the display size, taken from the
        // configured qualifiers, so the drawing fills the whole bitmap.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            // The dialog gets 90% of the width and at most the full height; for example, a 1000 px
            // display gives a 900 px dialog.
            top.measure(View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
            // Alpha 120 of 255 dims the screen to about 47% black before the dialog is drawn over
            // it.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            // Centres the dialog: width/20 is half of the remaining 10% of the width, and half of
            // the leftover height goes above it.
            canvas.translate(width / 20f, (height - top.getMeasuredHeight()) / 2f);
            top.draw(canvas);
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
