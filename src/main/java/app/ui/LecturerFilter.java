/*
 * Guava predicate that keeps a Speaker when its name and the detail fragment's item lecturer
 * overlap.
 */
package app.ui;

import app.conference.model.Speaker;
import com.google.common.base.Predicate;
import evrotor.conferences.activities_fragments.ItemDetailFragment;

public class LecturerFilter implements Predicate {
    public final ItemDetailFragment detailFragment;

    public LecturerFilter(ItemDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public boolean apply(Object input) {
        Speaker lecturer = (Speaker) input;
        // Two-way substring test, so "Jane Doe" matches a lecturer field of "Prof. Jane Doe", and
        // the reverse also matches; the cast requires every input to be a Speaker.
        return lecturer.name.contains(this.detailFragment.item.lecturer)
                || this.detailFragment.item.lecturer.contains(lecturer.name);
    }
}
