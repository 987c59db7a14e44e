package app.util.collect;

import java.util.Collection;

public class CollectionSizes {
    /**
     * Returns the size of the given iterable if it is a collection, otherwise the given default value.
     */
    public static final <T> int sizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
        if (iterable != null) {
            // Non-collection iterables are never iterated to count them; the caller's default value is
            // returned instead.
            return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
        }
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(iterable, "$this$collectionSizeOrDefault");
        throw null;
    }
}
