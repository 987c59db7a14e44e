package evrotor.conferences.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class ScheduleService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The binder has no methods, so binding only connects a client to the service; it offers
        // no calls.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("ScheduleService", "Received start id " + startId + ": " + intent);

        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    public final IBinder binder = new ScheduleBinder();

    public class ScheduleBinder extends Binder {
        public final ScheduleService service = ScheduleService.this;
    }
}
