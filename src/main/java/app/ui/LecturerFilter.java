package app.ui;

import app.conference.model.Speaker;
import com.google.common.base.Predicate;
import evrotor.conferences.activities_fragments.ItemDetailFragment;

/**
 * Two names match when either one contains the other, so a short or empty lecturer value matches
 * broadly.
 */
public class LecturerFilter implements Predicate {
    public final ItemDetailFragment activity;

    public LecturerFilter(ItemDetailFragment activity) {
        this.activity = activity;
    }

    @Override
    public boolean apply(Object input) {
        Speaker lecturer = (Speaker) input;
        return lecturer.name.contains(this.activity.item.lecturer)
                || this.activity.item.lecturer.contains(lecturer.name);
    }
}
