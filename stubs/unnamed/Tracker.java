// Stand-in for the analytics SDK's tracker (not served by any registry here): writes each event
// to the log instead of sending it.
package unnamed;

import android.util.Log;

public class Tracker {
    private static Tracker instance;

    static void setInstance(Tracker tracker) {
        instance = tracker;
    }

    public static Tracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Tracker is not initialized");
        }
        return instance;
    }

    public void track(EventBuilder event) {
        Log.w("msg", "track " + event);
    }

    public void logEvent(EventBuilder event) {
        Log.w("msg", "logEvent " + event);
    }
}
