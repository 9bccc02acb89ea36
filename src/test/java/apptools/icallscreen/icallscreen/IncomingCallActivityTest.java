/*
 * Exercises the incoming-call activity as the app's call receiver starts it, using a fake contacts
 * provider and Robolectric's telephony and audio shadows. start builds the activity from the
 * receiver's intent and sets the call state before setup. It keeps the telephony shadow in a
 * field, so a test can later switch the state to off-hook or idle and watch the screen react.
 * Tests read views straight from the activity's fields and compare images by the resource id or
 * file path their bitmaps came from. The cases are answering, mute, speaker, the dialer buttons,
 * caller name and photo, the choice of background, the back key and outgoing calls.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallActivityTest {

    /** The host's contacts: Alice 5551234 without a photo, Bob 5559876 with one. */
    public static class ContactsHost extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment picks the reply. phone_lookup returns name and id for the
            // number in segment two, and contacts returns the photo for the id in segment two. Any
            // other path returns both name-and-number rows.
            List<String> path = uri.getPathSegments();
            MatrixCursor cursor;
            if (path.get(0).equals("phone_lookup")) {
                cursor = new MatrixCursor(new String[]{"display_name", "_id"});
                if (path.get(1).equals("5551234")) cursor.addRow(new Object[]{"Alice", 7});
                if (path.get(1).equals("5559876")) cursor.addRow(new Object[]{"Bob", 8});
            } else if (path.get(0).equals("contacts")) {
                cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.Photo.PHOTO});
                // Only id 8, Bob, has photo data; for id 7 the cursor is empty.
                if (path.get(1).equals("8")) cursor.addRow(new Object[]{new byte[]{1, 2, 3}});
            } else {
                cursor = new MatrixCursor(new String[]{"display_name", "data1"});
                cursor.addRow(new Object[]{"Alice", "5551234"});
                cursor.addRow(new Object[]{"Bob", "5559876"});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * start sets this for the latest activity, and later setCallState calls drive that activity's
     * call-state handling.
     */
    private ShadowTelephonyManager phone;

    @Before
    public void setUp() {
        // Registered before each test so that the activity's contact lookups reach ContactsHost.
        Robolectric.setupContentProvider(ContactsHost.class, ContactsContract.AUTHORITY);
    }

    /** The phone is in state (with number) when the app's receiver gets call and starts the call screen. */
    private IncomingCallActivity start(int state, String number, Intent call) {
        Intent started = CallReceiverTest.broadcast("in_Enable", null, call);
        ActivityController<IncomingCallActivity> controller = Robolectric.buildActivity(IncomingCallActivity.class, started);
        // The shadow is taken from the activity before it is created, so the state is already in
        // place when setup runs onCreate.
        phone = shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(state, number);
        return controller.setup().get();
    }

    private IncomingCallActivity ring(String number) {
        return start(TelephonyManager.CALL_STATE_RINGING, number,
                CallReceiverTest.phoneState(TelephonyManager.EXTRA_STATE_RINGING, number));
    }

    /**
     * Gives the resource id behind a bitmap drawable; any other drawable throws
     * ClassCastException.
     */
    private static int bitmapRes(ImageView view) {
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /**
     * commit writes synchronously, so the value is stored before the next activity is built.
     */
    private static void pref(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putString(key, value).commit();
    }

    @Test
    public void ringingAnsweredAndEndedCall() {
        // Alice has no photo, so the default icon is shown; with no background chosen, the lock
        // background is theme_22.
        IncomingCallActivity a = ring("5551234");
        assertEquals("5551234", a.callerNumberText.getText().toString());
        assertEquals("Alice", a.callerNameText.getText().toString());
        assertEquals(R.drawable.unknown_user_icon, shadowOf(a.callerImage.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.theme_22, bitmapRes(a.lockBackground));
        // While the phone rings, the in-call functions stay hidden.
        assertEquals(View.GONE, a.functionsLayout.getVisibility());
        assertTrue(a.declineLayout.hasOnClickListeners());
        a.acceptLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Answering sets the duration text to its zero form.
        assertEquals("0:0:00", a.durationText.getText().toString());
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        a.silentLayout.performClick();
        // Silent sets the silent ringer mode, and the idle state later restores normal.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // Moving to off-hook swaps the ringing controls for the in-call ones without re-creating
        // the activity.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertEquals(View.GONE, a.incomingAcceptLayout.getVisibility());
        assertEquals(View.GONE, a.incomingDeclineLayout.getVisibility());
        assertEquals(View.VISIBLE, a.functionsLayout.getVisibility());
        assertEquals(View.VISIBLE, a.answeredDeclineLayout.getVisibility());
        assertTrue(a.answeredDeclineLayout.hasOnClickListeners());

        // Mute toggles: the first click mutes, sets MODE_IN_CALL and shows the pressed image, and
        // the second click undoes all three.
        a.muteButton.performClick();
        assertTrue(audio.isMicrophoneMute());
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertEquals(R.drawable.mute_press, bitmapRes(a.muteButton));
        a.muteButton.performClick();
        assertFalse(audio.isMicrophoneMute());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertEquals(R.drawable.mute, bitmapRes(a.muteButton));
        // Speaker is clicked once, so only its on state is checked.
        a.speakerButton.performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.speaker_press, bitmapRes(a.speakerButton));

        // Keypad and add-call both start ACTION_CALL_BUTTON.
        for (View dialer : new View[]{a.keypadButton, a.addCallButton}) {
            dialer.performClick();
            assertEquals(Intent.ACTION_CALL_BUTTON, shadowOf(a).getNextStartedActivity().getAction());
        }
        a.contactButton.performClick();
        assertEquals(Activity_MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Going idle restores the normal ringer and audio modes and finishes the activity.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(a.isFinishing());
        // Two seconds later the duration still shows its zero form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0:0:00", a.durationText.getText().toString());
    }

    @Test
    public void callerNamePhotoAndChosenBackground() throws Exception {
        // A number with no lookup row shows Unknown.
        assertEquals("Unknown", ring("5550000").callerNameText.getText().toString());

        // The stored value is a drawable resource id written as text, and the background bitmap is
        // created from that id.
        pref("IOS7APPLOCK_positionid", String.valueOf(R.drawable.speaker));
        IncomingCallActivity a = ring("5559876");
        assertEquals("Bob", a.callerNameText.getText().toString());
        // Bob has photo data, so the default icon is not shown.
        assertNotEquals(R.drawable.unknown_user_icon, shadowOf(a.callerImage.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.speaker, bitmapRes(a.lockBackground));

        // An empty file is enough, because the assertion checks only the path the bitmap was
        // created from.
        File picture = new File(Environment.getExternalStorageDirectory(), ".CallScreen/CALLSCREENBackground.jpg");
        picture.getParentFile().mkdirs();
        new FileOutputStream(picture).close();
        // With the gallery flag set to True, the file on external storage is shown even though the
        // resource id is still stored.
        pref("IOS7APPLOCK_FromGallery", "True");
        a = ring("5559876");
        assertEquals(picture.getPath(), shadowOf(((BitmapDrawable) a.lockBackground.getDrawable()).getBitmap()).getCreatedFromPath());
    }

    @Test
    public void iconsOpenPanelsAndBackClosesThemInTurn() {
        IncomingCallActivity a = ring("5551234");
        assertEquals(View.GONE, a.remindMeLayout.getVisibility());
        assertEquals(View.GONE, a.messageFrame.getVisibility());
        // The reminder panel opens first and the message panel second. Back closes the reminder,
        // then the message frame, and a third back does not finish the activity.
        a.remindMeIcon.performClick();
        assertEquals(View.VISIBLE, a.remindMeLayout.getVisibility());
        a.messageIconLayout.performClick();
        assertEquals(View.VISIBLE, a.messageFrame.getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, a.remindMeLayout.getVisibility());
        assertEquals(View.VISIBLE, a.messageFrame.getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, a.messageFrame.getVisibility());
        a.onBackPressed();
        assertFalse(a.isFinishing());
    }

    @Test
    public void outgoingCallOpensInCallLayout() {
        // Off-hook with no number, plus the receiver's outgoing intent: the number comes from the
        // intent, and the in-call layout shows at once.
        IncomingCallActivity a = start(TelephonyManager.CALL_STATE_OFFHOOK, null, CallReceiverTest.outgoing("5559876"));
        assertEquals("5559876", a.callerNumberText.getText().toString());
        assertEquals(View.GONE, a.incomingAcceptLayout.getVisibility());
        assertEquals(View.VISIBLE, a.functionsLayout.getVisibility());
        assertEquals(View.VISIBLE, a.answeredDeclineLayout.getVisibility());
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // The test sets vibrate itself, and going idle leaves it as it is, whereas in the ringing
        // test idle restored normal after the activity had set silent.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertTrue(a.isFinishing());
    }
}
