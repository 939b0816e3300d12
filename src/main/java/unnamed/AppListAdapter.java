package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

// the apps of the list section of the exit page: as the grid, with rating and size
public class AppListAdapter extends AppGridAdapter {

    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
        super(context, apps);
    }

    @Override
    int getItemLayout() {
        return R.layout.lib_exit_item_list_app;
    }

    @Override
    void bindApp(View view, AppInfo app) {
        super.bindApp(view, app);
        ((TextView) view.findViewById(R.id.app_rating)).setText(app.getRating());
        ((TextView) view.findViewById(R.id.app_size)).setText(app.getSize());
    }
}
