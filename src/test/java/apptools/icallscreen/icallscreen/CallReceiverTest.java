/*
 * Drives the app's call broadcast handling through Robolectric: each case writes an on/off switch
 * to the "pref" preferences, sends a phone-state or outgoing-call broadcast and inspects the
 * activity, if any, it started. Incoming calls follow "in_Enable" and outgoing calls "out_Enable";
 * a missing switch counts as on.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

    /** Stores the switch (null removes it), sends the call broadcast to the app and returns what it started. */
    static Intent broadcast(String key, String value, Intent call) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = app.getSharedPreferences("pref", 0).edit();
        (value == null ? editor.remove(key) : editor.putString(key, value)).commit();
        // Clearing first makes a null result mean that this broadcast started nothing, not that an
        // earlier one did.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(call);
        // Robolectric holds the broadcast on the main looper until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    static Intent phoneState(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    static Intent outgoing(String number) {
        return new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
    }

    @Test
    public void ringingCallOpensCallScreenUnlessIncomingSwitchIsOff() {
        // Absent, "Yes" and "YES" all count as on, so the switch check ignores case.
        for (String on : new String[]{null, "Yes", "YES"}) {
            Intent started = broadcast("in_Enable", on, phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));
            assertEquals(IncomingCallActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("5551234", started.getStringExtra("number"));
            assertFalse(started.hasExtra("CallType"));
            // The start comes from a receiver rather than an activity, which Android only allows
            // with the NEW_TASK flag.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // An off switch, a ringing state with no number, and off-hook or idle states each start
        // nothing.
        assertNull(broadcast("in_Enable", "No", phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234")));
        assertNull(broadcast("in_Enable", "Yes", new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)));
        assertNull(broadcast("in_Enable", "Yes", phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null)));
        assertNull(broadcast("in_Enable", "Yes", phoneState(TelephonyManager.EXTRA_STATE_IDLE, null)));
    }

    @Test
    public void outgoingCallOpensInCallScreenUnlessOutgoingSwitchIsOff() {
        for (String on : new String[]{null, "yes"}) {
            Intent started = broadcast("out_Enable", on, outgoing("5559876"));
            assertEquals(IncomingCallActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("5559876", started.getStringExtra("number"));
            // Both directions open the same screen; the CallType extra marks the outgoing one.
            assertTrue(started.hasExtra("CallType"));
        }
        assertNull(broadcast("out_Enable", "No", outgoing("5559876")));
    }
}
