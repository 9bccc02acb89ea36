/*
 * Drives the home screen under Robolectric. It covers the first-run privacy dialog and its policy
 * link, and the permission chain from phone state through overlay and write-settings screens to
 * camera. It also covers the two stored on/off switches, the buttons and frames that open screens,
 * the store, the developer page or a share chooser, the exit dialog, the promoted-app list and
 * icon loaders, and the offline ad height. Most tests start through startAccepted, which marks the
 * dialog as seen and drains the intents the start itself fired, so next() sees only intents a test
 * caused.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Process;
import android.provider.Settings;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import apptools.icallscreen.icallscreen.Activity_Select_Theme;
import apptools.icallscreen.icallscreen.Activity_Setring;
import apptools.icallscreen.icallscreen.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import promoted.PromotedAppsServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static final String PKG = "apptools.icallscreen.icallscreen";
    /**
     * Developer page that both the "more" button and the first frame are expected to open.
     */
    private static final String DEV_PAGE = "https://play.google.com/store/apps/developer?id=Sample%20Developer&hl=en";
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The "pref" file holds the switch states as "Yes" or "No" strings.
     */
    private final SharedPreferences pref = ctx.getSharedPreferences("pref", 0);

    @Before
    public void setUp() {
        // The app lists are static on HomeActivity and would carry over between tests, so each
        // test starts them empty.
        HomeActivity.appNames = new ArrayList<>();
        HomeActivity.packageNames = new ArrayList<>();
        HomeActivity.iconUrls = new ArrayList<>();
    }

    private HomeActivity start() {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs work posted to the main looper during start, such as showing dialogs, before a test
        // looks.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /** Started after the first-run dialog was accepted, with the start's own intents taken. */
    private HomeActivity startAccepted() {
        accept();
        HomeActivity a = start();
        while (shadowOf(a).getNextStartedActivity() != null) ;
        return a;
    }

    private void accept() {
        // commit writes at once, so the next start already reads firstRun as false.
        ctx.getSharedPreferences(PKG, 0).edit().putBoolean("firstRun", false).commit();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void press(Activity a, int label) {
        ArrayList<View> found = new ArrayList<>();
        String text = a.getString(label);
        // findViewsWithText matches any text that contains the label, ignoring case, so the loop
        // clicks only exact matches.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) v.performClick();
        }
    }

    @Test
    public void privacyDialogTickedContinueIsRemembered() {
        start();
        MaterialDialog d = dialog();
        assertTrue(d.isShowing());
        d.getCustomView().findViewById(R.id.checkBox2).performClick();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(d.isShowing());
        assertFalse(ctx.getSharedPreferences(PKG, 0).getBoolean("firstRun", true));
        // The latest dialog is still the old one after a restart, so no new dialog was shown.
        start();
        assertSame(d, dialog());
    }

    @Test
    public void privacyDialogUntickedContinueShowsAgainOnNextStart() {
        start();
        MaterialDialog d = dialog();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(d.isShowing());
        // Continue without the tick leaves firstRun unwritten, so the next start shows a new
        // dialog.
        assertFalse(ctx.getSharedPreferences(PKG, 0).contains("firstRun"));
        start();
        assertNotSame(d, dialog());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void privacyPolicyLinkTapOpensPolicyPage() {
        HomeActivity a = start();
        while (next(a) != null) ;
        TextView link = dialog().getCustomView().findViewById(R.id.weblink);
        // Three characters into "Privacy Policy" puts the touch inside the link span, clear of its
        // edges.
        int at = link.getText().toString().indexOf("Privacy Policy") + 3;
        Layout layout = link.getLayout();
        int line = layout.getLineForOffset(at);
        float x = layout.getPrimaryHorizontal(at) + link.getTotalPaddingLeft();
        // x is the character's horizontal position and y the middle of its line, both shifted by
        // the view's padding into view coordinates.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + link.getTotalPaddingTop();
        link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point act as a tap for the link's movement method, which
        // fires the view intent.
        link.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent open = next(a);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://apps.example/privacy-policy.html", open.getDataString());
    }

    @Test
    public void asksPermissionsThenChainsOverlayAndWriteSettings() {
        AppOpsManager ops = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        // Write settings is reported as denied, so after the overlay step the chain goes on to the
        // write-settings screen.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), PKG, AppOpsManager.MODE_ERRORED);
        accept();
        ShadowActivity sa = shadowOf(start());
        assertTrue(Arrays.asList(sa.getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        Intent overlay = sa.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + PKG, overlay.getDataString());
        // A cancelled overlay screen is expected to reopen at once with a toast asking for the
        // grant.
        sa.receiveResult(overlay, Activity.RESULT_CANCELED, null);
        overlay = sa.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please grant permission"));
        ShadowSettings.setCanDrawOverlays(true);
        // Overlays are now allowed, so a RESULT_OK moves the chain on to write settings.
        sa.receiveResult(overlay, Activity.RESULT_OK, null);
        Intent write = sa.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());
        sa.receiveResult(write, Activity.RESULT_CANCELED, null);
        write = sa.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("If settings is already enable"));
        // With write settings allowed, the chain ends by asking for the camera permission.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), PKG, AppOpsManager.MODE_ALLOWED);
        sa.receiveResult(write, Activity.RESULT_OK, null);
        assertTrue(Arrays.asList(sa.getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    @Test
    public void switchesShowAndFlipStoredState() {
        // Only out_Enable is stored; in_Enable is left unset, yet its switch is expected to show
        // on.
        pref.edit().putString("out_Enable", "No").commit();
        HomeActivity a = startAccepted();
        SwitchButton in = a.findViewById(R.id.sb_tint_color_1), out = a.findViewById(R.id.sb_tint_color_2);
        assertTrue(in.isChecked());
        assertFalse(out.isChecked());
        in.performClick();
        assertEquals("Yes", pref.getString("in_Enable", null));
        assertTrue(in.isChecked());
        // Each click flips both the stored string and the checked state.
        in.performClick();
        assertEquals("No", pref.getString("in_Enable", null));
        assertFalse(in.isChecked());
        out.performClick();
        assertEquals("Yes", pref.getString("out_Enable", null));
        assertTrue(out.isChecked());
    }

    @Test
    public void buttonsOpenScreensStoreDeveloperPageAndShare() {
        HomeActivity a = startAccepted();
        press(a, R.string.home_set_ringtone);
        // press finds buttons by their label text, so these steps depend on the string resources.
        assertEquals(Activity_Setring.class.getName(), next(a).getComponent().getClassName());
        press(a, R.string.home_set_theme);
        assertEquals(Activity_Select_Theme.class.getName(), next(a).getComponent().getClassName());
        press(a, R.string.home_rate);
        assertEquals("market://details?id=" + PKG, next(a).getDataString());
        press(a, R.string.home_more);
        assertEquals(DEV_PAGE, next(a).getDataString());
        press(a, R.string.home_share);
        assertShare(next(a));
        // An Amazon manufacturer switches the rate link from the market scheme to Amazon's app
        // store scheme.
        ShadowBuild.setManufacturer("Amazon");
        press(a, R.string.home_rate);
        assertEquals("amzn://apps/android?p=" + PKG, next(a).getDataString());
    }

    private static void assertShare(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is expected to start with a space before the store link.
        assertEquals(" https://play.google.com/store/apps/details?id=" + PKG, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void framesNeedMediaPermissions() {
        HomeActivity a = startAccepted();
        a.findViewById(R.id.Image1).performClick();
        // Without media permissions a frame click opens nothing and asks for read, write and
        // camera, in that order.
        assertNull(next(a));
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Once granted, frames one to three open the developer page, the store page and the share
        // chooser.
        a.findViewById(R.id.Image1).performClick();
        assertEquals(DEV_PAGE, next(a).getDataString());
        a.findViewById(R.id.Image2).performClick();
        assertEquals("market://details?id=" + PKG, next(a).getDataString());
        a.findViewById(R.id.Image3).performClick();
        assertShare(next(a));
    }

    @Test
    public void backAsksToExit() {
        HomeActivity a = startAccepted();
        a.onBackPressed();
        MaterialDialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals("Are you sure to dailog exit ?", d.getContentView().getText().toString());
        assertEquals("Exit", d.getActionButton(DialogAction.POSITIVE).getText().toString());
    }

    @Test
    public void appListLoadsOnlyBehindTheGate() throws Exception {
        HomeActivity a = startAccepted();
        // Five seconds of idling load nothing and show no toast, so the list is fetched only when
        // the loader is run directly.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(HomeActivity.appNames.isEmpty());
        assertNull(ShadowToast.getLatestToast());
        // The host apps.example is expected to reach this local server on port 80, which answers
        // the app-list and icon URLs below.
        PromotedAppsServer server = PromotedAppsServer.start(80);
        try {
            load(a, "http://apps.example/app_list/app_list.php");
            assertEquals(9, HomeActivity.appNames.size());
            assertEquals(9, HomeActivity.iconUrls.size());
            assertEquals("Call Recorder", HomeActivity.appNames.get(0));
            assertEquals("apptools.callrecorder", HomeActivity.packageNames.get(0));
            // The app's own package is expected to be left out of the list.
            assertFalse(HomeActivity.packageNames.contains(PKG));
            // A relative icon URL must fail on its own: slot 1 stays null while slot 2 still
            // loads.
            HomeActivity.iconUrls.set(1, "icon.png");
            // IconLoader and AppListLoader are inner classes whose constructors take the activity
            // and are not reachable by name, hence reflection.
            Constructor<HomeActivity.IconLoader> icons = HomeActivity.IconLoader.class.getDeclaredConstructor(HomeActivity.class);
            icons.setAccessible(true);
            icons.newInstance(a).execute().get(10, TimeUnit.SECONDS);
            assertNull(a.bitmaps[1]);
            assertNotNull(a.bitmaps[2]);
            // An icon URL gives no app list, which shows the "Faild to connect server" toast.
            load(a, "http://apps.example/icon.png?id=x");
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Faild to connect server"));
        } finally {
            server.stop();
        }
        // Nothing listens on port 1, so the loader fails to connect and toasts "Connection
        // problem".
        load(a, "http://apps.example:1/app_list/app_list.php");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Connection problem"));
    }

    private static void load(HomeActivity a, String url) throws Exception {
        a.serverResponse = url;
        Constructor<HomeActivity.AppListLoader> c = HomeActivity.AppListLoader.class.getDeclaredConstructor(HomeActivity.class);
        c.setAccessible(true);
        AsyncTask<Void, Void, Void> task = c.newInstance(a).execute();
        // Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper each time so
        // the task's main-thread steps run.
        for (int i = 0; i < 1000 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }

    @Test
    public void offlineAdContainerTakesThirdOfScreen() {
        // No active network makes the ad container fall back to a fixed height: one third of
        // screen height by integer division, e.g. a 1920-pixel-tall display gives 640.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity a = startAccepted();
        Point size = new Point();
        a.getWindowManager().getDefaultDisplay().getSize(size);
        assertEquals(size.y / 3, a.findViewById(R.id.native_ad_container).getLayoutParams().height);
    }
}
