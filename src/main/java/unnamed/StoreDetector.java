package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Tells an Amazon device, or an install from the Amazon store, so store links go there.
 */
public class StoreDetector {

    public static boolean isAmazonDevice(Context context) {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) || "com.amazon.venezia".equals(
                context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }
}
