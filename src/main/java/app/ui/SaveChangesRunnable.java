/*
 * Applies a bulk agenda change for ProgramFragment, walking every lecture of every session listed
 * in itemsByDay under each dayLabels entry. In myAgendaMode it removes those lectures and then
 * each entry of ConferenceData's agendaItems, reports the deletion, reselects the current day and
 * hides addAllLayout. Otherwise it adds the lectures, sorts each session's scheduledLectures, and
 * refreshes programAdapter.
 */
package app.ui;

import android.view.View;

import app.agenda.AgendaStorage.AgendaItemComparator;
import app.agenda.AgendaStorage;
import app.agenda.ConferenceData;
import app.conference.model.Session;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

public class SaveChangesRunnable implements Runnable {
    public final ProgramFragment owner;

    public SaveChangesRunnable(ProgramFragment programFragment) {
        this.owner = programFragment;
    }

    public void run() {
        int itemIndex = 0;
        if (this.owner.myAgendaMode) {
            for (int dayIndex = 0; dayIndex < this.owner.dayLabels.size(); dayIndex++) {
                // Each label in dayLabels needs a list of Session in itemsByDay; a missing entry
                // makes the size() call fail.
                ArrayList sessions = this.owner.itemsByDay.get(this.owner.dayLabels.get(dayIndex));
                for (int sessionIndex = 0; sessionIndex < sessions.size(); sessionIndex++) {
                    Session session = (Session) sessions.get(sessionIndex);
                    for (int lectureIndex = 0; lectureIndex < session.lectures.size(); lectureIndex++) {
                        AgendaStorage.removeFromAgenda(session.lectures.get(lectureIndex));
                    }
                }
            }
            while (itemIndex < ConferenceData.getInstance().agendaItems.size()) {
                AgendaStorage.removeFromAgenda(ConferenceData.getInstance().agendaItems.get(itemIndex));
                itemIndex++;
            }
            ToastUtils.show(this.owner.getActivity(), "Deleted successfully");
            // Calling selectDay with the current day lets the screen follow the removals; the add
            // branch instead notifies programAdapter.
            this.owner.selectDay(this.owner.selectedDay);
            this.owner.addAllLayout.setVisibility(View.INVISIBLE);
            return;
        }
        for (int dayIndex = 0; dayIndex < this.owner.dayLabels.size(); dayIndex++) {
            ArrayList sessions = this.owner.itemsByDay.get(this.owner.dayLabels.get(dayIndex));
            for (int sessionIndex = 0; sessionIndex < sessions.size(); sessionIndex++) {
                Session session = (Session) sessions.get(sessionIndex);
                for (int lectureIndex = 0; lectureIndex < session.lectures.size(); lectureIndex++) {
                    AgendaStorage.addToAgenda(session.lectures.get(lectureIndex));
                }
                // Each session's scheduledLectures is sorted with AgendaItemComparator after that
                // session's lectures are added and before the adapter is notified below.
                Collections.sort(session.scheduledLectures, new AgendaItemComparator());
            }
        }
        this.owner.programAdapter.notifyDataSetChanged();
        ToastUtils.show(this.owner.getActivity(), "Added successfully");
    }
}
