/*
 * Puts later-starting conferences first; either conference having a null startDate makes compare
 * throw NullPointerException.
 */
package app.conference.model;

import java.util.Comparator;

 public class DescendingStartOrderComparator implements Comparator<Conference> {

    @Override
    public int compare(Conference object1, Conference object2) {
        return object2.startDate.compareTo(object1.startDate);
    }
}
