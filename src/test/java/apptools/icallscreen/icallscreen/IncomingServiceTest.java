package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class IncomingServiceTest {

    @Test
    public void overlayShownThenHiddenByItsButtons() {
        IncomingService service = Robolectric.buildService(IncomingService.class).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl windows = Shadow.extract((WindowManagerImpl) service.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        View overlay = windows.getViews().get(0);

        overlay.findViewById(R.id.button1).performClick();
        assertEquals("accept", ShadowToast.getTextOfLatestToast());
        assertEquals(1, windows.getViews().size());
        assertFalse(shadowOf(service).isStoppedBySelf());

        overlay.findViewById(R.id.button2).performClick();
        assertEquals("decline", ShadowToast.getTextOfLatestToast());
        assertEquals(0, windows.getViews().size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
