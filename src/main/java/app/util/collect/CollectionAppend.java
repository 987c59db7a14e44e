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
            boolean z = false;
            for (T obj : iterable) {
                boolean add2 = collection.add(obj);
                // z stays true after any successful add; later false results never reset it.
                if (add2) {
                    z = add2;
                }
            }
            return z;
        }
    }
}
