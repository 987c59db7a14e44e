// Stand-in for Firebase Cloud Messaging's RemoteMessage, which no registry serves here:
// an incoming push message with its data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    /** The message whose data payload is the string values of the bundle (the push intent's extras). */
    @SuppressWarnings("deprecation")
    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Every string extra is kept, while Firebase leaves reserved keys out.
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
