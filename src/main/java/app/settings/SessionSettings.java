/*
 * Can be built from a short or a long list of session values. The class declares no fields, so an
 * instance keeps none of those values.
 */
package app.settings;

public class SessionSettings
{
    public SessionSettings(String name, String location, String speaker, String time, boolean sequence)
    {
    }

    public SessionSettings(String name, String location, String speaker, String another, String time, String timing, boolean sequence, int surface, int shipment)
    {
    }
}
