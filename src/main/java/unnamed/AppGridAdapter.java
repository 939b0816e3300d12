/*
 * Backs a grid of AppInfo items. getItemLayout and bindApp are hooks that a subclass overrides to
 * change the row layout and add fields, while reusing the view recycling and tap handling in
 * getView. A tap logs an event through Tracker, then opens the app's store page with a market: URI
 * and falls back to the web store URL when nothing handles that URI.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

// the apps of a grid section of the exit page: icon and name; a tap opens the app's store page
public class AppGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<AppInfo> apps;

    public AppGridAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are stable only while the list is unchanged.
        return position;
    }

    int getItemLayout() {
        return R.layout.lib_exit_item_grid_app;
    }

    void bindApp(View view, AppInfo app) {
        // Shows the default icon until Picasso has loaded the remote icon.
        Picasso.with(context).load(app.getIconUrl()).placeholder(R.drawable.lib_exit_app_default_icon).into((ImageView) view.findViewById(R.id.app_icon));
        ((TextView) view.findViewById(R.id.app_name)).setText(app.getAppName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is reused; only a fresh view is inflated from the subclass's layout.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        }
        final AppInfo app = apps.get(position);
        bindApp(view, app);
        // The listener is set again on each bind, so a recycled view opens the app now at this
        // position and not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.getInstance().logEvent(
                        new EventBuilder()
                                .setName("ExitActivity Click " + app.getAppName())
                                .setType("ExitActivity Click " + app.getAppName())
                                .setId("ExitActivity Click " + app.getAppName())
                );
                try {
                    // The package name goes straight into the URI; blank rows would have an empty
                    // id here.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // Reached only when no installed activity handles market: links, so the
                    // browser shows the web store page instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName())));
                }
            }
        });
        return view;
    }
}
