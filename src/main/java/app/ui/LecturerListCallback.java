/*
 * Handles the speaker list response for a lecture detail screen. It copies the list, keeps the
 * speakers whose names overlap the item's lecturer, and hands a SpeakerFragment for the first
 * match to the detail fragment's callbacks. An error, or a response with no match, leaves the
 * screen as it is.
 */
package app.ui;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;

import app.agenda.ResponseCallback;
import com.google.common.collect.Collections2;
import app.conference.model.Speaker;
import androidx.fragment.app.Fragment;
import evrotor.conferences.activities_fragments.ItemDetailFragment;

public class LecturerListCallback implements ResponseCallback {
    public final ItemDetailFragment detailFragment;

    @Override
    public void onSuccess(Object result) {
        // The result must be an ArrayList; Collections2.filter returns a live view, so filtering a
        // copy keeps that view from following later changes to the response list.
        Collection lecturers = new ArrayList((ArrayList) result);
        LecturerFilter matcher = new LecturerFilter(detailFragment);
        Collection filteredLecturers = Collections2.filter(lecturers, matcher);

        // Only the first match in list order is opened; size() walks the whole filtered view.
        if (filteredLecturers.size() > 0) {
            new SpeakerFragment();
            // The matched Speaker is passed as the "Lecturer" argument.
            Speaker speaker = (Speaker) filteredLecturers.toArray()[0];
            Fragment speakerFragment = new SpeakerFragment();
            Bundle args = new Bundle();
            args.putSerializable("Lecturer", speaker);
            speakerFragment.setArguments(args);
            detailFragment.callbacks.accept(speakerFragment);
        }
    }

    public LecturerListCallback(ItemDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void onError(Throwable error) {
    }
}
