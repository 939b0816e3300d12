/*
 * Handles a reminder broadcast in two parallel parts. A worker thread picks a random,
 * not-yet-installed app from stored promo data and posts a notification for it. Meanwhile the
 * receiving thread parses the stored reminder config, counts today's deliveries and schedules the
 * next alarm. The notification pulls a banner and an icon through Picasso, blocking until each
 * finishes, and logs an analytics event. goAsync keeps the broadcast open until the worker calls
 * finish.
 */
package com.alvovan.drawandspin;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsConfig;
import unnamed.AnalyticsInitializer;
import unnamed.AppInfo;
import unnamed.ConfigStorage;
import unnamed.Constants;
import unnamed.EventBuilder;
import com.squareup.picasso.Picasso;
import unnamed.NotificationHelper;
import android.support.v4.app.NotificationCompat;
import unnamed.ReminderConfig;
import unnamed.StoredAppStorage;
import unnamed.Tracker;

public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.w("msg", "ReminderReceiver onReceive");
        // the notification waits on its images: it is built off the main thread, the broadcast kept alive till then
        final PendingResult pendingResult = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent1 = new Intent(context, StartActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_UPDATE_CURRENT makes this PendingIntent replace any earlier one with the
                // same request code instead of creating a second one.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationHelper.NOTIFICATION_ID, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder notificationBuilder = buildStoredNotification(context, pendingIntent);
                // A null builder means there was no app to promote, and nothing is posted.
                if (notificationBuilder != null) {
                    Notification notification = notificationBuilder.build();
                    NotificationHelper.getNotificationManager(context).notify(NotificationHelper.NOTIFICATION_ID, notification);
                }
                // finish must run on every path, including the null one, or the pending broadcast
                // would stay open.
                pendingResult.finish();
            }
        }).start();
        // This scheduling code runs on the receiving thread at the same time as the worker thread
        // started above.
        ConfigStorage configStorage = new ConfigStorage(context);
        Log.w("msg", "data config -" + configStorage.getEntries().get(0));
        ReminderConfig reminderConfig = parseConfig(configStorage.getEntries().get(0));
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String today = dateFormat.format(calendar.getTime());
        // The count is kept under a key per date, e.g. "totalSentToday" followed by the date in
        // dd-MM-yyyy. It is read, raised by one, then read again; apply updates the in-memory
        // value at once, so the second read sees the new count.
        int totalSent = getSavedInt(context, "totalSentToday" + today, 0);
        saveInt(context, "totalSentToday" + today, totalSent + 1);
        totalSent = getSavedInt(context, "totalSentToday" + today, 0);
        if (reminderConfig.isServiceEnabled()) {
            // schedule the next reminder today, or tomorrow once today's quota is used up
            int index;
            // With the default of one per day, the first delivery of a day already makes totalSent
            // 1, which is not < 1, so the next alarm goes to tomorrow.
            if (totalSent < reminderConfig.getTotalInDay()) {
                index = nextScheduledHour(context, reminderConfig);
                // The first argument is the day offset: 0 schedules for today and 1 for tomorrow,
                // at the next rollout hour either way.
                long time = computeTriggerTime(0, index);
                NotificationHelper.scheduleNotification(context, time);
            } else {
                index = nextScheduledHour(context, reminderConfig);
                long time = computeTriggerTime(1, index);
                NotificationHelper.scheduleNotification(context, time);
            }
            NotificationHelper.enableReminder(context);
        }
    }

    public int getSavedInt(Context context, String key, int defaultval) {
        // Mode 0 opens the preferences file as private to this app.
        SharedPreferences settings = context.getSharedPreferences(Constants.PREFS_NAME, 0);
        return settings.getInt(key, defaultval);
    }

    public void saveInt(Context context, String key, int val) {
        SharedPreferences settings = context.getSharedPreferences(Constants.PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, val);
        // apply writes to disk in the background, but later reads in this process see the value
        // straight away.
        editor.apply();
    }

    // returns the current hour from the rollout list and advances the stored index cyclically
    public int nextScheduledHour(Context context, ReminderConfig reminderConfig) {
        // The stored index steps through the list, e.g. with hours 9, 13, 20: a stored 0 returns 9
        // and stores 1, and a stored 2 returns 20 and stores 0.
        ArrayList schedule = reminderConfig.getTimeRollout();
        int nextHour;
        int nextIndex = getSavedInt(context, "nextNTime", 0);
        if (nextIndex >= schedule.size()) {
            nextIndex = 0; // the rollout got shorter: back to its first hour
        }
        if (nextIndex + 1 < schedule.size()) {
            saveInt(context, "nextNTime", nextIndex + 1);
            // Each rollout entry is a string parsed here with Integer.parseInt, so the config must
            // hold whole numbers.
            nextHour = Integer.parseInt((String) schedule.get(nextIndex));
            return nextHour;
        } else {
            saveInt(context, "nextNTime", 0);
            nextHour = Integer.parseInt((String) schedule.get(nextIndex));
            return nextHour;
        }
    }

    public ReminderConfig parseConfig(String config) {
        ArrayList rollOut = new ArrayList();
        boolean is_service_enabled;
        int total_in_day;
        ReminderConfig reminderConfig = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(config);
            // Only the exact text "true" enables the service; any other value, including "True",
            // disables it.
            is_service_enabled = jsonObject.get("is_service_enabled").toString().matches("true");
            total_in_day = Integer.parseInt(jsonObject.get("total_in_day").toString());
            JSONArray jsonArrayRoll = new JSONArray(jsonObject.get("time_rollout").toString());
            for (int i = 0; i < jsonArrayRoll.length(); i++) {
                String time = jsonArrayRoll.get(i).toString();
                rollOut.add(time);
            }
            reminderConfig = new ReminderConfig(is_service_enabled, total_in_day, rollOut);
        } catch (JSONException e) {
            // Any failure, such as a null or malformed string, a missing key or a non-numeric
            // total, falls back to the defaults instead of a partial config.
            reminderConfig = defaultConfig();
        } catch (Exception e) {
            reminderConfig = defaultConfig();
        }
        return reminderConfig;
    }

    /**
     * Defaults: the service is on, one reminder per day, and hours 9, 13 and 20 in rotation.
     */
    public ReminderConfig defaultConfig() {
        ArrayList a = new ArrayList();
        a.add("9");
        a.add("13");
        a.add("20");
        return new ReminderConfig(true, 1, a);
    }

    public long computeTriggerTime(int day, int hour) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        // Adds the day offset, then sets the hour and minute. Seconds and milliseconds stay as
        // they are now, e.g. day 1, hour 13 at 10:42:17 gives tomorrow at 13:00:17.
        c.add(Calendar.DATE, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    public AppInfo loadAppEntry(Context context, String jsonString) {
        AppInfo app_entry = null;
        ArrayList<AppInfo> app_entries;
        // An empty string returns null before any parsing.
        if (jsonString.length() == 0) {
            return app_entry;
        }
        app_entries = new ArrayList<AppInfo>();
        try {
            JSONObject jsonRootObject = new JSONObject(jsonString);
            // Expected shape: a root object whose values are objects, whose values are arrays of
            // app objects, each with app_name, icon_url, banner_url, pkg_name and app_desc.
            for (int i = 0; i < jsonRootObject.length(); i++) {
                String superKey = jsonRootObject.names().getString(i);
                JSONObject jsonSuper = new JSONObject(jsonRootObject.get(superKey).toString());
                for (int j = 0; j < jsonSuper.length(); j++) {
                    String key = jsonSuper.names().getString(j);
                    JSONArray jsonArray = jsonSuper.getJSONArray(key);
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject jsonObject = new JSONObject(jsonArray.get(k).toString());
                        AppInfo s = new AppInfo(
                                jsonObject.getString("app_name"),
                                jsonObject.getString("icon_url"),
                                jsonObject.getString("banner_url"),
                                jsonObject.getString("pkg_name"),
                                jsonObject.getString("app_desc"),
                                "", "", "", "");
                        app_entries.add(s);
                    }
                }
            }
        } catch (JSONException e) {
            // A bad or incomplete entry stops parsing there, but the apps collected before it are
            // still used below.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (app_entries.size() > 0) {
            // Duplicates are removed by app name before picking, so each name counts once in the
            // random choice.
            app_entries = removeDuplicateApps(app_entries);
            // A negative index means every listed package is installed, and null is returned.
            int indexApp = pickUninstalledIndex(context, app_entries);
            if (indexApp >= 0) {
                app_entry = app_entries.get(indexApp);
            }
            return app_entry;
        }
        return app_entry;
    }

    public ArrayList<AppInfo> removeDuplicateApps(ArrayList<AppInfo> app_entries) {
        ArrayList<AppInfo> final_entries = new ArrayList<AppInfo>();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < app_entries.size(); i++) {
            if (!names.contains(app_entries.get(i).getAppName())) {
                names.add(app_entries.get(i).getAppName());
                final_entries.add(app_entries.get(i));
            }
        }
        return final_entries;
    }

    public NotificationCompat.Builder buildStoredNotification(Context context, PendingIntent pendingIntent) {
        StoredAppStorage appStorage = new StoredAppStorage(context);
        Log.w("msg", "data from storage -" + appStorage.getEntries().get(0));
        // The stored promo data is read again on each broadcast, so changes to it show up in the
        // next notification.
        AppInfo appEntry = loadAppEntry(context, appStorage.getEntries().get(0));
        if (appEntry == null) {
            return null; // no app to promote: the data is empty or bad, or every app is installed
        }
        String appName = appEntry.getAppName();
        String description = appEntry.getDescription();
        String bannerUrl = appEntry.getBannerUrl();
        String iconUrl = appEntry.getIconUrl();
        String packageName = appEntry.getPackageName();
        return buildNotification(appName, description, bannerUrl, iconUrl, packageName, context);
    }

    public int pickUninstalledIndex(Context context, ArrayList<AppInfo> array){
        Log.w("msg","getting random app");
        int randomNo = 0;
        // range works out to the list size, so nextInt picks an index in 0..size-1. The caller
        // passes only non-empty lists.
        int min = 0 , max = array.size()-1;
        int range = max + min + 1;
        randomNo = new Random().nextInt(range) + min;
        Log.w("msg","random no is "+randomNo+array.get(randomNo).getAppName());
        boolean allInstalled = true;
        // Stops at the first package that is not installed; allInstalled stays true only when
        // every package is present.
        for (int i = 0; i < array.size() && allInstalled; i++) {
            allInstalled = isPackageInstalled(context, array.get(i).getPackageName());
        }
        if (allInstalled) {
            return -1; // every app is installed: none to promote
        }
        // Keeps drawing random indices until one is not installed. The check above guarantees
        // there is at least one, so the loop ends.
        while (isPackageInstalled(context,array.get(randomNo).getPackageName())){
            Log.w("msg","random no is "+randomNo+array.get(randomNo).getAppName()+"  installed try next");
            range = max + min + 1;
            randomNo = new Random().nextInt(range) + min;
            Log.w("msg","random no is "+randomNo+array.get(randomNo).getAppName());
        }
        Log.w("msg","random no is "+randomNo+array.get(randomNo).getAppName()+" not installed");
        return randomNo;
    }



    public int pickSmallGiftIcon(){
        int giftIcon = 0;
        int[] gift_icons=new int[]{R.drawable.gift_small_1, R.drawable.gift_small_2 ,R.drawable.gift_small_3,R.drawable.gift_small_4,R.drawable.gift_small_5,R.drawable.gift_small_6};
        int randomNo = 0;
        int min = 0 , max = 5;
        int range = max + min + 1;
        // range is 6, so the index falls in 0..5 and covers each of the six small gift drawables;
        // pickGiftIcon below works the same way.
        randomNo = new Random().nextInt(range) + min;
        giftIcon=gift_icons[randomNo];
        return giftIcon;
    }

    public int pickGiftIcon(){
        int giftIcon = 0;
        int[] gift_icons=new int[]{R.drawable.gift_1, R.drawable.gift_2 ,R.drawable.gift_3,R.drawable.gift_4,R.drawable.gift_5,R.drawable.gift_6};
        int randomNo = 0;
        int min = 0 , max = 5;
        int range = max + min + 1;
        randomNo = new Random().nextInt(range) + min;
        giftIcon=gift_icons[randomNo];
        return giftIcon;
    }

    public NotificationCompat.Builder buildNotification(String appName, String description, final String bannerUrl, final String iconUrl, String packageName, final Context context) {
        // One gift drawable is chosen per notification and shared by both image loads below as
        // their placeholder and error image, and as the fallback large icon.
        final int giftIcon=pickGiftIcon();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Tapping the notification opens the promoted package's store page, and auto-cancel
        // removes the notification.
        PendingIntent marketPendingIntent = PendingIntent.getActivity(context, 0, marketIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(appName);
        builder.setContentText(description);
        builder.setSmallIcon(pickSmallGiftIcon());
        // The sound is the app's own raw resource, addressed by an android.resource URI.
        builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification));
        builder.setAutoCancel(true);
        builder.setContentIntent(marketPendingIntent);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(appName);
        bigPictureStyle.setSummaryText(description);
        Bitmap img = null;
        try {
            // the images are loaded off the main thread but awaited synchronously
            img = new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = Picasso.with(context)
                                .load(bannerUrl)
                                .resize(720, 400)
                                .placeholder(giftIcon)
                                .error(giftIcon)
                                .get();
                    } catch (IOException e) {
                    }
                    return bitmap;
                }
            }.execute().get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        // Without a banner, the notification keeps the plain style instead of the big-picture one.
        if (img != null) {
            bigPictureStyle.bigPicture(img);
            builder.setStyle(bigPictureStyle);
        }
        builder.setShowWhen(true);
        builder.setDefaults(0); // not DEFAULT_SOUND: it would play in place of the sound set above
        Bitmap largeIcon = null;
        try {
            // The icon is loaded the same way at 200x200, and any failure falls back to the chosen
            // gift drawable below.
            largeIcon = new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = Picasso.with(context)
                                .load(iconUrl)
                                .resize(200, 200)
                                .placeholder(giftIcon)
                                .error(giftIcon)
                                .get();
                    } catch (IOException e) {
                    }
                    return bitmap;
                }
            }.execute().get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), giftIcon));
        }
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd-MM-yyyy");
        // The event label carries the delivery time and the app name.
        String today = sdf.format(calendar.getTime());
        try {
           // If tracking throws, analytics is initialised here and the same event is sent once
           // more.
           Tracker.getInstance().track(new EventBuilder().setCategory("Inbuilt").setType("Inbuilt").setLabel("Inbuilt  " + today +" app -"+appName));
        } catch (Exception e) {
            AnalyticsInitializer.initialize(context, new Tracker(), new AnalyticsConfig());
            Tracker.getInstance().track(new EventBuilder().setCategory("Inbuilt").setType("Inbuilt").setLabel("Inbuilt  " + today+" app -"+appName));

        }
        return builder;
    }

    public boolean isPackageInstalled(Context context,String packagename) {
        try {
            // NameNotFoundException is the only signal for not installed; any other result means
            // the package is present.
            context.getPackageManager().getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
