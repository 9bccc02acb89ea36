package unnamed;

import java.util.ArrayList;

/**
 * A promoted app: its name, package and icon URL. getAppList() is the one list shared by the
 * screens, so apps loaded once reach every grid.
 */
public class AppInfo {
    private static final ArrayList<AppInfo> appList = new ArrayList<AppInfo>();

    private String appName;
    private String packageName;
    private String iconUrl;

    public static ArrayList<AppInfo> getAppList() {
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
