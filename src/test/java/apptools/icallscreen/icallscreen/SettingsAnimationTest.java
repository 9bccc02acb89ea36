/*
 * Checks that the settings screen's "Animation" entry opens Activity_Animation. On that screen,
 * the tick follows the animation saved under "Animation", tapping a row saves its name and moves
 * the tick, and the toolbar's up arrow closes the activity.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsAnimationTest {
    private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);

    @Test
    public void settingsOpensAnimation() {
        Activity_setting settings = Robolectric.setupActivity(Activity_setting.class);
        // Exactly one view on the settings screen must contain "Animation", or clickText fails.
        SplashScreenTest.clickText(settings, "Animation");
        assertEquals(Activity_Animation.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedChoiceTickedRowSavesAndUpArrowCloses() {
        // The saved value must be written before the activity is built, because the tick is chosen
        // when the screen is set up.
        pref.edit().putString("Animation", "Blink").commit();
        Activity_Animation animation = Robolectric.setupActivity(Activity_Animation.class);
        assertEquals(View.VISIBLE, animation.findViewById(R.id.blink_tick).getVisibility());
        assertEquals(View.GONE, animation.findViewById(R.id.none_tick).getVisibility());

        // The row id's number doesn't name the animation; this row is expected to save "Slide".
        animation.findViewById(R.id.lout_animation8).performClick();
        assertEquals("Slide", pref.getString("Animation", null));
        assertEquals(View.VISIBLE, animation.findViewById(R.id.slide_tick).getVisibility());
        assertEquals(View.GONE, animation.findViewById(R.id.blink_tick).getVisibility());

        // The up arrow is an ImageButton the toolbar creates itself and has no id here, so every
        // ImageButton child is clicked to reach it.
        Toolbar toolbar = animation.findViewById(R.id.tool_bar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(animation.isFinishing());
    }
}
