package e7;

/**
 * A value that is computed on first access rather than when the holder is built.
 */
public interface Lazy<T> {
    /**
     * Gets the lazily initialized value of the current instance.
     */
    T getValue();
}
