package app.ui;

import android.view.View;

import app.agenda.AgendaStorage.AgendaItemComparator;
import app.agenda.AgendaStorage;
import app.agenda.ConferenceData;
import app.conference.model.Session;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Applies add-all or remove-all across every day of the program.
 */
public class SaveChangesRunnable implements Runnable {
    public final ProgramFragment owner;

    public SaveChangesRunnable(ProgramFragment programFragment) {
        this.owner = programFragment;
    }

    public void run() {
        int i = 0;
        // In agenda mode every listed lecture is removed, then every stored agenda item.
        if (this.owner.myAgendaMode) {
            for (int i2 = 0; i2 < this.owner.dayLabels.size(); i2++) {
                ArrayList arrayList = this.owner.itemsByDay.get(this.owner.dayLabels.get(i2));
                for (int i3 = 0; i3 < arrayList.size(); i3++) {
                    Session session = (Session) arrayList.get(i3);
                    for (int i4 = 0; i4 < session.lectures.size(); i4++) {
                        AgendaStorage.removeFromAgenda(session.lectures.get(i4));
                    }
                }
            }
            // Reads size on each pass; if removeFromAgenda shrinks agendaItems, the rising index
            // skips entries.
            while (i < ConferenceData.getInstance().agendaItems.size()) {
                AgendaStorage.removeFromAgenda(ConferenceData.getInstance().agendaItems.get(i));
                i++;
            }
            ToastUtils.show(this.owner.getActivity(), "Deleted successfully");
            // Reloads the selected day so the removed items vanish.
            this.owner.selectDay(this.owner.selectedDay);
            this.owner.addAllLayout.setVisibility(View.INVISIBLE);
            return;
        }
        for (int i5 = 0; i5 < this.owner.dayLabels.size(); i5++) {
            ArrayList arrayList2 = this.owner.itemsByDay.get(this.owner.dayLabels.get(i5));
            for (int i6 = 0; i6 < arrayList2.size(); i6++) {
                Session session2 = (Session) arrayList2.get(i6);
                for (int i7 = 0; i7 < session2.lectures.size(); i7++) {
                    AgendaStorage.addToAgenda(session2.lectures.get(i7));
                }
                // Keeps each session's scheduled lectures ordered after the additions.
                Collections.sort(session2.scheduledLectures, new AgendaItemComparator());
            }
        }
        this.owner.programAdapter.notifyDataSetChanged();
        ToastUtils.show(this.owner.getActivity(), "Added successfully");
    }
}
