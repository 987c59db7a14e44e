/*
 * Shows a pager of photos passed in the fragment arguments, opened at a chosen index, with a page
 * indicator and previous and next arrow buttons. The arrow listeners and the page-scroll callback
 * all call updateArrowVisibility, which hides any arrow with no page beyond it. On each resume, if
 * an accessibility service is enabled, a delayed runnable speaks through a shared text-to-speech
 * speaker.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.InfoPagerAdapter;
import app.agenda.TextToSpeechSpeaker;
import app.conference.model.Photo;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

import evrotor.conferences.R;
import evrotor.conferences.managers.MyApplication;

public class PhotoGalleryFragment extends Fragment implements ViewPager.OnPageChangeListener {

    public ArrayList<Photo> photos;
    public View rootView;
    public ImageButton leftButton;
    public ImageButton rightButton;
    public ViewPager viewPager;
    public int selectedIndex;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both arguments are required: the photo list and the starting index, which is unboxed
        // from Integer and throws if absent.
        photos = (ArrayList<Photo>) getArguments().getSerializable("fragment.PhotoGalleryFragment");
        selectedIndex = (Integer) getArguments().getSerializable("index_photo_selected");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_photo_gallery, container, false);

        leftButton = rootView.findViewById(R.id.photo_gallery_btn_left);
        rightButton = rootView.findViewById(R.id.photo_gallery_btn_right);

        viewPager = rootView.findViewById(R.id.pager);
        InfoPagerAdapter adapter = new InfoPagerAdapter(getActivity(), photos, viewPager);

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(this);

        PageIndicatorView pageIndicatorView = rootView.findViewById(R.id.indicator);
        pageIndicatorView.setViewPager(viewPager);

        // Converts 5 dp to pixels for the indicator dots, e.g. 10 px at density 2.
        float radiusPx = 5 * getResources().getDisplayMetrics().density;
        pageIndicatorView.setBackgroundColor(Color.TRANSPARENT);
        pageIndicatorView.setRadius(radiusPx);
        pageIndicatorView.setSelectedColor(Color.rgb(250, 96, 69));
        pageIndicatorView.setUnselectedColor(Color.WHITE);

        // Moves to the chosen photo before the arrows are first computed, so their initial state
        // matches that page.
        viewPager.setCurrentItem(selectedIndex);

        rightButton.setOnClickListener(new NextPhotoClickListener(this));
        leftButton.setOnClickListener(new PreviousPhotoClickListener(this));
        updateArrowVisibility();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on the main thread after a two second delay; the first run creates the shared
        // TextToSpeech engine with the speaker as its init listener, and later runs speak at once.
        Runnable speakRunnable = new Runnable()
        {
            public void run()
            {
                TextToSpeechSpeaker speaker = TextToSpeechSpeaker.INSTANCE;
                AccessibilityManager accessibilityManager =
                    (AccessibilityManager) MyApplication.appContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
                // Nothing is spoken when no accessibility service is enabled.
                boolean isAccessibilityEnabled = accessibilityManager.isEnabled();
                if (isAccessibilityEnabled) {
                    // The engine field is static on TextToSpeechSpeaker, so only the first run
                    // across all gallery instances sets the text and creates it.
                    if (TextToSpeechSpeaker.tts == null) {
                        speaker.text = "View Photos from conference";
                        TextToSpeechSpeaker.tts = new TextToSpeech(MyApplication.appContext, speaker);
                    } else {
                        speaker.speak();
                    }
                }
            }
        };
        // Each resume posts it once more on the gallery's view.
        rootView.postDelayed(speakRunnable, 2000);
    }

    /**
     * Left is hidden on index 0 and right on the last index; with 3 photos, index 1 shows both,
     * and with a single photo both are hidden.
     */
    public final void updateArrowVisibility() {
        int currentIndex = viewPager.getCurrentItem();

        if (currentIndex < 1) {
            leftButton.setVisibility(View.INVISIBLE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }

        if (currentIndex < photos.size() - 1) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Refreshing on every scroll frame keeps the arrows in step with swipes, which do not go
        // through the button listeners.
        updateArrowVisibility();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
