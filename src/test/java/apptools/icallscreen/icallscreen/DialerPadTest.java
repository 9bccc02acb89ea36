/*
 * Drives the dial pad screen under Robolectric by clicking its key views, then checks the typed
 * text, whether the add-contact and cancel views are visible, and which intents were started.
 * setUp records a last outgoing number before the activity is built, and the empty-field test
 * expects that number back. The view and press helpers look views up in the activity on each call.
 * choose opens the add-contact sheet, picks a row and returns the intent that row started.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCallLogCalls;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialerPadTest {

    private Activity_Launcher_MainPad activity;
    private EditText field;

    @Before
    public void setUp() {
        // The recall test expects this number to come back in dashed form as 555-0100 when call is
        // pressed on an empty field.
        ShadowCallLogCalls.setLastOutgoingCall("5550100");
        activity = Robolectric.buildActivity(Activity_Launcher_MainPad.class).setup().get();
        field = (EditText) activity.findViewById(R.id.num);
    }

    @Test
    public void keysTypeFormattedNumberAndCallIt() {
        // While the field is empty both action views are hidden, and they become visible once a
        // digit is typed.
        assertEquals(View.INVISIBLE, view(R.id.lout_add_contact).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.lout_cancel).getVisibility());
        press(R.id.lout_num2, R.id.lout_num1, R.id.lout_num2, R.id.lout_num5, R.id.lout_num5, R.id.lout_num5,
                R.id.lout_num1, R.id.lout_num2, R.id.lout_num3, R.id.lout_num4);
        // The ten digits 2125551234 come back grouped 3-3-4 with dashes, and the cursor stays at
        // the end.
        assertEquals("212-555-1234", field.getText().toString());
        assertEquals(field.length(), field.getSelectionStart());
        assertEquals(View.VISIBLE, view(R.id.lout_add_contact).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lout_cancel).getVisibility());

        press(R.id.lout_call_accept); // no CALL_PHONE yet: no call
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Granting the permission through the application shadow lets the same key start an
        // ACTION_CALL whose data is tel: followed by the dashed text.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        press(R.id.lout_call_accept);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:212-555-1234", call.getDataString());

        // A click removes the last character, and a long click clears the field and hides both
        // action views again.
        press(R.id.lout_cancel);
        assertEquals("212-555-123", field.getText().toString());
        view(R.id.lout_cancel).performLongClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.lout_add_contact).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.lout_cancel).getVisibility());

        press(R.id.lout_numstar, R.id.lout_num6);
        // A long click on 0 enters a plus sign; star and hash are typed as they are, and this
        // mixed text gets no dash grouping.
        view(R.id.lout_num0).performLongClick();
        press(R.id.lout_numphash);
        assertEquals("*6+#", field.getText().toString());
        assertEquals(field.length(), field.getSelectionStart());
        press(R.id.lout_call_accept);
        // In the call URI the plus and the hash are percent-encoded, while the star is left as it
        // is.
        assertEquals("tel:*6%2B%23", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyFieldCallFillsLastOutgoingNumber() {
        press(R.id.lout_call_accept);
        // With no text, call fills in the last outgoing number in dashed form and starts no
        // activity.
        assertEquals("555-0100", field.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        press(R.id.lout_num1, R.id.lout_num2, R.id.lout_num3); // keys extend the recalled number
        // The recalled digits plus the new keys, 5550100123, are regrouped 3-3-4 as a whole.
        assertEquals("555-010-0123", field.getText().toString());
    }

    @Test
    public void addContactSheetChoices() {
        press(R.id.lout_num5, R.id.lout_num5, R.id.lout_num5);
        // Row 0 asks to insert a new contact with the typed digits as the phone extra, and row 1
        // asks to insert-or-edit a person item with the same digits.
        Intent create = choose(0);
        assertEquals(Intent.ACTION_INSERT, create.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, create.getData());
        assertEquals("555", create.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        Intent edit = choose(1);
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, edit.getAction());
        assertEquals("vnd.android.cursor.item/person", edit.getType());
        assertEquals("555", edit.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        press(R.id.lout_add_contact);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Cancel only dismisses the sheet, so no intent is queued.
        sheet.findViewById(R.id.action_list_cancel).performClick();
        assertTrue(!sheet.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Opens a fresh sheet on each call and passes the position as both position and id; the sheet
     * must be closed after the pick.
     */
    private Intent choose(int position) {
        press(R.id.lout_add_contact);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ListView items = (ListView) sheet.findViewById(R.id.action_list_items);
        items.performItemClick(null, position, position);
        assertTrue(!sheet.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Clicks the ids in order, so one call can type a whole number.
     */
    private void press(int... ids) {
        for (int id : ids) {
            view(id).performClick();
        }
    }
}
