// Stand-in for the analytics SDK's telemetry (not served by any registry here): sends nothing.
package unnamed;

import android.content.Context;

public class Telemetry {
    public Telemetry(Context context) {
    }
}
