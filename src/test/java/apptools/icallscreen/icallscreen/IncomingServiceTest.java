/*
 * Starts the incoming-call overlay service under Robolectric and reads the window manager's
 * shadow, which records every added and removed view, to confirm that the service shows one
 * overlay and that each of its two buttons takes it down. The first button also stops the service,
 * so the second half starts it again through the same controller and checks that the second button
 * gives the same result.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class IncomingServiceTest {

    @Test
    public void overlayShownThenHiddenByItsButtons() {
        // create() runs onCreate before startCommand delivers the first command, which is the
        // order the system uses; the overlay is expected to be attached once this line returns.
        ServiceController<IncomingService> controller = Robolectric.buildService(IncomingService.class).create().startCommand(0, 1);
        IncomingService service = controller.get();
        // The shadow is taken once and reused: it keeps counting views across both commands, so a
        // size of 0 after each tap means the overlay really was removed rather than just hidden.
        ShadowWindowManagerImpl windows = Shadow.extract((WindowManagerImpl) service.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        View overlay = windows.getViews().get(0);

        // One tap removes the overlay and stops the service.
        overlay.findViewById(R.id.button1).performClick();
        assertEquals("accept", ShadowToast.getTextOfLatestToast());
        assertEquals(0, windows.getViews().size());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A second command must attach a fresh overlay, because the first one is gone; without it,
        // get(0) on the next line would throw.
        controller.startCommand(0, 2);
        windows.getViews().get(0).findViewById(R.id.button2).performClick();
        assertEquals("decline", ShadowToast.getTextOfLatestToast());
        assertEquals(0, windows.getViews().size());
    }
}
