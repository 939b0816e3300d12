package unnamed;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alvovan.drawandspin.ReminderReceiver;

// the daily reminder's notification id, its alarm and its receiver
public class NotificationHelper {
    public static final int NOTIFICATION_ID = 1001;

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // one alarm at a time: the PendingIntent is the same, so a new time replaces the one before
    public static void scheduleNotification(Context context, long timeMillis) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
    }

    // the manifest declares the receiver disabled, so no reminder fires before one was scheduled
    public static void enableReminder(Context context) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, ReminderReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
