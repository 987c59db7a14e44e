package app.ui;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;

import app.agenda.ResponseCallback;
import com.google.common.collect.Collections2;
import app.conference.model.Speaker;
import androidx.fragment.app.Fragment;
import evrotor.conferences.activities_fragments.ItemDetailFragment;

/**
 * Opens the first speaker whose name overlaps the item's lecturer text.
 */
public class LecturerListCallback implements ResponseCallback {
    public final ItemDetailFragment activity;

    @Override
    public void onSuccess(Object result) {
        Collection lecturers = new ArrayList((ArrayList) result);
        LecturerFilter matcher = new LecturerFilter(activity);
        Collection filteredLecturers = Collections2.filter(lecturers, matcher);

        // When nothing matches, no screen opens.
        if (filteredLecturers.size() > 0) {
            // This instance is discarded; the one used is made below.
            new SpeakerFragment();
            // Despite its name, this is the matched Speaker, passed as the "Lecturer" argument.
            Speaker fragment = (Speaker) filteredLecturers.toArray()[0];
            Fragment fragment1 = new SpeakerFragment();
            Bundle b = new Bundle();
            b.putSerializable("Lecturer", fragment);
            fragment1.setArguments(b);
            activity.callbacks.accept(fragment1);
        }
    }

    public LecturerListCallback(ItemDetailFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Throwable error) {
    }
}
