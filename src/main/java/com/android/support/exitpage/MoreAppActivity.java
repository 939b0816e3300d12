/*
 * Shows one section's apps as a ranked list, taking its title and JSON from AppConfig's static
 * fields, which must be set before this activity starts. Two static helpers here also serve
 * ExitActivity: blankApp makes placeholder rows, and appsOf turns a JSON array into AppInfo
 * objects. Rating, size, update time and version are random picks, so the same app can show
 * different values on each call.
 */
package com.android.support.exitpage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppInfo;
import unnamed.R;
import unnamed.RecommendedAppAdapter;

// all the apps of the section whose header was tapped on the exit page, ranked
public class MoreAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_exit_activity_more_app);
        ((TextView) findViewById(R.id.title)).setText(AppConfig.moreAppsTitle);
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        // Without this first row, the adapter's skip would drop the first real app.
        apps.add(blankApp("", "")); // the top space, which the adapter skips
        apps.addAll(appsOf(AppConfig.moreAppsJson));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecommendedAppAdapter(this, apps));
    }

    /**
     * Only name and description are set and every other field is an empty string, so callers use
     * these rows as headers or markers, not as apps.
     */
    static AppInfo blankApp(String name, String description) {
        return new AppInfo(name, "", "", "", description, "", "", "", "");
    }

    // a section's apps, with rating, size, update time and version picked as the exit page picks them
    static ArrayList<AppInfo> appsOf(String json) {
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        // Each of the four display values is drawn on its own; ratings has six entries, so
        // nextInt(6) gives an index from 0 to 5.
        Random rn = new Random();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each object needs all five keys. A missing key throws JSONException, which ends
                // the loop and keeps the apps added before it.
                JSONObject app = array.getJSONObject(i);
                apps.add(new AppInfo(app.getString("app_name"), app.getString("icon_url"), app.getString("banner_url"),
                        app.getString("pkg_name"), app.getString("app_desc"),
                        AppConfig.ratings[rn.nextInt(AppConfig.ratings.length)],
                        AppConfig.sizes[rn.nextInt(AppConfig.sizes.length)],
                        AppConfig.updateTimes[rn.nextInt(AppConfig.updateTimes.length)],
                        AppConfig.versions[rn.nextInt(AppConfig.versions.length)]));
            }
        } catch (JSONException e) {
            Log.w("msg", "bad app list " + e);
        }
        // Never null: malformed JSON gives an empty or partial list.
        return apps;
    }
}
