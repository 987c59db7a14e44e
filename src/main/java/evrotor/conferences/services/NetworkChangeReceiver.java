/*
 * Maps the active network to a status code on each connectivity broadcast. It relays that code
 * in-process as a "NetworkChanged" local broadcast with an int "status" extra.
 */
package evrotor.conferences.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import evrotor.conferences.managers.MyApplication;

public class NetworkChangeReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Stays 0 when there is no active network or when it is neither Wi-Fi nor mobile.
        int status = 0;
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isWiFi = activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        boolean isMobile = activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;

        // Status: 2 for Wi-Fi, 1 for mobile data
        if (isWiFi) {
            status = 2;
        } else if (isMobile) {
            status = 1;
        }


        // A status of 0 sends nothing, so listeners hear only of Wi-Fi or mobile connections,
        // never of a lost connection.
        if (status > 0) {

            Intent intentNetworkChange = new Intent("NetworkChanged");
            intentNetworkChange.putExtra("status", status);
            LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(intentNetworkChange);
        }

    }
}
