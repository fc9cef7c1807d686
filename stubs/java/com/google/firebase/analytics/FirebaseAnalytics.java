// Stand-in for Firebase Analytics (not served here): records the events the app logs, in the log and in a list.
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
        public static final String ITEM_ID = "item_id";
    }

    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    /**
     * A new recorder each call: the app asks once, when IAAApplication starts, so each start
     * (and each Robolectric test) records its own events.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", name + " " + params);
        events.add(new Pair<>(name, params));
    }

    /**
     * The events logged so far, oldest first: name and parameters.
     */
    public List<Pair<String, Bundle>> getEvents() {
        return events;
    }
}
