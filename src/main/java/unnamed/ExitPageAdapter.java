/*
 * Feeds a RecyclerView with a vertical page of app-promotion sections, one row for each entry of
 * sectionTitles. Each row's view type is its own position, so onCreateViewHolder picks a layout by
 * index: a top spacer at 0, a three-app card at 1, a list at 4, a spacer at the last index, and
 * grids at every other index. onBindViewHolder parses the JSON array stored under "key" plus the
 * position into AppInfo objects and hands them to the card, list or grid. Tapping an app logs an
 * event and opens its store page. Tapping a section header stores that section's title and JSON in
 * AppConfig's static fields, then starts MoreAppActivity.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.support.exitpage.MoreAppActivity;
import com.android.support.exitpage.view.ExpandableHeightGridView;
import com.android.support.exitpage.view.ExpandableHeightListView;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.picasso.Picasso;

public class ExitPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One title per row. Its size sets both getItemCount and lastPosition, and titles are read by
     * row position.
     */
    ArrayList<String> sectionTitles;

    /**
     * Maps "key" plus a row position to that row's JSON array text, for example "key2" for row 2.
     * The constructor replaces this empty map with the caller's map.
     */
    HashMap<String, String> sectionJson = new HashMap<>();
    Context context;
    /**
     * Index of the final row, which always gets the extra-space layout. It is computed once in the
     * constructor, so it does not follow later changes to the size of sectionTitles.
     */
    int lastPosition = 0;
    /**
     * Loaded once and applied to the list and grid section titles. bindSpecialCards loads its own
     * copy instead.
     */
    Typeface boldTypeface;


    /**
     * Both collections are kept by reference, not copied, so later changes the caller makes to
     * them show up on the next bind.
     */
    public ExitPageAdapter(Context context, ArrayList<String> sectionTitles, HashMap<String, String> sectionJson) {
        this.sectionJson= sectionJson;
        this.sectionTitles = sectionTitles;
        this.context = context;
        this.boldTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/TitilliumWeb-Bold.ttf");
        // For example, 7 titles give lastPosition 6. An empty list gives -1, which no position
        // matches.
        lastPosition = sectionTitles.size() - 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View rootView;
        // The last-row test runs before the switch, so it wins even when the last index is 1 or 4.
        // With 5 titles, row 4 becomes a spacer, not a list.
        if(viewType == lastPosition) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_exit_item_extra_space,parent, false);
            holder = new ExtraSpaceHolder(rootView);
        }
        else {
            switch (viewType) {
                case 0: //for top space in first layout
                    rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_exit_top_space_layout,parent, false);
                    holder = new TopSpaceHolder(rootView);
                    break;
                case 1: //view for three nice app
                    rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_exit_layout_special_card,parent, false);
                    holder = new SpecialCardHolder(rootView);
                    break;
                case 4:  //list section
                    rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_exit_layout_comon_list,parent, false);
                    holder = new ListSectionHolder(rootView);
                    break;
                // Covers rows 2, 3 and 5 onward, except the last row.
                default: //grid sections
                    rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_exit_layout_comon_grid,parent, false);
                    holder = new GridSectionHolder(rootView);
                    break;
            }
        }

        return holder;
    }


    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type means a holder is only reused at the same index.
        // onBindViewHolder's switch and click handlers rely on the type doubling as the row index.
        return position;
    }

    /**
     * Wraps the three-app card. bindSpecialCards searches its children again on every bind.
     */
    class SpecialCardHolder extends RecyclerView.ViewHolder {
        View cardView;

        public SpecialCardHolder(View rootView) {
            super(rootView);
            cardView = rootView;
        }
    }

    /**
     * Plain spacer row. onBindViewHolder returns before touching it.
     */
    class TopSpaceHolder extends RecyclerView.ViewHolder {
        View rootView;

        public TopSpaceHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }
    }

    /**
     * Caches the title and grid found in the grid layout, so binding need not search for them.
     */
    class GridSectionHolder extends RecyclerView.ViewHolder {
        View rootView;
        public TextView titleView;
        public ExpandableHeightGridView gridView;

        public GridSectionHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            titleView = (TextView) rootView.findViewById(R.id.title);
            gridView = (ExpandableHeightGridView) rootView.findViewById(R.id.gv);
        }
    }


    /**
     * Caches the title and list found in the list layout, in the same way as GridSectionHolder.
     */
    class ListSectionHolder extends RecyclerView.ViewHolder {
        View rootView;
        public TextView titleView;
        public ExpandableHeightListView listView;

        public ListSectionHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            titleView = (TextView) rootView.findViewById(R.id.title);
            listView = (ExpandableHeightListView) rootView.findViewById(R.id.lv);

        }
    }

    /**
     * Spacer for the last row. Like the top spacer, it receives no data.
     */
    class ExtraSpaceHolder extends RecyclerView.ViewHolder {
        View spaceView;

        public ExtraSpaceHolder(View rootView) {
            super(rootView);
            spaceView = rootView;
        }
    }


        /**
         * Needs at least three apps, because indices 0 to 2 are read directly. It fills three
         * fixed slots with icon, name, rating and size. Both fonts are loaded from assets on every
         * call.
         */
        public void bindSpecialCards(final Context context, View cardView, final ArrayList<AppInfo> apps) {
            View appOneView = cardView.findViewById(R.id.app1);
            View appTwoView = cardView.findViewById(R.id.app2);
            View appThreeView = cardView.findViewById(R.id.app3);


            Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-Regular.ttf");
            Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-Bold.ttf");

            TextView title = (TextView) cardView.findViewById(R.id.header_title);
            title.setTypeface(boldTypeface);


            // Each slot gets a fixed background drawable, independent of which app lands in it.
            appOneView.setBackgroundResource(R.drawable.lib_exit_home_special_item_bg_red);
            appTwoView.setBackgroundResource(R.drawable.lib_exit_home_special_item_bg_blue);
            appThreeView.setBackgroundResource(R.drawable.lib_exit_home_special_item_bg_violet);

            // Picasso loads each icon from its URL in the background and shows the default icon
            // until the image arrives.
            Picasso.with(context).load(apps.get(0).getIconUrl()).placeholder(R.drawable.lib_exit_app_default_icon).into((ImageView) appOneView.findViewById(R.id.app_icon));
            Picasso.with(context).load(apps.get(1).getIconUrl()).placeholder(R.drawable.lib_exit_app_default_icon).into((ImageView) appTwoView.findViewById(R.id.app_icon));
            Picasso.with(context).load(apps.get(2).getIconUrl()).placeholder(R.drawable.lib_exit_app_default_icon).into((ImageView) appThreeView.findViewById(R.id.app_icon));

            ((TextView) appOneView.findViewById(R.id.app_name)).setText(apps.get(0).getAppName());
            ((TextView) appTwoView.findViewById(R.id.app_name)).setText(apps.get(1).getAppName());
            ((TextView) appThreeView.findViewById(R.id.app_name)).setText(apps.get(2).getAppName());

            ((TextView) appOneView.findViewById(R.id.app_rating)).setText(apps.get(0).getRating());
            ((TextView) appTwoView.findViewById(R.id.app_rating)).setText(apps.get(1).getRating());
            ((TextView) appThreeView.findViewById(R.id.app_rating)).setText(apps.get(2).getRating());

            ((TextView) appOneView.findViewById(R.id.app_size)).setText(apps.get(0).getSize());
            ((TextView) appTwoView.findViewById(R.id.app_size)).setText(apps.get(1).getSize());
            ((TextView) appThreeView.findViewById(R.id.app_size)).setText(apps.get(2).getSize());

            ((TextView) appOneView.findViewById(R.id.app_name)).setTypeface(regularTypeface);
            ((TextView) appTwoView.findViewById(R.id.app_name)).setTypeface(regularTypeface);
            ((TextView) appThreeView.findViewById(R.id.app_name)).setTypeface(regularTypeface);

            ((TextView) appOneView.findViewById(R.id.app_download)).setTypeface(regularTypeface);
            ((TextView) appTwoView.findViewById(R.id.app_download)).setTypeface(regularTypeface);
            ((TextView) appThreeView.findViewById(R.id.app_download)).setTypeface(regularTypeface);

            ((TextView) appOneView.findViewById(R.id.app_rating)).setTypeface(regularTypeface);
            ((TextView) appTwoView.findViewById(R.id.app_rating)).setTypeface(regularTypeface);
            ((TextView) appThreeView.findViewById(R.id.app_rating)).setTypeface(regularTypeface);

            ((TextView) appOneView.findViewById(R.id.app_size)).setTypeface(regularTypeface);
            ((TextView) appTwoView.findViewById(R.id.app_size)).setTypeface(regularTypeface);
            ((TextView) appThreeView.findViewById(R.id.app_size)).setTypeface(regularTypeface);

            // The logged event uses "ExitActivity Click " plus the app name for its name, type and
            // id alike. The store is opened after logging.
            appOneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.getInstance().logEvent(
                            new EventBuilder()
                                    .setName("ExitActivity Click " + apps.get(0).getAppName())
                                    .setType("ExitActivity Click " + apps.get(0).getAppName())
                                    .setId( "ExitActivity Click " + apps.get(0).getAppName())
                    );
                    // The market scheme targets an installed store app. If no activity handles it,
                    // ActivityNotFoundException is thrown and the catch opens the same package's
                    // web store page over https.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(0).getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(0).getPackageName())));
                    }
                }
            });

            // Same flow as the first slot, for the app at index 1.
            appTwoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.getInstance().logEvent(
                            new EventBuilder()
                                    .setName("ExitActivity Click "+apps.get(1).getAppName())
                                    .setType("ExitActivity Click "+apps.get(1).getAppName())
                                    .setId( "ExitActivity Click "+apps.get(1).getAppName())
                    );
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(1).getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(1).getPackageName())));
                    }
                }
            });

            // Same flow as the first slot, for the app at index 2.
            appThreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.getInstance().logEvent(
                            new EventBuilder()
                                    .setName("ExitActivity Click "+apps.get(2).getAppName())
                                    .setType("ExitActivity Click "+apps.get(2).getAppName())
                                    .setId( "ExitActivity Click "+apps.get(2).getAppName())
                    );
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(2).getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(2).getPackageName())));
                    }
                }
            });

            // The card always sits at row 1, so its header uses the fixed index 1 for the title
            // and "key1" for the JSON.
            MaterialRippleLayout moreView = (MaterialRippleLayout) cardView.findViewById(R.id.header_view);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title and JSON are written to AppConfig's static fields before
                    // startActivity, so they are already set when MoreAppActivity is started.
                    AppConfig.moreAppsTitle = ""+sectionTitles.get(1);
                    AppConfig.moreAppsJson = sectionJson.get("key" + 1);
                    Intent intent = new Intent(context, MoreAppActivity.class);
                    context.startActivity(intent);
                }
            });

        }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Rows 0 and last are spacers. Returning here means no sectionJson entry is needed for
        // them.
        if(position == lastPosition || position == 0)
            return;

        JSONArray sectionAppListJsonArray = null;
        final ArrayList<AppInfo> sectionAppList = new ArrayList<>();
        try {
            // Reads this row's JSON text; row 3, for example, reads "key3".
            sectionAppListJsonArray = new JSONArray(sectionJson.get("key" + position));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new Random is made on each bind. Rating, size, update time and version do not come
        // from the JSON but are picked at random from AppConfig's arrays, so they can differ each
        // time a row is rebound.
        Random rn = new Random();

        for(int i=0; i< sectionAppListJsonArray.length(); i++) {
            JSONObject appJson = null;
            try {
                // Each element is turned back into a string and parsed again as a JSONObject.
                appJson = new JSONObject(sectionAppListJsonArray.get(i).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // getString throws JSONException when any of the five keys is absent. That is caught
            // below, so such an entry is left out while the rest of the section is still added.
            try {
                AppInfo appInfo = new AppInfo(appJson.getString("app_name"),
                        appJson.getString("icon_url"),
                        appJson.getString("banner_url"),
                        appJson.getString("pkg_name"),
                        appJson.getString("app_desc"),
                        AppConfig.ratings[rn.nextInt(AppConfig.ratings.length)],
                        AppConfig.sizes[rn.nextInt(AppConfig.sizes.length)],
                        AppConfig.updateTimes[rn.nextInt(AppConfig.updateTimes.length)],
                        AppConfig.versions[rn.nextInt(AppConfig.versions.length)]);
                sectionAppList.add(appInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The type equals the position, so case 1 is row 1 and case 4 is row 4.
        switch (holder.getItemViewType()){
            case 1:
                final SpecialCardHolder cardHolder = (SpecialCardHolder) holder;
                bindSpecialCards(context, cardHolder.cardView, sectionAppList);
                break;
            case 4:
                final ListSectionHolder listSectionHolder = (ListSectionHolder) holder;
                MaterialRippleLayout materialRippleLayout = (MaterialRippleLayout) listSectionHolder.rootView.findViewById(R.id.header_view);
                // A new listener is set on every bind and replaces the previous one.
                materialRippleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppConfig.moreAppsTitle = ""+sectionTitles.get(position);
                        // holder.getItemViewType() equals position here, so this reads the same
                        // row's key as the bind did.
                        AppConfig.moreAppsJson = sectionJson.get("key" + holder.getItemViewType());
                        Intent intent = new Intent(context, MoreAppActivity.class);
                        context.startActivity(intent);
                    }
                });
                listSectionHolder.titleView.setText(""+sectionTitles.get(position));
                listSectionHolder.titleView.setTypeface(boldTypeface);

                listSectionHolder.listView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Disallow the touch request for parent scroll on touch of child view
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        // Returning false leaves the event unconsumed, so the list still handles
                        // its own scrolling and item clicks.
                        return false;
                    }
                });
                // Set on each bind, before the adapter is attached.
                listSectionHolder.listView.setExpanded(true);
                // A new AppListAdapter is built on each bind over the freshly parsed list.
                listSectionHolder.listView.setAdapter(new AppListAdapter(context, sectionAppList));
                break;
            // Every data row other than 1 and 4 lands here, matching the grid layout chosen in
            // onCreateViewHolder.
            default:
                final GridSectionHolder gridSectionHolder = (GridSectionHolder) holder;
                MaterialRippleLayout gridRippleLayout = (MaterialRippleLayout) gridSectionHolder.rootView.findViewById(R.id.header_view);
                gridRippleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppConfig.moreAppsTitle = ""+sectionTitles.get(position);
                        // As in the list case, the view type stands in for the position when
                        // building the JSON key.
                        AppConfig.moreAppsJson = sectionJson.get("key" + holder.getItemViewType());
                        Intent intent = new Intent(context, MoreAppActivity.class);
                        context.startActivity(intent);
                    }
                });
                gridSectionHolder.titleView.setText(""+sectionTitles.get(position));
                gridSectionHolder.titleView.setTypeface(boldTypeface);

                gridSectionHolder.gridView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Disallow the touch request for parent scroll on touch of child view
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        // Returning false keeps the grid handling the touch itself, while its
                        // parent is told not to intercept it.
                        return false;
                    }
                });
                gridSectionHolder.gridView.setExpanded(true);
                // A fresh AppGridAdapter is attached on each bind, holding only the entries that
                // parsed.
                gridSectionHolder.gridView.setAdapter(new AppGridAdapter(context, sectionAppList));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The count includes the two spacer rows, so 7 titles give 5 rows that carry data, rows 1
        // to 5.
        return sectionTitles.size();
    }
}
