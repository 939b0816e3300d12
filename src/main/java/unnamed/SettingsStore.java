package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// the game's saved ints: the spinner design picked in Menu ("spin_2") and the top speed ("maxSpeed")
public class SettingsStore {
    private SharedPreferences prefs;
    private int spinnerIndex;
    private int maxSpeed;

    public SettingsStore(Context context) {
        // The application context is held so the store does not keep an activity alive.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public void saveInt(String key, int value) {
        // commit writes synchronously, so the value is stored before this returns.
        prefs.edit().putInt(key, value).commit();
    }

    /**
     * Until load runs, both getters return 0; after it, a missing spinner index defaults to 1 and
     * a missing speed to 0.
     */
    public void load() {
        spinnerIndex = prefs.getInt("spin_2", 1);
        maxSpeed = prefs.getInt("maxSpeed", 0);
    }

    public int getSpinnerIndex() {
        return spinnerIndex;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }
}
