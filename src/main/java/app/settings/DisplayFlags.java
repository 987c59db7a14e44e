/*
 * Immutable pair of booleans, allowed and required, set once at construction.
 */
package app.settings;

public class DisplayFlags
{
    public DisplayFlags(boolean allowed, boolean required)
    {
        this.allowed = allowed;
        this.required = required;
    }

    public final boolean allowed;

    public final boolean required;
}
