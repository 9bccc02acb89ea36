/*
 * Turns telephony broadcasts into a launch of IncomingCallActivity in a new task, passing the
 * number, and for outgoing calls a CallType of "Outgoing"; each direction is gated by its own
 * switch in "pref".
 */
package apptools.icallscreen.icallscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

/**
 * Opens IncomingCallActivity for a ringing incoming call with its number ("in_Enable") or a new
 * outgoing call ("out_Enable"). A switch is on when it reads "Yes" or is not set yet ("0").
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent callIntent = new Intent(context, IncomingCallActivity.class);
        // Needed to start an activity from a receiver's context, which is not an activity.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            if (isOn(context, "out_Enable")) {
                callIntent.putExtra("number", intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
                callIntent.putExtra("CallType", "Outgoing");
                context.startActivity(callIntent);
            }
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
                && intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)) {
            // Only the ringing state with a number extra reaches here; other phone states start
            // nothing.
            if (isOn(context, "in_Enable")) {
                callIntent.putExtra("number", intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
                context.startActivity(callIntent);
            }
        }
    }

    private boolean isOn(Context context, String key) {
        // The match ignores case: "yes" and an unset key count as on, and any other text, such as
        // "No", counts as off.
        return getPreference(context, key).equalsIgnoreCase("Yes") || getPreference(context, key).equalsIgnoreCase("0");
    }

    private String getPreference(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return settings.getString(key, "0");
    }
}
