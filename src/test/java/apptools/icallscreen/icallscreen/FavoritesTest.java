package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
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

    /** The host's contacts: rows of id, name, starred, has-number; records the last update. */
    public static class ContactsProvider extends ContentProvider {
        static final List<String[]> contacts = new ArrayList<String[]>();
        static ContentValues updated;
        static String[] updateArgs;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.equals(Phone.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[] { Phone.NUMBER, Phone.TYPE });
                c.addRow(new Object[] { "555-010" + args[0], Phone.TYPE_MOBILE });
                return c;
            }
            assertEquals("starred='1'", selection);
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] r : contacts) {
                if (r[2].equals("1")) {
                    c.addRow(new Object[] { r[0], r[0], r[1], r[2], r[3], null });
                }
            }
            return c;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            updated = values;
            updateArgs = args;
            for (String[] r : contacts) {
                if (r[0].equals(args[0])) r[2] = values.getAsString(ContactsContract.Contacts.STARRED);
            }
            return 1;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    private Activity_Launcher_MainPad activity;
    private ListView list;

    @Before
    public void setUp() {
        ContactsProvider.contacts.clear();
        ContactsProvider.contacts.add(new String[] { "1", "Ann", "1", "1" });
        ContactsProvider.contacts.add(new String[] { "2", "Bob", "1", "0" });
        ContactsProvider.contacts.add(new String[] { "3", "Cara", "1", "1" });
        ContactsProvider.contacts.add(new String[] { "4", "Dan", "0", "1" });
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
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

        list.performItemClick(row, 0, 0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0101", call.getDataString());
    }

    @Test
    public void swipedRowDeleteUnstarsAndReloads() {
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, 250, y);
        touch(MotionEvent.ACTION_MOVE, 150, y);
        touch(MotionEvent.ACTION_UP, 30, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        View deleteItem = ((ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1)).getChildAt(0);
        deleteItem.performClick();
        assertEquals(0, (int) ContactsProvider.updated.getAsInteger(ContactsContract.Contacts.STARRED));
        assertArrayEquals(new String[] { "3" }, ContactsProvider.updateArgs);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getCount());
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void addOpensPickerAndReloadShowsNewlyStarred() {
        activity.findViewById(R.id.add).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_All_Contacts_List.class.getName(), pick.getComponent().getClassName());
        assertEquals("pickfav", pick.getStringExtra("for"));
        assertEquals(R.anim.slide_in_up, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        ContactsProvider.contacts.get(3)[2] = "1";
        assertNotNull(Fragment_Favorites.getInstance());
        Fragment_Favorites.getInstance().reloadFavorites();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getCount());
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
        list.dispatchTouchEvent(ev);
        ev.recycle();
    }
}
