// Stand-in for the analytics SDK's initializer (not served by any registry here).
package unnamed;

import android.content.Context;

public class AnalyticsInitializer {
    public static void initialize(Context context, Tracker tracker, AnalyticsConfig config) {
        Tracker.setInstance(tracker);
    }
}
