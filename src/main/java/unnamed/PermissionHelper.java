/*
 * Thin static wrappers over the support library's ActivityCompat and ContextCompat permission
 * calls.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions, handed on to the support library.
 */
public class PermissionHelper {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The answer arrives later in the activity's onRequestPermissionsResult, tagged with this
        // requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
     */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
