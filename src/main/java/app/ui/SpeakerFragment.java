/*
 * Shows one speaker's name, affiliation with country, photo, and either an HTML description or a
 * list of the speaker's sessions. The Speaker is read from the fragment arguments in onCreate.
 * onCreateView builds the views from it. onResume later moves accessibility focus to the title.
 */
package app.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.adapter.SessionAdapter;
import app.conference.model.Speaker;
import evrotor.conferences.R;

public class SpeakerFragment extends Fragment {

    public View rootView;
    public TextView nameView;
    public TextView detailsView;
    public TextView aboutView;

    public ListView itemsList;
    public ImageView photoView;
    public Speaker lecturer;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Arguments must hold a Serializable Speaker under the key Lecturer; without them this
        // fails before any view exists.
        lecturer = (Speaker) getArguments().getSerializable("Lecturer");

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Move accessibility focus to the title once the screen has settled
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread and uses rootView as it stands when the delay expires.
                rootView.findViewById(R.id.text_v_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        };
        // The title is focused 3 seconds after resume, posted to the UI thread through rootView.
        rootView.postDelayed(runnable, 3000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because onResume posts the focus runnable through it, and onResume runs
        // after onCreateView.
        rootView = inflater.inflate(R.layout.fragment_one_speaker, container, false);

        TextView title = rootView.findViewById(R.id.text_v_title);
        nameView = rootView.findViewById(R.id.text_v_name);
        detailsView = rootView.findViewById(R.id.text_v_speaker_details);
        aboutView = rootView.findViewById(R.id.text_v_about_speaker);
        itemsList = rootView.findViewById(R.id.list_view_items);
        photoView = rootView.findViewById(R.id.image_speaker);

        rootView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // A null or empty name leaves the layout's own text in place.
        if (lecturer.name != null && lecturer.name.length() > 0) {
            nameView.setText(lecturer.name);
        }
        String details = "";

        // With a country the details show the affiliation, then the country on a second line;
        // otherwise they show the affiliation alone.
        if (lecturer.country != null && lecturer.country.length() > 0) {
            details = lecturer.affiliation + "\n" + lecturer.country;
            detailsView.setText(details);
        } else {
            details = lecturer.affiliation;
            detailsView.setText(details);

        }

        // A description replaces the session list, and the two views are toggled so only one of
        // them is visible.
        if (lecturer.description != null && lecturer.description.length() > 0) {
            itemsList.setVisibility(View.GONE);
            aboutView.setVisibility(View.VISIBLE);
            aboutView.setText(Html.fromHtml(lecturer.description));

            // Lets the about text scroll inside its own view.
            aboutView.setMovementMethod(new ScrollingMovementMethod());

        } else {
            itemsList.setVisibility(View.VISIBLE);
            aboutView.setVisibility(View.GONE);

            // With no lectures the list stays visible but gets no adapter.
            if (lecturer.lectures != null && lecturer.lectures.size() > 0) {
                itemsList.setAdapter(new SessionAdapter((AppCompatActivity) getActivity(), lecturer.lectures));
            }
        }

        if (lecturer.photo != null && lecturer.photo.length() > 0) {
            // Glide shows the speaker_details drawable while loading and on failure.
            Glide.with(getActivity()).load(lecturer.photo)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.speaker_details)
                            .error(R.drawable.speaker_details))
                    .into(photoView);
            // A loaded photo is fitted inside the view; without a photo the view's current image
            // is centered unscaled.
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        } else {
            photoView.setScaleType(ImageView.ScaleType.CENTER);
        }
        return rootView;
    }
}
