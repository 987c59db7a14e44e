/*
 * Shows a searchable list of speakers and opens a speaker's details when one is tapped.
 * onCreateView builds the views and adapter and posts a SpeakerLoader, which fills speakers and
 * the adapter. Typing in the search field calls filterSpeakers, which rebuilds the adapter from
 * speakers by a case-insensitive substring match on the name. onResume resets the search and
 * registers a local "NetworkChanged" receiver that reloads while the list is empty; onPause
 * removes it. The host activity must implement FragmentCallback, which receives the details
 * fragment to show.
 */
package evrotor.conferences.activities_fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.agenda.SystemUtil;
import app.conference.model.Speaker;
import app.ui.SpeakerFragment;
import app.util.DateFormatter;
import app.util.ViewUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Locale;

import evrotor.conferences.R;
import evrotor.conferences.managers.MyApplication;

/**
 * Speakers list.
 */
public class SpeakersFragment extends CallbackFragment implements View.OnClickListener {
    /**
     * Public so that SpeakerLoader can find the title and empty views through it.
     */
    public View rootView;
    public EditText searchEditText;
    public TextView closeButton;
    public ImageView searchIcon;
    public LinearLayout searchLayout;
    /**
     * speakers is the full loaded set; filteredSpeakers is the subset currently shown and is
     * rebuilt on each filter call.
     */
    public ArrayList<Speaker> filteredSpeakers, speakers;
    public SpeakerAdapter adapter;
    public ListView listView;
    /**
     * Set in onAttach and cleared in onDetach, so item clicks rely on the fragment being attached.
     */
    public FragmentCallback callbacks;


    // Network BroadcastReceiver
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A network change triggers a reload only when nothing is loaded yet, so existing data
            // is not fetched again.
            if (speakers == null || speakers.size() == 0)
                new Handler().post(new SpeakerLoader(SpeakersFragment.this));
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement FragmentCallback fails here at attach time, not at
            // the first item click.
            callbacks = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement InternalFragmentCallbacks.");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both lists are created before any loader or filter runs, so filterSpeakers never sees
        // null lists, even when onResume runs before the data arrives.
        filteredSpeakers = new ArrayList<>();
        speakers = new ArrayList<>();
        rootView = inflater.inflate(R.layout.fragment_speakers, container, false);


        listView = rootView.findViewById(R.id.listView_speakers);

        searchEditText = rootView.findViewById(R.id.textViewSearch);
        searchIcon = rootView.findViewById(R.id.searchIcon);
        searchIcon.setOnClickListener(this);

        searchLayout = rootView.findViewById(R.id.searchLayout);
        closeButton = rootView.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);

        // While an accessibility service runs, the search icon is pinned to the parent's left edge
        // through its RelativeLayout rule.
        if (SystemUtil.isAccessibilityServiceRunning()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchIcon.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            searchIcon.setLayoutParams(params);
        }

        adapter = new SpeakerAdapter(getActivity(), R.layout.list_speaker_item);
        listView.setAdapter(adapter);

        // Posting defers the load to a later message on this thread, after onCreateView has
        // returned the finished view.
        new Handler().post(new SpeakerLoader(this));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the adapter's current, possibly filtered rows, so it picks
                // the speaker the user actually sees.
                Speaker speaker = adapter.getItem(position);
                Fragment speakerFragment = new SpeakerFragment();
                Bundle bundle = new Bundle();
                // The details fragment receives the speaker under the key "Lecturer".
                bundle.putSerializable("Lecturer", speaker);
                speakerFragment.setArguments(bundle);
                callbacks.accept(speakerFragment);
                DateFormatter.hideKeyboard(searchEditText);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every text change, so the list narrows as each character is
                // typed.
                filterSpeakers();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a key event for Enter hides the keyboard and is consumed. IME actions that
                // arrive with a null event return false and get the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    // Detach
    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to the activity after detaching.
        callbacks = null;
    }


    @Override
    public void onPause() {
        // This undoes the registration made in onResume(), so each registration has one matching removal.
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(networkReceiver);
        DateFormatter.hideKeyboard(searchEditText);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each time onResume() runs, the search is reset: the bar is hidden, the text cleared and the
        // full list shown, all before the receiver is registered.
        searchLayout.setVisibility(View.GONE);
        searchEditText.setText("");
        filterSpeakers();
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(
                networkReceiver, new IntentFilter("NetworkChanged"));
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the click listeners that onCreateView set on these views, which referenced this
        // fragment.
        closeButton.setOnClickListener(null);
        searchIcon.setOnClickListener(null);
    }

    // Filter speakers using text in EditText.
    public final void filterSpeakers() {
        // Both are cleared first so that the rows from a previous filter never mix with the new
        // result.
        filteredSpeakers.clear();
        adapter.clear();
        int i;
        // The text is lowercased here and again in the comparison, with the name also lowercased.
        // For example, "ANN" becomes "ann" and matches "Joanna Smith" through "joanna smith".
        String filter = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
        // Empty text shows all speakers. Before the loader has filled speakers, this yields an
        // empty adapter.
        if (filter.length() > 0) {                      // if search performed
            Speaker speaker;
            for (i = 0; i < speakers.size(); i++) {
                speaker = speakers.get(i);
                if (speaker.name.toLowerCase(Locale.ENGLISH).contains(filter.toLowerCase(Locale.ENGLISH)))
                    filteredSpeakers.add(speaker);
            }
        } else
            filteredSpeakers.addAll(speakers);
        adapter.addAll(filteredSpeakers);
        // addAll fills the rows, and this call makes the list redraw with them.
        adapter.notifyDataSetChanged();
    }


    // On Click events
    @Override
    public void onClick(View view) {
        // Views are told apart by id, so both the icon and the close button must keep distinct ids
        // in the layout.
        if (searchIcon.getId() == view.getId()) {      // On Search Icon Click
            ViewUtils.show(searchLayout);
            searchIcon.setVisibility(View.GONE);
            DateFormatter.showKeyboard(searchEditText);
        } else if (closeButton.getId() == view.getId()) {        // When close button clicked
            // Clearing the text and filtering again brings back the full list before the search
            // bar collapses back to the icon.
            searchEditText.setText("");
            filterSpeakers();
            DateFormatter.hideKeyboard(searchEditText);
            ViewUtils.showSearchIcon(searchLayout, searchIcon);
        }
    }

    // Speaker ArrayAdapter class.
    public class SpeakerAdapter extends ArrayAdapter<Speaker> {
        /**
         * The layout inflated for each new row.
         */
        public int layoutResId;

        public SpeakerAdapter(Context context, int resource) {
            super(context, resource);
            this.layoutResId = resource;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // A recycled row is reused as-is; only a null row inflates a new one.
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                row = inflater.inflate(layoutResId, null);
            }
            TextView name, desc;
            ImageView imageView;
            name = row.findViewById(R.id.name_speaker);
            desc = row.findViewById(R.id.details_speaker);
            imageView = row.findViewById(R.id.imageView);

            row.setTag(position);
            final Speaker speaker = getItem(position);
            name.setText(speaker.name);
            // The details show the affiliation plus a second line for the country when one is
            // present. For example, "Univ" with "France" becomes "Univ\nFrance", and a null or
            // empty country leaves just "Univ".
            String details = ((speaker.country == null || speaker.country.isEmpty())) ?
                    speaker.affiliation : speaker.affiliation + "\n" + speaker.country;
            desc.setText(details);

            // The image stays CENTER while the placeholder shows and on failure, and switches to
            // FIT_CENTER once a photo loads. Returning false lets Glide set the drawable itself.
            if (speaker.photo != null && speaker.photo.length() > 0) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                Glide.with(getActivity()).load(speaker.photo)
                        .apply(new RequestOptions().placeholder(R.drawable.speaker_details)
                                .error(R.drawable.speaker_details))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER);
                                return false;
                            }
                        })
                        .into(imageView);
            } else {
                // Without a photo the scale type is still reset, because a recycled row may carry
                // FIT_CENTER from an earlier photo.
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
            // Screen readers announce the name together with the details line from this one view.
            name.setContentDescription(name.getText() + " " + desc.getText());
            return row;
        }
    }


}
