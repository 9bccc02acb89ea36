package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import promoted.PromotedAppsServer;
import unnamed.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    private PromotedAppsServer server;

    @Before
    public void setUp() throws Exception {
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
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        assertEquals("Photo Caller ID", ((TextView) grid.getChildAt(0).findViewById(R.id.app_name)).getText().toString());

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("market://details?id=apptools.ledkeyboard", shadow.getNextStartedActivity().getDataString());

        SplashScreenTest.clickText(exit, "Next");
        assertEquals(Activity_Home_Callscreen_2.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
