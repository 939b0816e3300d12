package unnamed;

// what the exit page hands to MoreAppActivity, and the display values it gives each app
public class AppConfig {
    public static String moreAppsTitle;
    public static String moreAppsJson;
    public static String[] ratings = {"4.2", "4.4", "4.5", "4.6", "4.7", "4.8"};
    public static String[] sizes = {"2.8 MB", "4.1 MB", "6.5 MB", "9.3 MB", "12 MB"};
    public static String[] updateTimes = {"Updated today", "Updated 2 days ago", "Updated last week", "Updated last month"};
    public static String[] versions = {"1.0.3", "1.2.0", "2.0.1", "2.4.5", "3.1.0"};
}
