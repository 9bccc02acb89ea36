/*
 * Checks the home call-screen activity: two toggle tiles and three animated tiles. The toggle
 * tiles switch between on and off images and store Yes or No under in_Enable and out_Enable in the
 * "pref" preferences. The animated tiles and the back key start other activities. Images are told
 * apart by the resource id that the Robolectric shadow records for each drawable. A final test
 * checks that AssetGifDrawable throws IOException for an asset that does not exist.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

import pl.droidsonroids.gif.GifImageView;
import unnamed.AssetGifDrawable;

@RunWith(RobolectricTestRunner.class)
public class HomeCallscreenTest {
    /**
     * Mode 0 is MODE_PRIVATE, so this is the same preferences file the tiles write to.
     */
    private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);

    /**
     * Returns the resource id the shown drawable was created from, so the tests compare ids rather
     * than images.
     */
    private static int shown(Activity_Home_Callscreen_2 home, int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tilesFlipPrefsAndImages() {
        Activity_Home_Callscreen_2 home = Robolectric.setupActivity(Activity_Home_Callscreen_2.class);
        // With nothing stored, both tiles show their on images.
        assertEquals(R.drawable.incoming_selecter_on, shown(home, R.id.frist_img_click));
        assertEquals(R.drawable.outgoing_selecter_on, shown(home, R.id.second_img_click));

        // First taps from no stored value: the tiles show off and store off.
        home.findViewById(R.id.frist_img_click).performClick();
        home.findViewById(R.id.second_img_click).performClick();
        assertEquals(R.drawable.incoming_selecter_off, shown(home, R.id.frist_img_click));
        assertEquals(R.drawable.outgoing_selecter_off, shown(home, R.id.second_img_click));
        assertEquals("No", pref.getString("in_Enable", null));
        assertEquals("No", pref.getString("out_Enable", null));

        // The next start shows what was stored.
        Activity_Home_Callscreen_2 again = Robolectric.setupActivity(Activity_Home_Callscreen_2.class);
        // The new activity reads the stored No, so one click now turns each tile on and stores
        // Yes.
        assertEquals(R.drawable.incoming_selecter_off, shown(again, R.id.frist_img_click));
        again.findViewById(R.id.frist_img_click).performClick();
        again.findViewById(R.id.second_img_click).performClick();
        assertEquals(R.drawable.incoming_selecter_on, shown(again, R.id.frist_img_click));
        assertEquals(R.drawable.outgoing_selecter_on, shown(again, R.id.second_img_click));
        assertEquals("Yes", pref.getString("in_Enable", null));
        assertEquals("Yes", pref.getString("out_Enable", null));
    }

    @Test
    public void gifTilesOpenScreensAndBackOpensExit() {
        Activity_Home_Callscreen_2 home = Robolectric.setupActivity(Activity_Home_Callscreen_2.class);
        ShadowActivity shadow = shadowOf(home);
        int[] tiles = {R.id.main_op_1, R.id.main_op_2, R.id.main_op_3};
        // Each tile starts the activity at the same index in this array.
        Class<?>[] screens = {Activity_Select_Theme.class, Activity_Setring.class, Activity_setting.class};
        for (int i = 0; i < tiles.length; i++) {
            GifImageView tile = home.findViewById(tiles[i]);
            assertTrue(tile.getDrawable() instanceof AssetGifDrawable);
            tile.performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        // Back starts the exit screen and finishes the home screen.
        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void missingGifAssetThrowsIOException() {
        // The drawable opens the named file from the app's assets in its constructor, so an
        // unknown name fails there.
        assertThrows(IOException.class,
                () -> new AssetGifDrawable(RuntimeEnvironment.getApplication().getAssets(), "missing.gif"));
    }
}
