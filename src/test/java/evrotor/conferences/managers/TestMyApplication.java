package evrotor.conferences.managers;

import android.content.ComponentName;

import org.robolectric.Robolectric;

import evrotor.conferences.services.ScheduleService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application the tests run: MyApplication, with the binder that Android would hand to its
 * bind of ScheduleService made known to Robolectric first.
 */
public class TestMyApplication extends MyApplication {
    /**
     * MyApplication binds ScheduleService in onCreate, so this binder must be registered before
     * super.onCreate for the bind to connect.
     */
    @Override
    public void onCreate() {
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, ScheduleService.class),
                Robolectric.buildService(ScheduleService.class).create().get().onBind(null));
        super.onCreate();
    }
}
