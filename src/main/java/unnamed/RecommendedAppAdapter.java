/*
 * Feeds a RecyclerView with a ranked list of apps: row 0 is an empty spacer, and every later row
 * shows one AppInfo's name, size, rating, update time, version and icon. getItemViewType makes the
 * view type equal to the row position, so onCreateViewHolder gives only position 0 a
 * TopSpaceHolder. onBindViewHolder fills the AppItemHolder rows, marks ranks 1 to 3 with drawables
 * and numbers the rest, then wires a click that logs an event and opens the app's store page. The
 * adapter keeps the caller's list, so changes must go through addApp or a notify call.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.squareup.picasso.Picasso;

public class RecommendedAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference from the constructor; element 0 sits under the spacer row and is never
     * drawn, yet it still counts in getItemCount.
     */
    ArrayList<AppInfo> appList;
    Context context;
    Typeface regularTypeface;
    Typeface boldTypeface;


    /**
     * Both typefaces are loaded from assets once here rather than on every bind.
     */
    public RecommendedAppAdapter(Context context, ArrayList<AppInfo> appList) {
        this.appList = appList;
        this.context = context;
        this.boldTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/TitilliumWeb-Bold.ttf");
        this.regularTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/TitilliumWeb-Regular.ttf");
    }

    /**
     * Appends to the shared list and redraws every row, since notifyDataSetChanged does not say
     * which row changed.
     */
    public void addApp(AppInfo appInfo) {
        appList.add(appInfo);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View rootView;
        // View type equals position (see getItemViewType), so 0 means the first row, which gets
        // the spacer layout; every other position gets the item layout.
        if(viewType == 0) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_exit_top_space_layout,parent, false);
            holder = new TopSpaceHolder(rootView);
        }
        else {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_exit_new_item_layout,parent, false);
            holder = new AppItemHolder(rootView);
        }
        return holder;
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder at the same
        // position, and onCreateViewHolder can rely on type 0 meaning row 0.
        return position;
    }


    class AppItemHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameView;
        TextView ratingView;
        TextView sizeView;
        ImageView iconView;

        public AppItemHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            nameView = (TextView) rootView.findViewById(R.id.app_name);
            ratingView = (TextView) rootView.findViewById(R.id.app_rating);
            sizeView = (TextView) rootView.findViewById(R.id.app_size);
            iconView = (ImageView) rootView.findViewById(R.id.app_icon);
        }
    }

    class TopSpaceHolder extends RecyclerView.ViewHolder {
        View rootView;

        public TopSpaceHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Row 0 holds a TopSpaceHolder with nothing to bind, and casting it to AppItemHolder below
        // would fail.
        if(position == 0)
            return;

        AppItemHolder appItemHolder = (AppItemHolder) holder;
        appItemHolder.nameView.setText(appList.get(position).getAppName());
        appItemHolder.sizeView.setText(appList.get(position).getSize());
        appItemHolder.ratingView.setText(appList.get(position).getRating());

        ((TextView) appItemHolder.rootView.findViewById(R.id.app_name)).setTypeface(regularTypeface);
        ((TextView) appItemHolder.rootView.findViewById(R.id.app_download)).setTypeface(regularTypeface);
        ((TextView) appItemHolder.rootView.findViewById(R.id.app_rating)).setTypeface(regularTypeface);
        ((TextView) appItemHolder.rootView.findViewById(R.id.app_size)).setTypeface(regularTypeface);

        ((TextView) appItemHolder.rootView.findViewById(R.id.app_update_time)).setText(appList.get(position).getUpdateTime());
        ((TextView) appItemHolder.rootView.findViewById(R.id.app_version)).setText(appList.get(position).getVersion());

        // Positions 1, 2 and 3 replace the rank number with a first, second or third drawable and
        // clear the text, and only position 1 shows the new/hot label. Later positions clear the
        // drawable and show the position itself, so with six elements row 4 reads "4" and row 5
        // reads "5".
        if(position == 1) {
            ((TextView) appItemHolder.rootView.findViewById(R.id.app_rank)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.lib_exit_first,0,0,0);
            ((ImageView) appItemHolder.rootView.findViewById(R.id.label_new_hot)).setVisibility(View.VISIBLE);
            ((TextView) appItemHolder.rootView.findViewById(R.id.app_rank)).setText("");
        }
        else if(position == 2) {
            ((TextView) appItemHolder.rootView.findViewById(R.id.app_rank)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.lib_exit_second,0,0,0);
            ((ImageView) appItemHolder.rootView.findViewById(R.id.label_new_hot)).setVisibility(View.GONE);
            ((TextView) appItemHolder.rootView.findViewById(R.id.app_rank)).setText("");
        }
        else if(position == 3) {
            ((TextView) appItemHolder.rootView.findViewById(R.id.app_rank)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.lib_exit_third,0,0,0);
            ((ImageView) appItemHolder.rootView.findViewById(R.id.label_new_hot)).setVisibility(View.GONE);
            ((TextView) appItemHolder.rootView.findViewById(R.id.app_rank)).setText("");
        }
        else {
            ((TextView) appItemHolder.rootView.findViewById(R.id.app_rank)).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            ((TextView) appItemHolder.rootView.findViewById(R.id.app_rank)).setText(""+position);
            ((TextView) appItemHolder.rootView.findViewById(R.id.app_rank)).setTypeface(regularTypeface);
            ((ImageView) appItemHolder.rootView.findViewById(R.id.label_new_hot)).setVisibility(View.GONE);
        }

        // Picasso shows the default icon until the remote icon has loaded into iconView.
        Picasso.with(context).load(appList.get(position).getIconUrl()).placeholder(R.drawable.lib_exit_app_default_icon).into(appItemHolder.iconView);

        // The listener captures the bound position and reads the list only when clicked, so the
        // logged name and the opened package are whatever sits at that index at click time.
        appItemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.getInstance().logEvent(
                        new EventBuilder()
                                .setName("ExitActivity Click "+appList.get(position).getAppName())
                                .setType("ExitActivity Click "+appList.get(position).getAppName())
                                .setId( "ExitActivity Click "+appList.get(position).getAppName())
                );
                try {
                    // Tries the market scheme first; if no installed app handles it,
                    // ActivityNotFoundException sends the same package id to the Play Store web
                    // page.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appList.get(position).getPackageName())));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appList.get(position).getPackageName())));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

}
