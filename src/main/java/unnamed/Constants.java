package unnamed;

/**
 * ReminderTest writes reminder counters into the file by this name.
 */
public class Constants {
    // the preferences file in which the reminders are counted
    public static final String PREFS_NAME = "reminder_prefs";
}
