/*
 * Feeds a RecyclerView with search results in which some rows are section headers and the rest are
 * app rows. Row 0 is a header reading "Search Found " plus element 0's description, and any
 * element whose app name matches the literal "RecomondedCode" becomes a "We Recommended" header.
 * getItemViewType returns the position, so onCreateViewHolder and onBindViewHolder both look up
 * the element at that position to choose the header or the app layout and holder. App rows show
 * name, size, rating, update time, version, rank and icon, and a click logs an event and opens the
 * app's store page.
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

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference from the constructor. Element 0 supplies the description for the top
     * header, and marker elements become header rows, so headers take up positions alongside apps.
     */
    ArrayList<AppInfo> appList;
    Context context;
    Typeface regularTypeface;
    Typeface boldTypeface;


    public SearchResultAdapter(Context context, ArrayList<AppInfo> appList) {
        this.appList = appList;
        this.context = context;
        this.boldTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/TitilliumWeb-Bold.ttf");
        this.regularTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/TitilliumWeb-Regular.ttf");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View rootView;
        // viewType is the position, so appList.get(viewType) is this row's own element; matches
        // requires the whole name to equal the pattern, so a name that merely contains it stays an
        // app row.
        if(viewType == 0 || appList.get(viewType).getAppName().matches("RecomondedCode")) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_exit_item_search_extra,parent, false);
            holder = new SearchHeaderHolder(rootView);
        }
        else {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_exit_new_item_layout,parent, false);
            holder = new AppViewHolder(rootView);
        }
        return holder;
    }


    @Override
    public int getItemViewType(int position) {
        // Giving each position its own type lets onCreateViewHolder see the position, and holders
        // are then only reused for that same position.
        return position;
    }


    class AppViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameView;
        TextView ratingView;
        TextView sizeView;
        ImageView iconView;

        public AppViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            nameView = (TextView) rootView.findViewById(R.id.app_name);
            ratingView = (TextView) rootView.findViewById(R.id.app_rating);
            sizeView = (TextView) rootView.findViewById(R.id.app_size);
            iconView = (ImageView) rootView.findViewById(R.id.app_icon);
        }
    }



    class SearchHeaderHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;

        public SearchHeaderHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            titleView = (TextView) rootView.findViewById(R.id.title);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // These tests mirror onCreateViewHolder in the same order, so each cast matches the holder
        // built for this position; changing one test without the other would raise a
        // ClassCastException.
        if(holder.getItemViewType() == 0) {
            SearchHeaderHolder searchHeaderHolder = (SearchHeaderHolder) holder;
            // If element 0's description is "12 apps", the header reads "Search Found 12 apps".
            searchHeaderHolder.titleView.setText("Search Found "+appList.get(position).getDescription());
            searchHeaderHolder.titleView.setTypeface(boldTypeface);
        }
        else if(appList.get(holder.getItemViewType()).getAppName().matches("RecomondedCode")) {
            // Marker rows show a fixed title and ignore the rest of the marker element's fields.
            SearchHeaderHolder searchHeaderHolder = (SearchHeaderHolder) holder;
            searchHeaderHolder.titleView.setText("We Recommended");
            searchHeaderHolder.titleView.setTypeface(boldTypeface);
        }
        else {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            appViewHolder.nameView.setText(appList.get(position).getAppName());
            appViewHolder.sizeView.setText(appList.get(position).getSize());
            appViewHolder.ratingView.setText(appList.get(position).getRating());

            ((TextView) appViewHolder.rootView.findViewById(R.id.app_name)).setTypeface(regularTypeface);
            ((TextView) appViewHolder.rootView.findViewById(R.id.app_download)).setTypeface(regularTypeface);
            ((TextView) appViewHolder.rootView.findViewById(R.id.app_rating)).setTypeface(regularTypeface);
            ((TextView) appViewHolder.rootView.findViewById(R.id.app_size)).setTypeface(regularTypeface);

            ((TextView) appViewHolder.rootView.findViewById(R.id.app_update_time)).setText(appList.get(position).getUpdateTime());
            ((TextView) appViewHolder.rootView.findViewById(R.id.app_version)).setText(appList.get(position).getVersion());

            // Ranks come from the adapter position, which counts header rows: positions 1 to 3 get
            // medal drawables, and later rows show the position, so an app right after a header at
            // position 4 reads "5". The new/hot label stays hidden in every branch.
            if(position == 1) {
                ((TextView) appViewHolder.rootView.findViewById(R.id.app_rank)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.lib_exit_first,0,0,0);
                ((ImageView) appViewHolder.rootView.findViewById(R.id.label_new_hot)).setVisibility(View.GONE);
                ((TextView) appViewHolder.rootView.findViewById(R.id.app_rank)).setText("");
            }
            else if(position == 2) {
                ((TextView) appViewHolder.rootView.findViewById(R.id.app_rank)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.lib_exit_second,0,0,0);
                ((ImageView) appViewHolder.rootView.findViewById(R.id.label_new_hot)).setVisibility(View.GONE);
                ((TextView) appViewHolder.rootView.findViewById(R.id.app_rank)).setText("");
            }
            else if(position == 3) {
                ((TextView) appViewHolder.rootView.findViewById(R.id.app_rank)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.lib_exit_third,0,0,0);
                ((ImageView) appViewHolder.rootView.findViewById(R.id.label_new_hot)).setVisibility(View.GONE);
                ((TextView) appViewHolder.rootView.findViewById(R.id.app_rank)).setText("");
            }
            else {
                ((TextView) appViewHolder.rootView.findViewById(R.id.app_rank)).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                ((TextView) appViewHolder.rootView.findViewById(R.id.app_rank)).setText(""+position);
                ((TextView) appViewHolder.rootView.findViewById(R.id.app_rank)).setTypeface(regularTypeface);
                ((ImageView) appViewHolder.rootView.findViewById(R.id.label_new_hot)).setVisibility(View.GONE);
            }

            // Picasso shows the default icon until the remote icon has loaded into iconView.
            Picasso.with(context).load(appList.get(position).getIconUrl()).placeholder(R.drawable.lib_exit_app_default_icon).into(appViewHolder.iconView);

            // The listener captures the bound position and reads the list only when clicked, so it
            // uses whatever element sits at that index at click time.
            appViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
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
                        // ActivityNotFoundException sends the same package id to the Play Store
                        // web page.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appList.get(position).getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appList.get(position).getPackageName())));
                    }
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        // Counts header and app rows alike, since both live in appList.
        return appList.size();
    }

}
