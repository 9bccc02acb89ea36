/*
 * Walks the three onboarding slides of FragmentsActivity by tapping the next button. Before each
 * tap it checks the slide's title, the background colour of the title's parent and the big icon,
 * and it checks that the bar icon stays the same on every slide. After the third tap the activity
 * should be finishing and should have started the home screen.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.Icon;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void slidesInOrderThenHome() {
        FragmentsActivity onboarding = Robolectric.setupActivity(FragmentsActivity.class);
        // The two arrays are parallel: slide i should show titles[i] on the colour parsed from
        // colors[i].
        String[] titles = {"Awesome Call Experience", "Addictive Background", "Magic Features"};
        String[] colors = {"#678FB4", "#65B0B4", "#9B90BC"};
        for (int i = 0; i < titles.length; i++) {
            TextView title = onboarding.findViewById(R.id.onboarding_title);
            assertEquals(titles[i], title.getText().toString());
            assertEquals(Color.parseColor(colors[i]),
                    ((ColorDrawable) ((View) title.getParent()).getBackground()).getColor());
            // Icons are compared by the resource id the drawable was inflated from, and the enum's
            // declaration order is taken as slide order, so slide i uses Icon.values()[i].
            assertEquals(Icon.values()[i].drawable, shadowOf(((ImageView) onboarding.findViewById(R.id.onboarding_icon))
                    .getDrawable()).getCreatedFromResId());
            // Index 3, the entry after the three slide icons, is expected as the bar icon on every
            // slide, so a change in that enum's order breaks this check.
            assertEquals(Icon.values()[3].drawable, shadowOf(((ImageView) onboarding.findViewById(R.id.onboarding_bar_icon))
                    .getDrawable()).getCreatedFromResId());
            // The activity must not finish before the last tap; only the third tap of next should
            // end onboarding.
            assertFalse(onboarding.isFinishing());
            onboarding.findViewById(R.id.onboarding_next).performClick();
        }
        assertTrue(onboarding.isFinishing());
        assertEquals(Activity_Home_Callscreen_2.class.getName(),
                shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }
}
