package app.util.collect;

import java.util.Collection;

public class CollectionSizes {
    /**
     * Returns the size of the given iterable if it is a collection, otherwise the given default value.
     */
    public static final <T> int sizeOrDefault(Iterable<? extends T> sizeOrDefault, int i) {
        if (sizeOrDefault != null) {
            // Non-collection iterables are never iterated to count them; the caller's default i is
            // returned instead.
            return sizeOrDefault instanceof Collection ? ((Collection<?>) sizeOrDefault).size() : i;
        }
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(sizeOrDefault, "$this$collectionSizeOrDefault");
        throw null;
    }
}
