/*
 * Keeps the application context in a static field, registers a connectivity receiver in code, and
 * binds a ScheduleServiceManager for the whole process. It unbinds that manager when onTerminate
 * runs.
 */
package evrotor.conferences.managers;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.agenda.OneSignalInitializer;
import app.ui.ScheduleServiceManager;
import evrotor.conferences.services.NetworkChangeReceiver;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
    public static ScheduleServiceManager scheduleServiceManager;
    /**
     * Set in onCreate; other classes, such as SpeakersFragment, use it for LocalBroadcastManager,
     * so it is null before that point.
     */
    public static Context appContext;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex must be installed here, before onCreate, so that classes from secondary dex
        // files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Since API 24 a manifest receiver no longer gets CONNECTIVITY_ACTION, so it is registered here.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        OneSignalInitializer.init(appContext);
        scheduleServiceManager = new ScheduleServiceManager(this);
        scheduleServiceManager.bind();
    }

    @Override
    public void onTerminate() {
        // The null check covers a terminate that happens without onCreate having created the
        // manager.
        if (scheduleServiceManager != null) {
            scheduleServiceManager.unbind();
        }
        super.onTerminate();
    }

}
