/*
 * Orders Comparable values from smallest to largest by calling a.compareTo(b), and rejects a null
 * on either side. One shared instance is exposed. reversed() returns the shared DescendingOrder
 * instance rather than building a wrapper, so reversing twice gives back ASCENDING.
 */
package app.sort;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class AscendingOrder implements Comparator {
    public static final AscendingOrder ASCENDING = new AscendingOrder();

    @Override
    public int compare(Object first, Object second) {

        // A value that is not Comparable fails here with ClassCastException.
        Comparable a = (Comparable)first;
        Comparable b = (Comparable)second;
        // A null on either side is rejected by Intrinsics.checkParameterIsNotNull, which throws
        // an IllegalArgumentException naming the parameter.
        if (a == null) {
            Intrinsics.checkParameterIsNotNull(a, "a");
            // Reached only if the check returned; throwing null then raises a
            // NullPointerException.
            throw null;
        }
        if (b == null) {
           Intrinsics.checkParameterIsNotNull(b, "b");
            throw null;
        }
        return a.compareTo(b);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return DescendingOrder.DESCENDING;
    }

}
