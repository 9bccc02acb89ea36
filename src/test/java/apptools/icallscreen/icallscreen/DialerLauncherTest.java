/*
 * Checks the dialer host's tab bar: the tab saved under "activity" in the "pref" preferences picks
 * the fragment shown in content_frame, each tapped tab is saved back, and the four bar icons
 * switch to their selected drawable for the active tab. A second test puts the voicemail fragment
 * in a bare activity and checks that Done opens the dialer and finishes the host. HostProvider
 * answers for the contacts authority and is reset before each test.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialerLauncherTest {
    private SharedPreferences pref;

    @Before
    public void setUp() {
        HostProvider.reset();
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    @Test
    public void savedTabRestoredAndTappedTabSaved() {
        pref.edit().putString("activity", "favorites").commit();
        Activity_Launcher_MainPad activity = Robolectric.buildActivity(Activity_Launcher_MainPad.class).setup().get();
        assertTrue(frame(activity) instanceof Fragment_Favorites);
        // With the provider reset there are no favourites, so the empty notice shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nofav).getVisibility());
        assertIcons(activity, R.drawable.ic_favorites_selected, R.drawable.ic_recent, R.drawable.ic_contacts, R.drawable.ic_kypad);

        activity.findViewById(R.id.pad_main).performClick();
        // The tab switch commits its fragment transaction asynchronously, so the looper must run
        // before content_frame changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frame(activity) instanceof Fragment_Dialer_pad);
        assertEquals("keypad", pref.getString("activity", null));
        assertIcons(activity, R.drawable.ic_favorites, R.drawable.ic_recent, R.drawable.ic_contacts, R.drawable.ic_kypad_selected);

        activity.findViewById(R.id.fav_main).performClick();
        assertEquals("favorites", pref.getString("activity", null));
        assertIcons(activity, R.drawable.ic_favorites_selected, R.drawable.ic_recent, R.drawable.ic_contacts, R.drawable.ic_kypad);

        activity.findViewById(R.id.voice_main).performClick();
        // Voicemail is unsupported here, so the tap only shows the toast and the saved tab stays
        // favorites.
        assertEquals("Your device isn't support voicemail.", ShadowToast.getTextOfLatestToast());
        assertEquals("favorites", pref.getString("activity", null));
    }

    @Test
    public void voicemailDoneOpensDialerAndClosesHost() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow creates the fragment's views at once, so done exists for the click.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_Voice()).commitNow();
        host.findViewById(R.id.done).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Activity_Launcher_MainPad.class.getName(), next.getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    /**
     * Returns the fragment now in content_frame, where the tabs swap their fragments.
     */
    private static Object frame(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void assertIcons(Activity activity, int fav, int rec, int con, int pad) {
        int[] ids = { R.id.fav, R.id.rec, R.id.con, R.id.pad };
        int[] expected = { fav, rec, con, pad };
        for (int i = 0; i < ids.length; i++) {
            ImageView icon = (ImageView) activity.findViewById(ids[i]);
            // Compares the resource each icon's drawable was loaded from, in the order fav, rec,
            // con, pad.
            assertEquals(expected[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
