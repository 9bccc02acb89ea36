/*
 * Runs Activity_SplashScreen against a local promoted-apps server, started before and stopped
 * after each test. It checks the grid of promoted apps and its links, the no-internet state and
 * the order of permission prompts: drawing over other apps first, then write-settings, then the
 * runtime permissions not yet held. Two static helpers are shared with other tests: waitFor polls
 * a condition while draining the main looper, and clickText taps the one view showing a given
 * text.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import promoted.PromotedAppsServer;
import unnamed.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PromotedAppsServer server;

    @Before
    public void setUp() throws Exception {
        // AppInfo keeps its list statically; clearing it keeps entries from an earlier test out of
        // this test's grid count.
        AppInfo.getAppList().clear();
        server = PromotedAppsServer.start(80);
        // Overlay permission is granted by default, so only the test that refuses it sees that
        // prompt.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 100 times with a 50 ms sleep, about 5 seconds in all, and idles the main looper
     * after each sleep so results from background threads get applied. It fails with an assertion
     * if the condition is still false after the last try.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps the view showing this text, as a user would. */
    static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view whose text contains the string, ignoring case, so a
        // second match would make the tap ambiguous and fails here instead.
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    private void setCanWrite(boolean allowed) {
        // The app-op is set for this app's own uid and package, which is what the write-settings
        // check looks at; ERRORED counts as refused.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void gridFromServerOpensStoreStartAndPrivacy() throws Exception {
        // All runtime permissions are granted up front, so the splash screen should not request
        // any.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        Activity_SplashScreen activity = Robolectric.buildActivity(Activity_SplashScreen.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(null, shadow.getLastRequestedPermission());
        final GridView grid = activity.findViewById(R.id.adGrid);
        // The adapter is only set once the server's answer arrives, so its presence shows the
        // fetch has finished.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.nointernet).getVisibility());
        // A GridView creates its child views only in a layout pass, so without one getChildAt(0)
        // would be null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        final View cell = grid.getChildAt(0);
        assertEquals("Call Recorder", ((TextView) cell.findViewById(R.id.app_name)).getText().toString());
        // Icons load after the names, so a second wait is needed before the drawable is set.
        waitFor(() -> ((ImageView) cell.findViewById(R.id.app_icon)).getDrawable() != null);

        // The second cell opens the store page of the app at position 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent store = shadow.getNextStartedActivity();
        assertEquals("market://details?id=apptools.flashalerts", store.getDataString());

        clickText(activity, "Start");
        assertEquals(Activity_Home_Callscreen_2.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Start both opens the home screen and finishes the splash screen, yet the same instance
        // still handles the privacy tap after it.
        assertTrue(activity.isFinishing());
        clickText(activity, "Privacy Policy");
        assertEquals("http://publisher.example/privacy-policy.html", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineShowsNoInternet() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(Activity_SplashScreen.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nointernet).getVisibility());
        // Gives any fetch time to run. The adapter staying null shows that no request was made
        // while offline.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ((GridView) activity.findViewById(R.id.adGrid)).getAdapter());
    }

    @Test
    public void asksOverlayThenWriteSettingsThenMissingPermissions() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        setCanWrite(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity_SplashScreen activity = Robolectric.buildActivity(Activity_SplashScreen.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        Intent overlay = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // Refused: asked again.
        shadow.receiveResult(overlay, Activity.RESULT_CANCELED, null);
        overlay = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(overlay, Activity.RESULT_OK, null);
        // Write-settings is asked for only after the overlay permission is really held.
        Intent write = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());

        setCanWrite(true);
        shadow.receiveResult(write, Activity.RESULT_OK, null);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertNotNull(request);
        // READ_EXTERNAL_STORAGE was granted before launch, so only the two missing permissions are
        // requested, with request code 10.
        assertEquals(10, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);

        // One granted, one refused: the refused one is asked again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // Results are sent in the order the permissions were requested: 0 is PERMISSION_GRANTED
        // and -1 is PERMISSION_DENIED.
        Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {0, -1});
        // This hidden Activity method unpacks the result Intent and calls
        // onRequestPermissionsResult, the same way the framework delivers a real answer.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 10), ClassParameter.from(Intent.class, result));
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE},
                shadow.getLastRequestedPermission().requestedPermissions);
        // An interrupted request hands back empty arrays.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 10), ClassParameter.from(Intent.class, null));
        final GridView grid = activity.findViewById(R.id.adGrid);
        // Even after the interrupted request, the grid still loads from the server.
        waitFor(() -> grid.getAdapter() != null);
    }
}
