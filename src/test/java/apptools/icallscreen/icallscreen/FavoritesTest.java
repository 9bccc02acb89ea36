/*
 * Tests the favorites list of the main pad against HostProvider, which is registered under the
 * contacts authority and seeded with four contacts. Each contact has one mobile phone row. A
 * "favorites" preference is stored before the activity is built, and the list is then looked up in
 * that activity. The Phones subclass keeps each cursor from a query without a projection, so a
 * test can check that the cursor was closed. The tests cover calling a tapped row, deleting a row
 * after a swipe, and reloading after the contact picker.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private Activity_Launcher_MainPad activity;
    private ListView list;
    /**
     * Static so the provider instance created by Robolectric and the test share it; setUp clears
     * it, so each test counts only its own lookups.
     */
    static final List<Cursor> PHONES = new ArrayList<>();

    /** The host, keeping each phone lookup's cursor (no projection) to see it closed. */
    public static class Phones extends HostProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Cursor c = super.query(uri, projection, selection, args, order);
            // With a null projection HostProvider returns its phone columns, and that is how phone
            // lookups are told apart from contact queries here.
            if (projection == null) PHONES.add(c);
            return c;
        }
    }

    @Before
    public void setUp() {
        HostProvider.reset();
        PHONES.clear();
        // The arguments are id, name, starred and has-phone flag. Only Ann and Cara are both
        // starred and flagged; Bob is starred but unflagged, and Dan is flagged but not starred.
        contact(1, "Ann", 1, 1);
        contact(2, "Bob", 1, 0);
        contact(3, "Cara", 1, 1);
        contact(4, "Dan", 0, 1);
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        // commit writes synchronously, so the value is stored before the activity below is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE)
                .edit().putString("activity", "favorites").commit();
        activity = Robolectric.buildActivity(Activity_Launcher_MainPad.class).setup().get();
        list = (ListView) activity.findViewById(R.id.listView);
    }

    @Test
    public void listsStarredContactsWithNumberAndCallsTappedRow() {
        assertEquals(2, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Mobile", ((TextView) row.findViewById(R.id.type)).getText().toString());
        assertEquals("555-0101", ((TextView) row.findViewById(R.id.mob)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.nofav).getVisibility());
        // One phone lookup per listed contact, and each of those cursors must be closed once the
        // list is shown.
        assertEquals(2, PHONES.size());
        for (Cursor c : PHONES) assertTrue(c.isClosed());

        // without CALL_PHONE a tap places no call
        list.performItemClick(row, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        list.performItemClick(row, 0, 0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0101", call.getDataString());
    }

    @Test
    public void swipedRowDeleteUnstarsAndReloads() {
        View row = list.getChildAt(1);
        // Aims at the vertical middle of the second row, which is Cara.
        float y = row.getTop() + row.getHeight() / 2f;
        // A drag from x 250 to x 30 is a leftward swipe; the assertion below shows that it starts
        // no activity.
        touch(MotionEvent.ACTION_DOWN, 250, y);
        touch(MotionEvent.ACTION_MOVE, 150, y);
        touch(MotionEvent.ACTION_UP, 30, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The swiped row's second child holds the menu, and the menu's first child is the delete
        // item.
        View deleteItem = ((ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1)).getChildAt(0);
        deleteItem.performClick();
        // Delete clears the star on contact 3 through an update with an _id selection, and
        // HostProvider logs the values, the selection and the args in this form.
        assertEquals("update starred=0 _id= ? [3]", HostProvider.LOG.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // After the reload only Ann is listed.
        assertEquals(1, list.getCount());
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void addOpensPickerAndReloadShowsNewlyStarred() {
        activity.findViewById(R.id.add).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_All_Contacts_List.class.getName(), pick.getComponent().getClassName());
        assertEquals("pickfav", pick.getStringExtra("for"));
        // The "for" extra tells the picker its purpose, and the picker opens with the slide-in-up
        // transition.
        assertEquals(R.anim.slide_in_up, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        // Index 3 is Dan, who already has a phone row and the flag, so starring him adds a third
        // row.
        HostProvider.TABLES.get("contacts").get(3).put("starred", 1);
        // starred, flagged with a phone, but no phone row: not listed
        HostProvider.add("contacts", "_id", 5, "display_name", "Bea", "starred", 1, "has_phone_number", 1);
        // The fragment is reached through a static instance, which has to be set while the
        // activity is shown.
        assertNotNull(Fragment_Favorites.getInstance());
        Fragment_Favorites.getInstance().reloadFavorites();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getCount());
    }

    private static void contact(int id, String name, int starred, int hasPhone) {
        HostProvider.add("contacts", "_id", id, "display_name", name, "starred", starred, "has_phone_number", hasPhone);
        // Each contact gets one mobile row whose number is 555-010 followed by the id, for example
        // 555-0101 for id 1.
        HostProvider.add("phones", "contact_id", id, "data1", "555-010" + id, "data2", Phone.TYPE_MOBILE);
    }

    /**
     * Builds a single-pointer event stamped with the current time, and recycles it after dispatch.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
        list.dispatchTouchEvent(ev);
        ev.recycle();
    }
}
