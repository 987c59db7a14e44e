package app.action;

/**
 * Carries out the call, mail, web and navigation actions of list rows.
 */
public interface ActionDispatcher {
    /**
     * Asks before calling the phone number as the row holds it.
     */
    void showCallDialog(String phone);

    /**
     * Starts a mail to the row's address.
     */
    void sendMail(String email);

    /**
     * Opens the row's web link.
     */
    void openUrl(String url);

    /**
     * Offers Waze or Google Maps navigation to an address.
     */
    void showNavigationDialog(String address);

    /**
     * Offers Waze or Google Maps navigation to coordinates.
     */
    void showWazeOrGoogleNavigation(String latitude, String longitude);
}
