/*
 * Checks both ways Activity_Select_Theme picks a background. Tapping a grid cell stores that
 * theme's drawable id and closes the screen. "From gallery" sends an image picker Intent, and a
 * picked content Uri is copied byte for byte into the app's folder on external storage. Both paths
 * record their source as the string "False" or "True" under the same preference key.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SelectThemeTest {
    /**
     * Mode 0 is MODE_PRIVATE; this is the same "pref" file the activity writes to.
     */
    private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);

    @Test
    public void tapStoresThemeIdAndGalleryPictureIsCopied() throws Exception {
        Activity_Select_Theme theme = Robolectric.setupActivity(Activity_Select_Theme.class);
        GridView grid = theme.findViewById(R.id.theme_grid);
        // A click at position 0 without a view picks the first theme, which should map to
        // R.drawable.theme_22. The id is stored as a decimal string.
        grid.performItemClick(null, 0, 0);
        assertEquals(String.valueOf(R.drawable.theme_22), pref.getString("IOS7APPLOCK_positionid", null));
        assertEquals("False", pref.getString("IOS7APPLOCK_FromGallery", null));
        assertTrue(theme.isFinishing());

        theme = Robolectric.setupActivity(Activity_Select_Theme.class);
        ShadowActivity shadow = shadowOf(theme);
        // clickText fails unless exactly one view contains this text.
        SplashScreenTest.clickText(theme, "From gallery");
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picture = Uri.parse("content://gallery/images/1");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        // Content reads of this Uri will return these bytes, so the copy can be compared with the
        // exact source.
        shadowOf(theme.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg));
        // Sends the picker's result straight back, as the system would after a pick; the copy is
        // checked right after this, with no looper idling.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        File copy = new File(Environment.getExternalStorageDirectory(), ".CallScreen/CALLSCREENBackground.jpg");
        assertArrayEquals(jpeg, Files.readAllBytes(copy.toPath()));
        assertEquals("True", pref.getString("IOS7APPLOCK_FromGallery", null));
    }
}
