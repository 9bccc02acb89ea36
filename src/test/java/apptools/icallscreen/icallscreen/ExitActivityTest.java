/*
 * Checks the exit screen's grid of promoted apps, which is fed by a local server started on port
 * 80 before each test and stopped after it. One test taps a grid cell and the Next button and
 * checks the activities they start. The other opens the splash screen twice first, then checks
 * which apps the exit grid shows and where each cell leads.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import promoted.PromotedAppsServer;
import unnamed.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    private PromotedAppsServer server;

    @Before
    public void setUp() throws Exception {
        // Clearing this static list keeps apps loaded by an earlier test out of the counts below.
        AppInfo.getAppList().clear();
        server = PromotedAppsServer.start(80);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gridFromSeventhAppOpensStoreAndNextOpensHome() throws Exception {
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        ShadowActivity shadow = shadowOf(exit);
        final GridView grid = exit.findViewById(R.id.adGrid);
        SplashScreenTest.waitFor(() -> grid.getAdapter() != null);
        // 9 apps from the alerts server; cells start at index 6.
        assertEquals(3, grid.getAdapter().getCount());
        // The grid creates child views only after measure and layout, so without these calls
        // getChildAt would return null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        assertEquals("Photo Caller ID", ((TextView) grid.getChildAt(0).findViewById(R.id.app_name)).getText().toString());

        // The third cell opens a market details URI built from that app's package.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("market://details?id=apptools.ledkeyboard", shadow.getNextStartedActivity().getDataString());

        // Next leads to the home call-screen activity.
        SplashScreenTest.clickText(exit, "Next");
        assertEquals(Activity_Home_Callscreen_2.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTwoSplashesEachAppShowsOnce() throws Exception {
        for (int run = 0; run < 2; run++) {
            final GridView splashGrid = Robolectric.setupActivity(Activity_SplashScreen.class).findViewById(R.id.adGrid);
            SplashScreenTest.waitFor(() -> splashGrid.getAdapter() != null);
            // Each splash run gets all nine apps.
            assertEquals(9, splashGrid.getAdapter().getCount());
        }
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        // the exit screen's own load has run once a task queued behind it on the same executor has
        FutureTask<Void> loaded = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded);
        // get waits at most five seconds and throws TimeoutException if the queued task has not
        // run by then.
        loaded.get(5, TimeUnit.SECONDS);
        // Idling the main looper delivers the load's result to the UI thread, so the adapter is
        // set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = exit.findViewById(R.id.adGrid);
        assertEquals(3, grid.getAdapter().getCount());
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // Each row pairs the name expected in the cell at that index with the package suffix of
        // the market page the cell opens.
        String[][] cells = {{"Photo Caller ID", "photocallerid"}, {"Voice Dialer", "voicedialer"}, {"LED Keyboard", "ledkeyboard"}};
        for (int i = 0; i < cells.length; i++) {
            assertEquals(cells[i][0], ((TextView) grid.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
            grid.performItemClick(grid.getChildAt(i), i, i);
            assertEquals("market://details?id=apptools." + cells[i][1], shadowOf(exit).getNextStartedActivity().getDataString());
        }
    }
}
