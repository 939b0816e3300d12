/*
 * Covers the daily reminder on Robolectric. The setup method launches StartActivity, so each test
 * begins with promo data stored and the first alarm set. fire() delivers that alarm's broadcast to
 * one shared ReminderReceiver instance, waits for its async work to finish, and returns the alarm
 * the receiver set next. The later tests call the receiver's parsing, hour, pick and
 * de-duplication methods directly. The SharedPreferences keys they write ("totalSentToday" plus
 * the date, "nextNTime", "entry_0") are the state the receiver reads.
 */
package com.alvovan.drawandspin;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import unnamed.AppInfo;
import unnamed.Constants;
import unnamed.ReminderConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// the daily reminder, from StartActivity's first launch to a posted notification
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * One instance is shared by fire() and the direct calls, so its shadow reflects the last
     * delivery.
     */
    private final ReminderReceiver receiver = new ReminderReceiver();
    private ShadowAlarmManager alarms;

    @Before
    public void firstLaunch() {
        // setup() runs create through resume, so onCreate's first-launch storing and scheduling
        // happen before each test.
        Robolectric.buildActivity(StartActivity.class).setup();
        // The shadow is taken after launch so that it sees the alarm set in onCreate.
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    // the alarm as the system fires it: its PendingIntent's broadcast delivered to the receiver it names
    // (Robolectric delivers broadcasts only to receivers with an intent-filter: here one for an added action),
    // then a wait till the receiver's work off the main thread is done
    private ShadowAlarmManager.ScheduledAlarm fire() throws Exception {
        // The earliest scheduled alarm's PendingIntent holds the broadcast intent the system would
        // send.
        Intent broadcast = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ReminderReceiver.class.getName(), broadcast.getComponent().getClassName());
        // Registering this instance, rather than letting Robolectric create one, keeps its shadow
        // available for wentAsync and the pending result.
        context.registerReceiver(receiver, new IntentFilter("fire"));
        context.sendBroadcast(new Intent(broadcast).setAction("fire"));
        // Idling the main looper runs onReceive for the queued broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        // The future completes when the receiver finishes its goAsync work; after 10 seconds get()
        // throws and the test fails.
        shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().get(10, TimeUnit.SECONDS);
        // Scheduling reuses the same PendingIntent, so the alarm peeked now is the one the
        // receiver just set.
        return alarms.peekNextScheduledAlarm();
    }

    private static Calendar at(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    @Test
    public void firstLaunchSetsAnAlarmWhoseReminderPromotesAStoredApp() throws Exception {
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertNotNull(first);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Only the day of the year is compared, so the first alarm must fall on the calendar day
        // after the test's clock.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at(first.getTriggerAtMs()).get(Calendar.DAY_OF_YEAR));
        assertEquals(9, at(first.getTriggerAtMs()).get(Calendar.HOUR_OF_DAY));

        ShadowAlarmManager.ScheduledAlarm next = fire();
        assertTrue(shadowOf(receiver).wentAsync());                                 // the images load off the main thread
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        String title = notification.extras.getString(Notification.EXTRA_TITLE);
        // The package is derived from the title, as the made-up promo data does: "Pocket Garden"
        // gives com.example.pocketgarden.
        String pkg = "com.example." + title.toLowerCase().replace(" ", "");
        assertEquals(title + ": a made-up app for the promo list.", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the promoted app's store page.
        assertEquals("market://details?id=" + pkg, shadowOf(notification.contentIntent).getSavedIntent().getDataString());
        // The sound must be the app's raw resource, given by an android.resource URI.
        assertEquals("android.resource://" + context.getPackageName() + "/" + R.raw.notification, notification.sound.toString());
        assertEquals(0, notification.defaults & Notification.DEFAULT_SOUND);             // the default sound would play instead
        assertEquals(13, at(next.getTriggerAtMs()).get(Calendar.HOUR_OF_DAY));     // the next rollout hour, today
        // The next alarm is on the same day, because one notification sent does not use up the
        // day.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at(next.getTriggerAtMs()).get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void onceTodaysQuotaIsUsedTheNextAlarmFallsTomorrow() throws Exception {
        // The count key is "totalSentToday" followed by today's date in dd-MM-yyyy, so each day
        // starts a new count.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // A count of 1 for today is the used-up quota here, so fire() must move the next alarm to
        // tomorrow.
        context.getSharedPreferences(Constants.PREFS_NAME, 0).edit().putInt("totalSentToday" + today, 1).commit();
        ShadowAlarmManager.ScheduledAlarm next = fire();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at(next.getTriggerAtMs()).get(Calendar.DAY_OF_YEAR));
        // The hour still advances past 9 to 13; only the day changes.
        assertEquals(13, at(next.getTriggerAtMs()).get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void emptyAppDataPostsNoNotificationAndTheRemindersGoOn() throws Exception {
        // This overwrites the first stored app entry (key "entry_0" in StoredAppStorage's file)
        // with an empty string.
        context.getSharedPreferences("stored_app_storage", 0).edit().putString("entry_0", "").commit();
        ShadowAlarmManager.ScheduledAlarm next = fire();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // With nothing to show, the receiver still schedules the next rollout hour.
        assertEquals(13, at(next.getTriggerAtMs()).get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void anInvalidConfigGivesTheDefault() {
        // The three inputs are non-JSON text, JSON with fields missing, and a wrongly typed total;
        // each must give the default config.
        for (String config : new String[] {"not json", "{\"is_service_enabled\": true}", "{\"is_service_enabled\": true, \"total_in_day\": \"two\", \"time_rollout\": []}"}) {
            ReminderConfig parsed = receiver.parseConfig(config);
            assertTrue(parsed.isServiceEnabled());
            assertEquals(1, parsed.getTotalInDay());
            assertEquals(Arrays.asList("9", "13", "20"), parsed.getTimeRollout());
        }
        // A well-formed config is taken as given, including a disabled service.
        ReminderConfig off = receiver.parseConfig("{\"is_service_enabled\": false, \"total_in_day\": 3, \"time_rollout\": [\"8\"]}");
        assertEquals(false, off.isServiceEnabled());
        assertEquals(3, off.getTotalInDay());
    }

    @Test
    public void nextScheduledHourWalksTheRolloutAndWraps() {
        // Clearing the reminder prefs resets the rollout position to the start.
        context.getSharedPreferences(Constants.PREFS_NAME, 0).edit().clear().commit();
        ReminderConfig config = receiver.defaultConfig();
        int[] hours = new int[4];
        for (int i = 0; i < hours.length; i++) {
            // Each call reads the stored position and advances it, so four calls walk 9, 13, 20
            // and wrap to 9.
            hours[i] = receiver.nextScheduledHour(context, config);
        }
        assertEquals("[9, 13, 20, 9]", Arrays.toString(hours));
        context.getSharedPreferences(Constants.PREFS_NAME, 0).edit().putInt("nextNTime", 4).commit();  // left by a longer rollout
        // A position past the end of the three-hour default list starts again at its first hour.
        assertEquals(9, receiver.nextScheduledHour(context, config));
    }

    private static AppInfo app(String name, String pkg) {
        // Only the name and the package matter to the methods tested here.
        return new AppInfo(name, "", "", pkg, "", "", "", "", "");
    }

    @Test
    public void anInstalledAppIsNeverPicked() {
        for (String pkg : new String[] {"com.example.one", "com.example.three"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // This installs "one" and "three", leaving "two", at index 1, as the only candidate.
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>(Arrays.asList(app("One", "com.example.one"), app("Two", "com.example.two"), app("Three", "com.example.three")));
        // The pick is repeated so that any result other than the uninstalled app would show up.
        for (int i = 0; i < 20; i++) {
            assertEquals(1, receiver.pickUninstalledIndex(context, apps));
        }
        PackageInfo two = new PackageInfo();
        two.packageName = "com.example.two";
        shadowOf(context.getPackageManager()).installPackage(two);
        assertEquals(-1, receiver.pickUninstalledIndex(context, apps));        // all installed: none to promote
    }

    @Test
    public void repeatsByNameAreDropped() {
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>(Arrays.asList(app("One", "a"), app("Two", "b"), app("One", "c")));
        // Entries are compared by name; the first "One" (package "a") is kept and order is
        // preserved.
        ArrayList<AppInfo> kept = receiver.removeDuplicateApps(apps);
        assertEquals(2, kept.size());
        assertEquals("a", kept.get(0).getPackageName());
        assertEquals("Two", kept.get(1).getAppName());
    }
}
