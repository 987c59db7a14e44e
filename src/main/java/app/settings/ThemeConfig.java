/*
 * Gives read access to a theme and its display flags; ConfigHolder implements it.
 */
package app.settings;

import app.theme.Theme;

public interface ThemeConfig
{
    Theme getTheme();

    DisplayFlags getFlags();
}
