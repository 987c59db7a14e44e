/*
 * Robolectric tests that drive MenuActivity through the photo feed, the swipeable gallery and the
 * full-screen picture viewer, and check both the screen and what the server holds. Each test
 * starts in openFeed, which builds the activity for a chosen conference and opens the feed;
 * openGallery then taps a grid cell. Upload tests register a fake camera or gallery app with
 * installApp so the add-photo popup has something to start, and pickAndReturn hands the picked
 * result back through the shadow activity. serverPhotos asks the app's own ConferenceApi for the
 * list and blocks on a Reply, so assertions see the server's state and not only the fragment's
 * copy.
 */
package evrotor.conferences;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import app.agenda.ConferenceApi;
import app.agenda.ResponseCallback;
import app.agenda.TextToSpeechSpeaker;
import app.conference.model.Photo;
import app.ui.PhotoFeedFragment;
import app.ui.PhotoGalleryFragment;
import app.ui.PictureViewerFragment;
import app.util.SelectionHolder;
import evrotor.conferences.activities_fragments.MenuActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /**
     * A JUnit ExternalResource, so its before and after steps wrap every test; URLs in the
     * assertions are built on TestHost.origin.
     */
    @Rule
    public final ExternalResource server = TestHost.server();
    /**
     * Set by openFeed, or directly in the offline test, which builds the activity without keeping
     * a controller.
     */
    private MenuActivity activity;
    /**
     * Kept so a test can walk the activity through pause, stop, restart and resume on the same
     * instance.
     */
    private ActivityController<MenuActivity> controller;

    @Before
    public void setUp() {
        // Both are static fields and could keep a value from an earlier test; the viewer test
        // reads pictureUrl and the speech test waits for tts to become non-null.
        SelectionHolder.pictureUrl = null;
        TextToSpeechSpeaker.tts = null;
    }

    @Test
    public void feedShowsEachPhotoFromTheServer() {
        // Conference 101 has three photos on the server, and openFeed only returns once all three
        // cells exist.
        PhotoFeedFragment feed = openFeed(101);
        GridView grid = feed.photoGrid;
        // Glide loads the three in any order
        TestHost.waitUntil(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.imageView)).getDrawable() != null);
        // The thumbnail URL is absolute on the test server's origin, which shows the feed keeps
        // the URL the server sent for photo 1 at index 0.
        assertEquals(TestHost.origin + "/images/photo-1.png", feed.photos.get(0).thumbnailUrl);
        // The per-cell progress bar is hidden once Glide has delivered that cell's drawable.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.imageProgressBar).getVisibility());
        assertEquals(View.GONE, feed.rootView.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void feedWithoutPhotosShowsTheEmptyView() {
        // Conference 102 has no photos, so openFeed skips its three-photo wait and this test waits
        // for the empty view instead.
        PhotoFeedFragment feed = openFeed(102);
        View empty = feed.rootView.findViewById(android.R.id.empty);
        // The empty view is only shown after the load answers, so checking it at once would race
        // the request.
        TestHost.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, feed.photoGrid.getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoIsScaledSentAndShownFirst() throws Exception {
        PhotoFeedFragment feed = openFeed(101);
        // Scheme null: the capture intent carries no data Uri, so the filter must not demand one
        // or the intent would not resolve.
        installApp("camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        // A 160 by 120 shot arrives at the server as 600 by 450, so the app scales it up by 3.75
        // and keeps the 4:3 ratio.
        Bitmap shot = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        // Popup item 1 is the camera; the picture travels as the Bitmap in the "data" extra, as a
        // camera's small result does.
        pickAndReturn(feed, 1, new Intent().putExtra("data", shot));

        // The upload adds a fourth photo and puts it first; fileId "4" follows the three the
        // conference already had.
        TestHost.waitUntil(() -> feed.photos.size() == 4);
        assertEquals("4", feed.photos.get(0).fileId);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        ArrayList<Photo> listed = serverPhotos();
        assertEquals("4", listed.get(0).fileId);
        // Reading the original back over HTTP checks the stored image itself, not the app's local
        // copy.
        BufferedImage sent = ImageIO.read(new URL(listed.get(0).originalUrl));
        assertEquals(600, sent.getWidth());
        assertEquals(450, sent.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = PhotoTest.AndroidMediaStore.class)
    public void galleryPickIsReadFromItsUriAndSent() throws Exception {
        PhotoFeedFragment feed = openFeed(101);
        // The "content" scheme lets the filter match intents whose data is a content Uri.
        installApp("gallery", Intent.ACTION_PICK, "content");
        Bitmap picked = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/42");
        // Opening this Uri through the activity's ContentResolver now yields the PNG bytes encoded
        // just above.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Popup item 0 is the gallery; the result carries only the picked Uri.
        pickAndReturn(feed, 0, new Intent().setData(uri));

        TestHost.waitUntil(() -> feed.photos.size() == 4);
        assertEquals("4", serverPhotos().get(0).fileId);
        BufferedImage sent = ImageIO.read(new URL(feed.photos.get(0).originalUrl));
        // A 320-wide gallery pick reaches the server at 320, unlike the camera shot, which is
        // scaled.
        assertEquals(320, sent.getWidth());
    }

    @Test
    public void videoFromTheGalleryIsRefused() {
        PhotoFeedFragment feed = openFeed(101);
        installApp("gallery", Intent.ACTION_PICK, "content");
        // The Uri points into the video collection, which the app rejects before any upload.
        pickAndReturn(feed, 0, new Intent().setData(Uri.parse("content://media/external/video/media/7")));

        // The refusal shows the format dialog, no toast, and the server list stays at the original
        // three.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.incorrect_file_format), TestHost.dialogText(R.id.view_dialog_single_btn_title));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(3, serverPhotos().size());

        // a camera photo taken after the refusal is sent
        installApp("camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        // Proves the refusal left the upload flow usable: a camera shot afterwards reaches the
        // server as the fourth photo.
        pickAndReturn(feed, 1, new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        TestHost.waitUntil(() -> serverPhotos().size() == 4);
    }

    @Test
    public void deleteModeRemovesTheConfirmedPhoto() {
        PhotoFeedFragment feed = openFeed(101);
        GridView grid = feed.photoGrid;
        // The delete button switches every cell into delete mode, which shows its minus button
        // after layout.
        feed.rootView.findViewById(R.id.btn_delete_photo).performClick();
        TestHost.idle();
        View minus = grid.getChildAt(0).findViewById(R.id.btn_minus);
        assertEquals(View.VISIBLE, minus.getVisibility());

        // The minus button asks for confirmation first; view_call_dialog_call is the dialog's
        // confirm button.
        minus.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.title_to_alert_delete_photo), TestHost.dialogText(R.id.view_dialog_single_btn_title));
        dialog.findViewById(R.id.view_call_dialog_call).performClick();

        // Photo 1 is removed both in the feed and on the server, so "2" becomes first in each.
        TestHost.waitUntil(() -> feed.photos.size() == 2);
        assertFalse(dialog.isShowing());
        assertEquals(2, grid.getChildCount());
        assertEquals("2", feed.photos.get(0).fileId);
        ArrayList<Photo> listed = serverPhotos();
        assertEquals(2, listed.size());
        assertEquals("2", listed.get(0).fileId);
    }

    @Test
    public void refusedDeleteKeepsTheDialogAndThePhotos() {
        PhotoFeedFragment feed = openFeed(101);
        feed.rootView.findViewById(R.id.btn_delete_photo).performClick();
        TestHost.idle();
        View minus = feed.photoGrid.getChildAt(0).findViewById(R.id.btn_minus);
        // Tapping the same minus twice opens two confirmation dialogs for photo 1 before either is
        // answered.
        minus.performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        minus.performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.view_call_dialog_call).performClick();
        TestHost.waitUntil(() -> feed.photos.size() == 2);

        // the photo is gone on the server, so it refuses the second delete
        second.findViewById(R.id.view_call_dialog_call).performClick();
        // After the server refuses, the dialog stays open and its details view holds the server's
        // message; the feed keeps two photos.
        TestHost.nextDialog(second);
        assertEquals("No item with fid 1", TestHost.dialogText(R.id.view_dialog_single_btn_details));
        assertTrue(second.isShowing());
        assertEquals(2, feed.photos.size());
    }

    @Test
    public void galleryOpensAtTheTappedPhotoAndArrowsMove() {
        // Tapping cell 1 must open the pager on page 1 of the same three photos.
        PhotoGalleryFragment gallery = openGallery(1);
        ViewPager pager = gallery.viewPager;
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Waits for Glide to fill the shown page's image before checking the arrows.
        TestHost.waitUntil(() -> ((ImageView) shownPage(pager).findViewById(R.id.pager_image)).getDrawable() != null);
        assertEquals(View.VISIBLE, gallery.leftButton.getVisibility());
        assertEquals(View.VISIBLE, gallery.rightButton.getVisibility());

        // From page 1 the right arrow reaches the last page, 2, and hides itself; two left taps
        // reach page 0 and hide the left arrow.
        gallery.rightButton.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, gallery.rightButton.getVisibility());
        gallery.leftButton.performClick();
        gallery.leftButton.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, gallery.leftButton.getVisibility());
    }

    @Test
    public void pageTapOpensThatPictureFullScreen() {
        // Page 2 is the third photo, so the viewer must get photo-3.png through
        // SelectionHolder.pictureUrl.
        PhotoGalleryFragment gallery = openGallery(2);
        shownPage(gallery.viewPager).performClick();
        TestHost.idle();

        PictureViewerFragment viewer = (PictureViewerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PictureViewerFragment.class.getSimpleName());
        assertNotNull(viewer);
        assertEquals(TestHost.origin + "/images/photo-3.png", SelectionHolder.pictureUrl);
        // the loading dialog goes once Glide has the picture
        TestHost.waitUntil(() -> viewer.progressDialog == null && viewer.imageView.getDrawable() != null);

        // the user leaves the app and comes back
        controller.pause().stop().restart().start().resume();
        viewer.closeButton.performClick();
        TestHost.idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(PhotoGalleryFragment.class.getSimpleName()));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PictureViewerFragment.class.getSimpleName()));
    }

    @Test
    public void galleryIsAnnouncedWhenASpokenFeedbackServiceRuns() {
        // With a spoken-feedback service running, opening the gallery schedules an announcement.
        TestHost.runScreenReader();

        openGallery(0);
        // the engine is created after two seconds; it reports itself ready as an engine would
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The speaker is created on a delayed task, so the wait covers the background part after
        // the two idle seconds.
        TestHost.waitUntil(() -> TextToSpeechSpeaker.tts != null);
        ShadowTextToSpeech speech = shadowOf(TextToSpeechSpeaker.tts);
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // QUEUE_FLUSH means the title replaces anything still being spoken.
        assertEquals("View Photos from conference", speech.getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_FLUSH, speech.getQueueMode());
    }

    @Test
    public void cameraResultWithoutAPictureSendsNothing() {
        PhotoFeedFragment feed = openFeed(101);
        installApp("camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        // A result intent with no "data" extra carries no picture, so nothing may be added locally
        // or on the server.
        pickAndReturn(feed, 1, new Intent());
        assertEquals(3, feed.photos.size());
        assertEquals(3, serverPhotos().size());
    }

    @Test
    public void feedThatCannotLoadShowsTheEmptyViewUntilTheNetworkReturns() throws Exception {
        Intent chosen = TestHost.chooseConference("organizer", "secret1", 101);
        // The server is unreachable before the activity exists, so the first feed load fails.
        TestHost.reachServer(false);
        activity = Robolectric.buildActivity(MenuActivity.class, chosen).setup().get();
        activity.onChildSelected(2, 0);
        PhotoFeedFragment feed = (PhotoFeedFragment) TestHost.screen(activity);
        View empty = feed.rootView.findViewById(android.R.id.empty);
        TestHost.waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        TestHost.reachServer(true);
        // The feed listens for this local broadcast and reloads; once the server answers, the
        // three cells appear and the empty view hides again.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("NetworkChanged").putExtra("status", 2));
        TestHost.waitUntil(() -> feed.photoGrid.getChildCount() == 3);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void pictureThatFailsToLoadClosesItsLoadingDialog() throws Exception {
        PhotoGalleryFragment gallery = openGallery(2);
        // the network goes, and the picture is in no cache
        TestHost.stop();
        Glide.get(activity).clearMemory();
        // Glide's clearDiskCache must run off the main thread; join waits for it before the tap.
        Thread clear = new Thread(() -> Glide.get(activity).clearDiskCache());
        clear.start();
        clear.join();
        shownPage(gallery.viewPager).performClick();
        TestHost.idle();

        PictureViewerFragment viewer = (PictureViewerFragment) TestHost.screen(activity);
        Dialog loading = ShadowDialog.getLatestDialog();
        // A failed load must still dismiss the loading dialog and clear the viewer's reference to
        // it.
        TestHost.waitUntil(() -> !loading.isShowing());
        assertNull(viewer.progressDialog);
    }

    /** Logs in as the organizer, chooses the conference and opens the photo feed from the drawer. */
    private PhotoFeedFragment openFeed(int conferenceId) {
        // The organizer account logs into the chosen conference; setup() runs create, start and
        // resume.
        controller = Robolectric.buildActivity(MenuActivity.class, TestHost.chooseConference("organizer", "secret1", conferenceId)).setup();
        activity = controller.get();
        activity.onChildSelected(2, 0);
        TestHost.idle();
        PhotoFeedFragment feed = (PhotoFeedFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PhotoFeedFragment.class.getSimpleName());
        // Only conference 101 is known to have three photos; for other ids the caller waits for
        // its own condition.
        if (conferenceId == 101) {
            TestHost.waitUntil(() -> feed.photos.size() == 3 && feed.photoGrid.getChildCount() == 3);
        }
        return feed;
    }

    private PhotoGalleryFragment openGallery(int index) {
        GridView grid = openFeed(101).photoGrid;
        // Position and id are both the index, matching what the grid passes for a real tap.
        grid.performItemClick(grid.getChildAt(index), index, index);
        TestHost.idle();
        return (PhotoGalleryFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PhotoGalleryFragment.class.getSimpleName());
    }

    /** The pager page that is on screen. */
    private static View shownPage(ViewPager pager) {
        // ViewPager keeps neighbouring pages as children too, so child order does not give the
        // page; the shown one starts where the pager is scrolled to.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** Installs an app whose activity answers the action, as a camera or gallery app would. */
    private void installApp(String name, String action, String scheme) {
        ComponentName component = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents started with startActivity only resolve to filters that include
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        // Adds the activity first, since the filter is attached to an existing component.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Chooses the add-photo popup item and returns the picked result to the app as Android does. */
    private void pickAndReturn(PhotoFeedFragment feed, int item, Intent result) {
        feed.addPhotoButton.performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        popup.performItemClick(item);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Fails here when the chosen popup item started no activity for a result.
        assertNotNull(started);
        // Delivers RESULT_OK with the given intent as if the started app had finished.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        TestHost.idle();
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Photo> serverPhotos() {
        Reply reply = new Reply();
        // Uses the app's own API client, so the list is parsed exactly as the feed parses it.
        ConferenceApi.getInstance(activity).getPhotos(true, reply);
        TestHost.waitUntil(() -> reply.done);
        // On error done is set but result stays null, so the cast returns null.
        return (ArrayList<Photo>) reply.result;
    }

    /** Robolectric's MediaStore.Images.Media.getBitmap returns a blank image; this one decodes the Uri as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class AndroidMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // The reflector with @Direct calls the framework method body rather than this shadow,
            // so it does not recurse and the real decode reads from the ContentResolver.
            return reflector(Media.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Media {
            @Static
            @Direct
            Bitmap getBitmap(ContentResolver resolver, Uri uri);
        }
    }

    /**
     * Collects one API callback so a test can poll for it.
     */
    private static class Reply implements ResponseCallback {
        /**
         * Volatile because the callback may run on another thread while waitUntil polls; writing
         * result before done makes result visible once done reads true.
         */
        volatile boolean done;
        Object result;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(Throwable error) {
            // Errors only end the wait; result keeps its null.
            done = true;
        }
    }
}
