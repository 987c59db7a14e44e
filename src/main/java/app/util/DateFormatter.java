package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import evrotor.conferences.R;

/**
 * Shared helpers: dates in the conference's Asia/Jerusalem time, phone, mail, navigation and taxi
 * intents, the soft keyboard, popup width and the notification icon.
 */
public class DateFormatter {

    /**
     * Formats the date with the given pattern, in English and Asia/Jerusalem time.
     */
    public static String format(Date date, String pattern) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. English keeps
        // month and day names the same whatever the device locale is.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        // Times are shown in conference time, not in the device's time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jerusalem"));
        return dateFormat.format(date);
    }

    /**
     * Shows the container with the value as its text, or hides it when there is no value.
     */
    public static void bindDetail(View container, TextView details, String value) {
        // Null and empty values both hide the whole row.
        if (value != null && value.length() > 0) {
            details.setText(value);
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only the characters a dialer takes, e.g. "050-123-4567" becomes "0501234567".
     */
    public static String formatPhone(String phone) {
        // Null gives "". The characters '+', '*', '#', ',' and ';' are kept for international
        // prefixes, codes and the dialer's pause and wait.
        return phone == null ? "" : phone.replaceAll("[^0-9+*#,;]", "");
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void dialPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the number and the user still presses call, so no call
        // permission is needed.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void sendMail(Context context, String email) {
        // SENDTO with a mailto URI limits the choice to mail apps.
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    /**
     * Navigates with Waze to the coordinates.
     */
    public static void openWaze(Context context, String latitude, String longitude) {
        // Coordinates go in without encoding, so they must be plain decimal numbers.
        view(context, "https://waze.com/ul?ll=" + latitude + "," + longitude + "&navigate=yes");
    }

    /**
     * Navigates with Waze to the address.
     */
    public static void openWaze(Context context, String address) {
        // The address is encoded, so spaces and commas survive in the query.
        view(context, "https://waze.com/ul?q=" + Uri.encode(address) + "&navigate=yes");
    }

    /**
     * Navigates with Google Maps to the coordinates.
     */
    public static void openGoogleMaps(Context context, String latitude, String longitude) {
        // The google.navigation scheme is handled by the Google Maps app.
        view(context, "google.navigation:q=" + latitude + "," + longitude);
    }

    /**
     * Navigates with Google Maps to the address.
     */
    public static void openGoogleMaps(Context context, String address) {
        view(context, "google.navigation:q=" + Uri.encode(address));
    }

    /**
     * Opens the taxi app, or its store page when it is not installed.
     */
    public static void getTaxi(Context context) {
        // Null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.gettaxi.android");
        if (intent != null) {
            context.startActivity(intent);
        } else {
            view(context, "https://play.google.com/store/apps/details?id=com.gettaxi.android");
        }
    }

    private static void view(Context context, String uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public static void showKeyboard(View view) {
        // Focus comes first, since the keyboard is shown for the focused view.
        view.requestFocus();
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Width of the widest item view of the adapter, for sizing a popup to its content.
     */
    public static int measureWidth(ListAdapter adapter, Context context) {
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;
        // A throwaway parent, so item views get layout params without being attached anywhere.
        FrameLayout parent = new FrameLayout(context);
        // UNSPECIFIED lets each view report its natural width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            int type = adapter.getItemViewType(i);
            // A view is reused only for items of the same type, because a convert view must match
            // the item's type.
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        // Returns 0 for an empty adapter.
        return maxWidth;
    }

    public static int getNotificationIcon() {
        return R.drawable.ic_stat_notification;
    }
}
