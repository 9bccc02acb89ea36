/*
 * Runs the dialer's Recents tab against a call log held in HostProvider, which is registered under
 * the call_log authority and seeded with three calls, two of them missed. Each test opens the host
 * activity through open(), which grants READ_CALL_LOG first when asked to and then drains the main
 * looper so the list is filled. The tests then read rows straight from the adapter and check
 * labels, segment filtering, the saved segment, edit-mode deletes and the empty states.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Recents tab hosted in the dialer, on a call log the test supplies. */
@RunWith(RobolectricTestRunner.class)
public class RecentTest {
    /**
     * Permissions and shared preferences are set on this application object, so they hold for
     * every activity built in the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity_Launcher_MainPad host;
    /**
     * Timestamps of the seeded calls; the time labels the rows show are checked against them.
     */
    private long today, yesterday, threeDaysAgo;

    /**
     * Returns the current time moved to 12:00 of the day daysBack days ago in the default time
     * zone. For example, daysBack 1 gives yesterday at noon, which should be labelled "Yesterday".
     * Minutes are zeroed, but seconds and milliseconds keep their current values.
     */
    private static long noon(int daysBack) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.add(Calendar.DATE, -daysBack);
        return c.getTimeInMillis();
    }

    @Before
    public void setUp() {
        // HostProvider is reached only through static members, so rows and LOG entries left by an
        // earlier test would remain unless reset runs before new rows are added.
        HostProvider.reset();
        Robolectric.setupContentProvider(HostProvider.class, "call_log");
        today = noon(0);
        yesterday = noon(1);
        threeDaysAgo = noon(3);
        // newest first, as the provider's "date DESC" order gives them
        HostProvider.add("calls", "_id", 1, "number", "555-0101", "numbertype", 2, "name", "Alice", "date", today, "type", 1);
        HostProvider.add("calls", "_id", 2, "number", "555-0102", "numbertype", 0, "name", null, "date", yesterday, "type", 3);
        HostProvider.add("calls", "_id", 3, "number", "555-0103", "numbertype", 0, "name", "-1", "date", threeDaysAgo, "type", 3);
        // Makes the host open on the Recents tab; the same preferences file later receives the
        // "aorm" segment choice.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("activity", "recent").commit();
    }

    /**
     * Permission has to be granted before the activity is built, because the list is loaded during
     * setup. Calling open a second time builds a new activity that shares the saved preferences.
     */
    private void open(boolean permitted) {
        if (permitted) shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        host = Robolectric.buildActivity(Activity_Launcher_MainPad.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return (ListView) host.findViewById(R.id.listView);
    }

    private View row(int i) {
        // Passing null as the convertView makes the adapter inflate a fresh row on each call, so
        // no layout pass is needed and rows don't reuse one another's views.
        return list().getAdapter().getView(i, null, list());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        host.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void segmentsListCallsAndRestoreTheSavedOne() {
        open(true);
        assertTrue(((RadioButton) host.findViewById(R.id.all)).isChecked());
        assertEquals(3, list().getAdapter().getCount());
        View first = row(0);
        assertEquals("Alice", text(first, R.id.name));
        assertEquals("Mobile", text(first, R.id.type));
        assertEquals(new SimpleDateFormat("hh:mm a").format(new Date(today)), text(first, R.id.time));
        assertEquals("555-0101", text(first, R.id.mob));
        // Outside edit mode a row has no delete control at all, not just a hidden one.
        assertNull(first.findViewById(R.id.delete));
        // no cached name: the number and "Unknown"; "-1": hidden
        assertEquals("555-0102", text(row(1), R.id.name));
        assertEquals("Unknown", text(row(1), R.id.type));
        assertEquals("Yesterday", text(row(1), R.id.time));
        assertEquals("Unknown", text(row(2), R.id.name));
        assertEquals("-", text(row(2), R.id.mob));
        assertEquals(new SimpleDateFormat("EEEE").format(new Date(threeDaysAgo)), text(row(2), R.id.time));

        click(R.id.missed);
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("555-0102", text(row(0), R.id.mob));
        // Choosing a segment saves it at once, and the reopened tab reads it back later in this
        // test.
        assertEquals("missed", app.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("aorm", null));
        // without CALL_PHONE a tap places no call
        list().performItemClick(row(0), 0, 0);
        // No activity is started, so a call Intent only goes out once CALL_PHONE is held.
        assertNull(shadowOf(host).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        list().performItemClick(row(0), 0, 0);
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0102", call.getDataString());

        // the tab opens again on the saved segment
        open(true);
        assertTrue(((RadioButton) host.findViewById(R.id.missed)).isChecked());
        assertEquals(2, list().getAdapter().getCount());
        // refreshing the other segment lists each call once
        Fragment_Recent.getInstance().refreshAllCalls();
        assertEquals(3, list().getAdapter().getCount());
        Fragment_Recent.getInstance().refreshMissedCalls();
        assertEquals(2, list().getAdapter().getCount());
        // After the refreshes, the fragment's cursor field is expected to hold a closed cursor.
        assertTrue(Fragment_Recent.getInstance().cursor.isClosed());
    }

    @Test
    public void editRowsDeleteACallAndRefresh() {
        open(true);
        TextView edit = (TextView) host.findViewById(R.id.Edit);
        click(R.id.Edit);
        assertEquals("Done", edit.getText().toString());
        View first = row(0);
        assertEquals("Alice", text(first, R.id.name));
        first.findViewById(R.id.delete).performClick();
        // LOG records each provider call as "<operation> <selection> [args]". The first delete
        // removes _id 1, the top row.
        assertEquals("delete _id= ? [1]", HostProvider.LOG.get(0));
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("555-0102", text(row(0), R.id.name));
        // The list rebuilt after the delete stays in edit mode, so its rows still carry delete
        // controls.
        assertNotNull(row(0).findViewById(R.id.delete));

        click(R.id.Edit);
        assertEquals("Edit", edit.getText().toString());
        assertNull(row(0).findViewById(R.id.delete));

        // in the Missed segment the refresh reloads the missed calls
        click(R.id.missed);
        click(R.id.Edit);
        row(0).findViewById(R.id.delete).performClick();
        assertEquals("delete _id= ? [2]", HostProvider.LOG.get(1));
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Unknown", text(row(0), R.id.name));
    }

    @Test
    public void withoutCallLogPermissionListsStayEmpty() {
        // Without READ_CALL_LOG, each segment shows its own empty message and the list is hidden.
        open(false);
        TextView empty = (TextView) host.findViewById(R.id.nomissed);
        assertEquals("No Recents", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        click(R.id.missed);
        assertEquals("No Missed", empty.getText().toString());
        // isShown is false because the list or one of its parents is not visible.
        assertFalse(list().isShown());
    }
}
