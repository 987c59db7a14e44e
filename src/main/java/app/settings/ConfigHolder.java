/*
 * Holds a fixed configuration of a timestamp, session settings, a theme and display flags, all
 * final and set in the constructor. It meets ThemeConfig by returning the stored theme and flags.
 */
package app.settings;

import app.theme.Theme;

public class ConfigHolder implements ThemeConfig
{
    public ConfigHolder(long timestamp, SessionSettings info, Theme theme, DisplayFlags flags,int flags1,int flags2)
    {
        this.timestamp = timestamp;
        this.info = info;
        this.theme = theme;
        this.flags=flags;
    }

    public final long timestamp;

    public final SessionSettings info;

    public final Theme theme;

    public final DisplayFlags flags;

    @Override
    public Theme getTheme()
    {
        return theme;
    }

    @Override
    public DisplayFlags getFlags()
    {
        return flags;
    }
}
