/*
 * Two static helpers that reach into the platform. isAccessibilityServiceRunning compares
 * installed spoken-feedback accessibility services against running services; setTypefaceField
 * swaps a static Typeface field by reflection, which changes that font for every later user of the
 * field in the process.
 */
package app.agenda;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import evrotor.conferences.managers.MyApplication;

public class SystemUtil {

  /**
   * Matches by package name only: true when any package that provides a spoken-feedback
   * accessibility service also has a running service, whichever service that is. An empty
   * installed list gives false.
   */
  public static boolean isAccessibilityServiceRunning() {
    Intent intent = new Intent("android.accessibilityservice.AccessibilityService");
    intent.addCategory("android.accessibilityservice.category.FEEDBACK_SPOKEN");
    List<ResolveInfo> installedServices = MyApplication.appContext.getPackageManager().queryIntentServices(intent, 0);

    MyApplication.appContext.getContentResolver();


    ArrayList<String> runningPackages = new ArrayList<String>();
    ActivityManager activityManager = (ActivityManager) MyApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
      runningPackages.add(service.service.getPackageName());
    }

    for (ResolveInfo resolveInfo : installedServices) {
      if (runningPackages.contains(resolveInfo.serviceInfo.packageName)) {
        return true;
      }
    }
    return false;
  }


  /**
   * Replaces the static field {@code fieldName} of {@link android.graphics.Typeface}
   * with a font loaded from the assets.
   * @param context context used to reach the assets
   * @param fieldName field to be changed.
   * @param assetPath asset path of the font
   */
  public static void setTypefaceField(Context context, String fieldName, String assetPath){
    // Loaded outside the try, so a bad asset path throws to the caller, while a missing field or
    // refused access is only printed and the font stays as it was.
    Typeface customFont = Typeface.createFromAsset(context.getAssets(), assetPath);
    try {
      final Field field = Typeface.class.getDeclaredField(fieldName);
      field.setAccessible(true);
      // The null target works because the field is static.
      field.set(null, customFont);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }
}
