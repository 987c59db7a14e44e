/*
 * Loads the conference photos for a PhotoFeedFragment through ConferenceApi.getPhotos. It copies a
 * non-empty result into the fragment's existing photos list, refreshes the grid and later moves
 * accessibility focus to the title. An empty, null or failed result shows the empty view and
 * focuses it instead. It needs the fragment's rootView, photos, photoGrid and photoAdapter, so it
 * can run only after onCreateView.
 */
package app.ui;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;

import app.agenda.ConferenceApi;
import app.agenda.ResponseCallback;
import app.conference.model.Photo;
import evrotor.conferences.R;

public class PhotoLoadTask implements Runnable {

    public final PhotoFeedFragment fragment;

    public PhotoLoadTask(PhotoFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            ConferenceApi conferenceApi = ConferenceApi.getInstance(fragment.getActivity());
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onSuccess(Object item) {
                    // Unchecked cast. The callback is given either the loaded list or null.
                    ArrayList<Photo> loadedPhotos = (ArrayList<Photo>) item;
                    if (loadedPhotos != null && loadedPhotos.size() > 0) {
                        fragment.photoGrid.setVisibility(View.VISIBLE);
                        // clear plus addAll keeps the same list object that the adapter reads
                        // from.
                        fragment.photos.clear();
                        fragment.photos.addAll(loadedPhotos);
                        // The empty view is attached only after a successful load. Before that,
                        // the else branch shows it directly.
                        fragment.photoGrid.setEmptyView(fragment.rootView.findViewById(android.R.id.empty));
                        fragment.photoAdapter.notifyDataSetChanged();

                        Runnable focusRunnable = new Runnable() {
                            @Override
                            public void run() {

                                fragment.rootView.findViewById(R.id.title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

                            }
                        };
                        // Accessibility focus is sent on the main thread after 3 seconds,
                        // giving the grid time to draw.
                        fragment.rootView.postDelayed(focusRunnable, 3000);


                    } else {

                        fragment.rootView.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                        Runnable focusRunnable = new Runnable() {
                            @Override
                            public void run() {

                                fragment.rootView.findViewById(android.R.id.empty).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

                            }
                        };
                        // The empty view gets focus after 2 seconds, sooner than the 3 seconds
                        // used for the title after a load.
                        fragment.rootView.postDelayed(focusRunnable, 2000);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // a failed load shows the empty view, as an empty result does
                    onSuccess(null);
                }
            };
            conferenceApi.getPhotos(true, callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
