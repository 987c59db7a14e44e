/*
 * Sorts conferences latest start first; a null startDate on either side makes compare throw
 * NullPointerException.
 */
package app.conference.model;

import java.util.Comparator;

public class DescendingStartComparator implements Comparator<Conference> {

    @Override
    public int compare(Conference object1, Conference object2) {
        return object2.startDate.compareTo(object1.startDate);
    }
}
