package app.agenda;

import android.content.Context;
import android.os.Bundle;

import com.onesignal.b2_2;

import java.util.Objects;

public class OneSignalInitializer {
	public static void init(Context context) {
		// Static library settings must be written before the builder is installed and init is
		// called.
		b2_2.e = 7;
		b2_2.d_4 = 1;
		b2_2.g_2 builder = new b2_2.g_2(context, null);
		builder.e = 3;
		builder.c = new b2_2.l_2() {};
		builder.b = new b2_2.k_2() {};
		builder.d = true;
		// Throws if no builder is already present in b2_2.J; it is replaced right after.
		Objects.requireNonNull(b2_2.J);
		b2_2.J = builder;
		Context builderContext = builder.a;
		// The context is taken out of the builder before use, so the builder holds none.
		builder.a = null;
		try {
			// the ids come from the application's manifest meta-data
			Bundle metaData = builderContext.getPackageManager()
					.getApplicationInfo(builderContext.getPackageName(), 128).metaData;
			String projectNumber = metaData.getString("onesignal_google_project_number");
			// The first four characters of the project number are dropped; values of four
			// characters or fewer are used unchanged.
			String senderId = projectNumber != null && projectNumber.length() > 4
					? projectNumber.substring(4) : projectNumber;
			String appId = metaData.getString("onesignal_app_id");
			b2_2.g_2 initBuilder = b2_2.J;
			b2_2.t(builderContext, senderId, appId, initBuilder.b, initBuilder.c);
		} catch (Throwable e) {
			// Any failure, including absent meta-data, is only printed, so init fails quietly.
			e.printStackTrace();
		}
	}
}
