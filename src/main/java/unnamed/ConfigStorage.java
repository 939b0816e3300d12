/*
 * Keeps an append-only list of strings in a SharedPreferences file: a "count" key plus entries
 * "entry_0" through "entry_{count-1}".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

// JSON strings kept on the device in stored order: here the promo server's reminder config
public class ConfigStorage {
    private SharedPreferences prefs;

    public ConfigStorage(Context context) {
        this(context, "config_storage");
    }

    /**
     * A subclass passes its own file name here, so each subclass gets a separate list.
     */
    ConfigStorage(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public ArrayList<String> getEntries() {
        ArrayList<String> entries = new ArrayList<String>();
        // With no "count" stored, the list comes back empty.
        int count = prefs.getInt("count", 0);
        for (int i = 0; i < count; i++) {
            entries.add(prefs.getString("entry_" + i, ""));
        }
        return entries;
    }

    public void addEntry(String entry) {
        int count = prefs.getInt("count", 0);
        // Entry and count go in one synchronous commit; with count 2, the new entry becomes
        // "entry_2" and count becomes 3.
        prefs.edit().putString("entry_" + count, entry).putInt("count", count + 1).commit();
    }
}
