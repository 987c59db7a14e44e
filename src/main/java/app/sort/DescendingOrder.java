/*
 * Orders Comparable values from largest to smallest by swapping the operands, and rejects nulls
 * the same way AscendingOrder does. reversed() returns the shared AscendingOrder instance.
 */
package app.sort;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class DescendingOrder implements Comparator {
    public static final DescendingOrder DESCENDING = new DescendingOrder();

    @Override
    public int compare(Object first, Object second) {
        Comparable a=(Comparable)first;
        Comparable b=(Comparable)second;

        if (a == null) {
            Intrinsics.checkParameterIsNotNull(a, "a");
            throw null;
        }
        if (b == null) {
            Intrinsics.checkParameterIsNotNull(b, "b");
            throw null;
        }

        // Swapping the operands, instead of negating a.compareTo(b), avoids the overflow of
        // negating Integer.MIN_VALUE.
        return b.compareTo(a);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return AscendingOrder.ASCENDING;
    }

}
