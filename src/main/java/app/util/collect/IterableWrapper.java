package app.util.collect;

import java.util.Iterator;

/**
 * A sequence that returns the values from the underlying iterable, which returns a new iterator each time its `iterator` function is called.
 */
public final class IterableWrapper implements kotlin.sequences.Sequence<Object> {
    public final Iterable source;

    public IterableWrapper(Iterable iterable) {
        this.source = iterable;
    }

    @Override
    public Iterator<Object> iterator() {
        // Each call asks the source for a fresh iterator, so the sequence can be walked again.
        return this.source.iterator();
    }
}
