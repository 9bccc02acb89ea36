/*
 * Fills a test content provider under the "com.android.contacts" authority with seventeen contacts
 * that have numbers and one that has none, then opens the dialer's contacts tab or the favourites
 * picker and works them through their views. Helpers wait for the background load to set the
 * adapter, lay the window out at 480 × 800 so rows get bound, and send touches near the list's
 * right edge, where the letter strip sits. Expected positions follow the case-insensitive order
 * Adam, alice, Bob, Carol, … walter.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Contacts tab (in the dialer) and the contact picker, on contacts the test supplies. */
@RunWith(RobolectricTestRunner.class)
public class ContactsListTest {
    /**
     * Lower-case walter and alice check that sorting ignores case: alice comes second and walter
     * last.
     */
    private static final String[] NAMES = {"walter", "Bob", "Adam", "Carol", "Dan", "Eve", "Frank", "Grace",
            "Heidi", "Ivan", "Judy", "Mallory", "Oscar", "Peggy", "Trent", "Victor", "alice"};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HostProvider.reset();
        Robolectric.setupContentProvider(HostProvider.class, "com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Contact ids run 1 to 17 in NAMES order, and each number is "555-02" followed by the id,
        // so Grace (id 8) has 555-028 and Bob (id 2) has 555-022.
        for (int i = 0; i < NAMES.length; i++) addContact(i + 1, NAMES[i], 1);
        addContact(99, "Zed", 0); // no number: not listed
    }

    private static void addContact(int id, String name, int hasPhone) {
        HostProvider.add("contacts", "_id", id, "display_name", name, "starred", 0, "has_phone_number", hasPhone);
        HostProvider.add("phones", "contact_id", id, "data1", "555-02" + id, "data2", 2);
    }

    private static RecyclerView listIn(Activity a) throws InterruptedException {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list);
        // The adapter appears only after the load, so the helper waits for it before laying out.
        HostProvider.waitFor(() -> list.getAdapter() != null);
        layout(list);
        return list;
    }

    private static void layout(View v) {
        // findViewByPosition only sees laid-out rows, so every row check follows a measure and
        // layout of the whole window.
        v.getRootView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.getRootView().layout(0, 0, 480, 800);
    }

    private static String nameAt(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    private static void touch(RecyclerView list, int action, float y) {
        // x sits 5 px in from the right edge, on the letter strip.
        list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, list.getWidth() - 5, y, 0));
    }

    private Activity_Launcher_MainPad dialer(String tab) {
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("activity", tab).commit();
        return Robolectric.buildActivity(Activity_Launcher_MainPad.class).setup().get();
    }

    @Test
    public void contactsTabListsFiltersJumpsAndReloads() throws Exception {
        Activity_Launcher_MainPad host = dialer("contacts");
        RecyclerView list = listIn(host);
        // The progress wheel is hidden once the load has finished.
        assertEquals(View.GONE, host.findViewById(R.id.progress_wheel).getVisibility());
        assertEquals(NAMES.length, list.getAdapter().getItemCount());
        assertEquals("Adam", nameAt(list, 0));
        assertEquals("alice", nameAt(list, 1));
        assertEquals("Bob", nameAt(list, 2));

        // a drag along the letter strip (A B C D E F G H I J M O P T V W), pressed on E, lifted on G
        touch(list, MotionEvent.ACTION_DOWN, list.getHeight() * 4.5f / 16);
        touch(list, MotionEvent.ACTION_MOVE, list.getHeight() * 5.5f / 16);
        touch(list, MotionEvent.ACTION_MOVE, list.getHeight() * 6.5f / 16);
        touch(list, MotionEvent.ACTION_UP, list.getHeight() * 6.5f / 16);
        layout(list);
        // The strip has 16 letters, so 4.5/16 of the height is the middle of slot 4, E, and 6.5/16
        // the middle of slot 6, G; lifting on G brings Grace, position 7, to the top.
        assertEquals(7, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("Grace", nameAt(list, 7));

        // a tap calls the contact, once CALL_PHONE is granted
        list.getLayoutManager().findViewByPosition(7).performClick();
        // Without CALL_PHONE the tap starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getLayoutManager().findViewByPosition(7).performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-028", call.getDataString());

        // refresh, the list scrolled before the load runs: no rows of the cleared list are bound
        CountDownLatch hold = new CountDownLatch(1);
        // The serial executor runs one task at a time, so this blocker holds the reload queued by
        // refresh until countDown, letting the scroll happen on the cleared list first.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
        host.findViewById(R.id.refresh).performClick();
        list.scrollBy(0, 600);
        hold.countDown();
        HostProvider.waitFor(() -> list.getAdapter().getItemCount() == NAMES.length);

        // the search keeps names (any case) or numbers containing the text
        ((EditText) host.findViewById(R.id.search)).setText("AL");
        // "AL" matches walter, alice and Mallory, ignoring case; no number contains it.
        HostProvider.waitFor(() -> list.getAdapter().getItemCount() == 3);
        ((EditText) host.findViewById(R.id.search)).setText("555-022");
        // Only Bob's number contains 555-022, since no id from 20 to 29 exists.
        HostProvider.waitFor(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("Bob", nameAt(list, 0));

        // refresh: one index, and a tap on H lands on Heidi in the reloaded list
        host.findViewById(R.id.refresh).performClick();
        // The reload shows all 17 again, although the search box still holds 555-022.
        HostProvider.waitFor(() -> list.getAdapter().getItemCount() == NAMES.length);
        // The count stays at two after several reloads, so each reload replaces its fast-scroll
        // decoration instead of adding another.
        assertEquals(2, list.getItemDecorationCount());
        layout(list);
        touch(list, MotionEvent.ACTION_DOWN, list.getHeight() * 7.5f / 16);
        touch(list, MotionEvent.ACTION_UP, list.getHeight() * 7.5f / 16);
        layout(list);
        // 7.5/16 is the middle of slot 7, H, and Heidi, the first H name, is at position 8.
        assertEquals(8, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // add: the new-contact screen; on its OK result the list loads again
        host.findViewById(R.id.add).performClick();
        Intent insert = shadowOf(host).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        // Nina is stored before the result arrives, so the reload it triggers finds 18 contacts.
        addContact(50, "Nina", 1);
        shadowOf(host).receiveResult(insert, Activity.RESULT_OK, new Intent());
        HostProvider.waitFor(() -> list.getAdapter().getItemCount() == NAMES.length + 1);
    }

    @Test
    public void numberDialogBlankAndGroupedEntries() throws Exception {
        Activity_Launcher_MainPad host = dialer("contacts");
        listIn(host);
        TextView mynum = (TextView) host.findViewById(R.id.mynum);
        assertEquals("No number", mynum.getText().toString());
        // Each pair is the typed entry and the text expected under mynum; null marks an entry the
        // dialog refuses.
        String[][] cases = {{"", null}, {"+919876543210", "+91 98-76-543210"},
                {"1 9876543210", "1 98-76-543210"}, {"9876543210", "98-76-543210"}};
        for (String[] c : cases) {
            // Each click opens a fresh dialog, and getLatestDialog returns the newest one.
            host.findViewById(R.id.mynum_main).performClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            dialog.getInputEditText().setText(c[0]);
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            String content = dialog.getContentView().getText().toString();
            if (c[1] == null) {
                assertEquals("I told you not to blank!", content);
                assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
                // After a refused blank the stored number reads back as an empty string, not as
                // missing.
                assertEquals("", app.getSharedPreferences("pref", 0).getString("number", null));
            } else {
                assertEquals("Your number is saved", content);
                assertEquals(c[0], app.getSharedPreferences("pref", 0).getString("number", null));
                assertEquals(c[1], mynum.getText().toString());
            }
        }
    }

    @Test
    public void pickerStarsTheTappedContactAndCloses() throws Exception {
        // Opening the dialer on favourites first gives Fragment_Favorites.getInstance() an
        // instance to check below.
        Activity_Launcher_MainPad host = dialer("favorites");
        Intent pick = new Intent(app, Activity_All_Contacts_List.class).putExtra("for", "pickfav");
        Activity_All_Contacts_List picker = Robolectric.buildActivity(Activity_All_Contacts_List.class, pick).setup().get();
        RecyclerView list = listIn(picker);
        assertEquals("Bob", nameAt(list, 2));
        list.getLayoutManager().findViewByPosition(2).performClick();
        // Bob is id 2, so the first provider write marks contact 2 as starred.
        assertEquals("update starred=1 _id= ? [2]", HostProvider.LOG.get(0));
        assertEquals(1, Fragment_Favorites.getInstance().favorites.size());
        assertEquals("Bob", Fragment_Favorites.getInstance().favorites.get(0).get("name"));
        assertTrue(picker.isFinishing());
        // Leaving by a pick or by back sets slide_in_down as the enter animation; cancel sets
        // slide_out_down as the exit animation.
        assertEquals(R.anim.slide_in_down, shadowOf(picker).getPendingTransitionEnterAnimationResourceId());

        picker = Robolectric.buildActivity(Activity_All_Contacts_List.class, pick).setup().get();
        picker.findViewById(R.id.cancel).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(R.anim.slide_out_down, shadowOf(picker).getPendingTransitionExitAnimationResourceId());
        picker = Robolectric.buildActivity(Activity_All_Contacts_List.class, pick).setup().get();
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(R.anim.slide_in_down, shadowOf(picker).getPendingTransitionEnterAnimationResourceId());
        // Runs what the finishing pickers left queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
