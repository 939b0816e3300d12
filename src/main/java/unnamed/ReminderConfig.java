package unnamed;

import java.util.ArrayList;

// the promo server's reminder settings: on or off, how many a day, and the hours to post them at
public class ReminderConfig {
    private boolean serviceEnabled;
    private int totalInDay;
    private ArrayList timeRollout;

    public ReminderConfig(boolean serviceEnabled, int totalInDay, ArrayList timeRollout) {
        this.serviceEnabled = serviceEnabled;
        this.totalInDay = totalInDay;
        this.timeRollout = timeRollout;
    }

    public boolean isServiceEnabled() {
        return serviceEnabled;
    }

    public int getTotalInDay() {
        return totalInDay;
    }

    public ArrayList getTimeRollout() {
        return timeRollout;
    }
}
