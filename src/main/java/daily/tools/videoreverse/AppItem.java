/*
 * Holds one promoted app's name, package name and icon URL. It also keeps one static list for the
 * whole process, which getAppList returns by reference, so callers fill and clear it in place.
 */
package daily.tools.videoreverse;

import java.util.ArrayList;

/** A promoted app. getAppList holds every app the entry screen fetched. */
public class AppItem {
    /**
     * Static and final: the same list lives as long as the process, so its contents carry over
     * between screens until something clears it.
     */
    private static final ArrayList<AppItem> appList = new ArrayList<AppItem>();
    private String appName;
    private String packageName;
    private String iconUrl;

    public static ArrayList<AppItem> getAppList() {
        return appList;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
