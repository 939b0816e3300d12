/*
 * Builds the exit screen from the first stored promo JSON entry. Each top-level key becomes a
 * section title. Each array inside a section is kept as a JSON string for the section adapter and
 * also parsed into one flat app list that search scans. A keyboard search action swaps the
 * RecyclerView's adapter for a result list, and an empty query puts the saved section adapter
 * back.
 */
package com.android.support.exitpage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovan.drawandspin.ReminderReceiver;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfo;
import unnamed.ExitPageAdapter;
import unnamed.R;
import unnamed.SearchResultAdapter;
import unnamed.StoredAppStorage;

// the exit page: the stored promo apps in sections, and a search over them
public class ExitActivity extends Activity {
    RecyclerView recyclerView;
    /**
     * Kept in a field so an empty search can restore it without rebuilding the sections.
     */
    ExitPageAdapter exitPageAdapter;
    /**
     * Holds every app from every section; it is the only list the search scans.
     */
    ArrayList<AppInfo> allApps = new ArrayList<AppInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_exit_activity_exit);
        ArrayList<String> sectionTitles = new ArrayList<String>();
        // Keyed by the inner array key alone, so an equal key in two sections keeps only the later
        // string, while allApps still gets both sets of apps.
        HashMap<String, String> sectionJson = new HashMap<String, String>();
        sectionTitles.add(""); // top space
        try {
            // Expects at least one stored entry; only the first one is read.
            JSONObject root = new JSONObject(new StoredAppStorage(this).getEntries().get(0));
            for (int i = 0; i < root.length(); i++) {
                String title = root.names().getString(i);
                sectionTitles.add(title);
                JSONObject section = root.getJSONObject(title);
                for (int j = 0; j < section.length(); j++) {
                    String key = section.names().getString(j);
                    sectionJson.put(key, section.getJSONArray(key).toString());
                    // Parses the string just stored, so the search list and the section adapter
                    // see the same apps.
                    allApps.addAll(MoreAppActivity.appsOf(sectionJson.get(key)));
                }
            }
        } catch (JSONException e) {
            Log.w("msg", "bad promo apps " + e);
        }
        sectionTitles.add(""); // end space
        allApps = new ReminderReceiver().removeDuplicateApps(allApps); // each app once by name
        exitPageAdapter = new ExitPageAdapter(this, sectionTitles, sectionJson);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(exitPageAdapter);
        ((EditText) findViewById(R.id.search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Returning false for other actions leaves them to the editor's default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                search(view.getText().toString().trim());
                return true;
            }
        });
    }

    // the matches, then the other apps under "We Recommended"; an empty query brings the sections back
    void search(String query) {
        if (query.length() == 0) {
            recyclerView.setAdapter(exitPageAdapter);
            return;
        }
        ArrayList<AppInfo> found = new ArrayList<AppInfo>();
        ArrayList<AppInfo> others = new ArrayList<AppInfo>();
        String lowerQuery = query.toLowerCase();
        for (AppInfo app : allApps) {
            // Case-insensitive substring match, so the query "Spin" matches an app named "draw and
            // spin".
            if (app.getAppName().toLowerCase().contains(lowerQuery)) {
                found.add(app);
            } else {
                others.add(app);
            }
        }
        ArrayList<AppInfo> results = new ArrayList<AppInfo>();
        // Header row whose description carries the match count as text, for example "3" when three
        // apps matched.
        results.add(MoreAppActivity.blankApp("", "" + found.size()));
        results.addAll(found);
        // Marker row by name; everything after it is an app that did not match.
        results.add(MoreAppActivity.blankApp("RecomondedCode", ""));
        results.addAll(others);
        // A new adapter is built for each search; the section adapter stays untouched for later.
        recyclerView.setAdapter(new SearchResultAdapter(this, results));
    }
}
