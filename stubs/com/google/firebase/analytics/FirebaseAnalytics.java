// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry serves here.
// Events are logged to logcat and kept in memory instead of being sent to Google.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static final class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }

    private static FirebaseAnalytics instance;

    /** Every event logged in this process, oldest first: (name, parameters). */
    public final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();

    /**
     * The context is ignored in this stub, unlike Firebase, which uses it.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "event " + name + " " + params);
        loggedEvents.add(new Pair<>(name, params == null ? new Bundle() : new Bundle(params)));
    }
}
