package app.util.collect;

import java.util.Collection;

public class CollectionAppend {
    /**
     * Adds all elements of the given iterable to the collection and returns whether the collection changed.
     */
    public static final <T> boolean addAllElements(Collection<? super T> collection, Iterable<? extends T> iterable) {
        if (iterable == null) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(iterable, "elements");
            throw null;
        } else if (iterable instanceof Collection) {
            // Collections are handed over in one addAll call, and its result is returned
            // unchanged.
            return collection.addAll((Collection) iterable);
        } else {
            boolean changed = false;
            for (T element : iterable) {
                boolean added = collection.add(element);
                // changed stays true after any successful add; later false results never reset it.
                if (added) {
                    changed = added;
                }
            }
            return changed;
        }
    }
}
