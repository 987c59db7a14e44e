/*
 * Builds lists and collections from iterables. toList picks its result by size: an empty
 * collection gives the shared EmptyList, a one-element collection gives a single-element list from
 * listOf, a larger collection is copied into an ArrayList, and any other iterable is walked into
 * an ArrayList and passed to optimizeReadOnlyList. The class extends CollectionAppend, so
 * addAllElements is reachable from here too.
 */
package app.util.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

public class ListBuilders extends CollectionAppend {
    /**
     * Returns this collection as an [ArrayList].
     */
    public static final <T> List<T> toArrayList(Collection<? extends T> collection) {
        // The ArrayList copy constructor takes the collection's size up front and copies its
        // elements in their iteration order.
        return new ArrayList<>(collection);
    }

    /**
     * Appends all elements to the given collection.
     */
    public static final <T, C extends Collection<? super T>> C toCollection(Iterable<? extends T> iterable, C destination) {
        // Each element is added to destination, so a Set destination drops duplicates. The same
        // destination object is returned so the call can be chained.
        for (T element : iterable) {
            destination.add(element);
        }
        return destination;
    }

    /**
     * Returns a [List] containing all elements.
     */
    public static final <T> List<T> toList(Iterable<? extends T> iterable) {
        List list;
        if (iterable == null) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(iterable, "$this$toList");
            throw null;
        } else if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            // Example: a Collection of size 0 returns EmptyList.INSTANCE without allocating, and
            // size 1 takes the single-element path below.
            if (size == 0) {
                return EmptyList.INSTANCE;
            }

            if (size == 1) {
                T first;
                // A List's element is read by index, so no iterator is created; any other
                // collection reads it with one next() call.
                if (iterable instanceof List) {
                    first = ((List<? extends T>) iterable).get(0);
                } else {
                    first = iterable.iterator().next();
                }

                return CollectionsKt.listOf(first);
            }
            // Two or more elements are copied into a new ArrayList.
            return toArrayList(collection);
        } else {
            if (iterable instanceof Collection) {
                Collection collection = (Collection) iterable;

                list = toArrayList(collection);
            } else {
                // Plain iterables are walked once into a new ArrayList before optimizeReadOnlyList is
                // applied.
                list = new ArrayList();
                for (T element : iterable) {
                    list.add(element);
                }
            }
            return CollectionsKt.optimizeReadOnlyList(list);
        }
    }
}
