/*
 * Immutable holder for one promoted app. The first five values come from the promo JSON and the
 * last four are display strings. It has no setters, so every value is fixed in the constructor.
 */
package unnamed;

// one promoted app, as the promo data lists it, with the display values the exit page adds
public class AppInfo {
    /**
     * Rating and size are kept as display text, not numbers; blank marker rows use empty strings.
     */
    private String appName, iconUrl, bannerUrl, packageName, description, rating, size, updateTime, version;

    /**
     * All nine parameters are Strings, so swapping two arguments still compiles; the order here
     * must match every caller.
     */
    public AppInfo(String appName, String iconUrl, String bannerUrl, String packageName, String description,
                   String rating, String size, String updateTime, String version) {
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
        this.packageName = packageName;
        this.description = description;
        this.rating = rating;
        this.size = size;
        this.updateTime = updateTime;
        this.version = version;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDescription() {
        return description;
    }

    public String getRating() {
        return rating;
    }

    public String getSize() {
        return size;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVersion() {
        return version;
    }
}
