package app.sort;

import java.util.Comparator;

import s.c_2;

public final class AscendingOrder implements Comparator {
    public static final AscendingOrder ASCENDING = new AscendingOrder();

    @Override
    public int compare(Object o, Object o1) {

        // Both arguments must be Comparable, or these casts throw ClassCastException before any
        // null check runs.
        Comparable a = (Comparable)o;
        Comparable b = (Comparable)o1;
        // A null on either side is reported through c_2.n with the parameter name and then
        // rejected by "throw null", which raises a NullPointerException.
        if (a == null) {
            c_2.n("a");
            throw null;
        }
        if (b == null) {
           c_2.n("b");
            throw null;
        }
        // Natural order, so for a=1 and b=2 the result is negative and 1 sorts first.
        return a.compareTo(b);
    }

    /**
     * Returns the shared DESCENDING instance rather than wrapping this comparator, so reversing
     * twice gives back ASCENDING itself.
     */
    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return (Comparator<Comparable<Object> >) (Comparator) DescendingOrder.DESCENDING;
    }

}
