package app.theme;

/**
 * The theme a ConfigHolder carries.
 */
public class Theme {
}
