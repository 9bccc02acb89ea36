package unnamed;

import java.util.ArrayList;

/**
 * A promoted app: its name, package and icon URL. getAppList() is the one list shared by the
 * screens, so apps loaded once reach every grid. The screens' loaders append to it without
 * clearing it; an app whose package is listed already is not added again, so each shows once.
 */
public class AppInfo {
    private static final ArrayList<AppInfo> appList = new ArrayList<AppInfo>() {
        @Override
        public boolean add(AppInfo app) {
            for (AppInfo listed : this) {
                if (listed.getPackageName().equals(app.getPackageName())) {
                    return false;
                }
            }
            return super.add(app);
        }
    };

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
