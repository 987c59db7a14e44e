/*
 * Fetches the program for the home screen and hands it the lectures that ended less than an hour
 * ago or have not ended. On success it reads the data from ConferenceData rather than the
 * response; on error it shows an empty agenda, which HomeFragment renders with its default
 * adapter. Both paths first report completion through onLoadTaskFinished.
 */
package app.ui;

import app.agenda.ConferenceApi;
import app.agenda.ConferenceData;
import app.agenda.ResponseCallback;
import app.conference.model.Lecture;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class LoadUpcomingRunnable
        implements Runnable {
	public final HomeFragment home;

	public LoadUpcomingRunnable(HomeFragment home) {
		this.home = home;
	}
	
	@Override
	public void run() {
        ConferenceApi.getInstance(home.getActivity()).getProgram(false, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                HomeFragment.onLoadTaskFinished(home);
                ArrayList<Lecture> allItems = ConferenceData.getInstance().agendaItems;
                Calendar now = Calendar.getInstance();
                now.add(Calendar.HOUR, -1);
                // Collections2.filter returns a live view, so it is copied into a new list that
                // keeps the original order.
                ArrayList<Lecture> filteredItems = new ArrayList<>(Collections2.filter(allItems, new Predicate<Lecture>() {
                    @Override
                    public boolean apply(Lecture lecture) {
                        // The cutoff is one hour before now: a lecture that ended 30 minutes ago
                        // is kept, one that ended 90 minutes ago is dropped; a null endDate throws
                        // here.
                        return lecture.endDate.compareTo(now.getTime()) > 0;
                    }
                }));

                // every remaining agenda item must be present
                for (int i = 0; i < filteredItems.size(); i++) {
                    Objects.requireNonNull(filteredItems.get(i));
                }

                home.showAgenda(filteredItems);
            }

            @Override
            public void onError(Throwable e) {
                HomeFragment.onLoadTaskFinished(home);
                ArrayList<Lecture> filteredItems = new ArrayList<>();
                home.showAgenda(filteredItems);
            }
        });
	}
}
