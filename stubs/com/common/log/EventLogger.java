// Stand-in for the maker's analytics logger: writes the event to the log.
package com.common.log;

import android.util.Log;

public class EventLogger {
    public static void log(String event) {
        Log.i("EventLogger", event);
    }
}
