/*
 * Drives Activity_Setring's ringtone rows against MediaProvider, a minimal media store registered
 * under the "media" authority. Tapping a row copies its bundled asset to external storage and
 * opens a dialog. The positive button plays the copy through an ACTION_VIEW Intent. The negative
 * button inserts the copy into the media store, makes it the default ringtone, saves the choice
 * and finishes. The test then sets the same ring again and finally tries to set it with
 * WRITE_SETTINGS denied.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SetringTest {
    private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);

    /** The host's media store: one audio row per DATA path (a second insert gets null), its file opened from it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The values and Uri of the last accepted insert; the test reads both to check what the
         * activity registered.
         */
        ContentValues inserted;
        Uri insertedUri;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "audio/mpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // A second insert for the same DATA path returns null. To register the same file
            // again, the activity first has to delete the old row or handle the null.
            if (inserted != null && inserted.get(MediaStore.MediaColumns.DATA).equals(values.get(MediaStore.MediaColumns.DATA))) return null;
            inserted = values;
            // The returned Uri is always the given Uri with "/1" appended, so every accepted
            // insert into the same collection yields an equal Uri.
            insertedUri = Uri.withAppendedPath(uri, "1");
            return insertedUri;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is opened from the DATA path of the last accepted insert, read-only.
            return ParcelFileDescriptor.open(new File(inserted.getAsString(MediaStore.MediaColumns.DATA)),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public int delete(Uri u, String s, String[] a) {
            // The selection is taken as "<column>=?": stripping "=?" leaves the column, whose
            // stored value must equal the first argument. For example, deleting with the DATA
            // column and the copy's path matches, clears the row and returns 1; any other request
            // returns 0.
            if (inserted == null || !a[0].equals(inserted.get(s.replace("=?", "")))) return 0;
            inserted = null;
            return 1;
        }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void rowCopiesRingThenPlayAndSet() throws Exception {
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        // With "ring3" saved, only that row's tick should show when the screen opens.
        pref.edit().putString("Ring", "ring3").commit();
        Activity_Setring ring = Robolectric.setupActivity(Activity_Setring.class);
        assertEquals(View.VISIBLE, ring.findViewById(R.id.ring3_tick).getVisibility());
        assertEquals(View.GONE, ring.findViewById(R.id.ring1_tick).getVisibility());

        // The copy is written before the dialog opens, so the file already matches the asset when
        // the dialog is checked.
        ring.findViewById(R.id.lout_ring2).performClick();
        File copy = new File(Environment.getExternalStorageDirectory(), ".CallscreenRingtone/iphone_ring2.mp3");
        try (InputStream asset = ring.getAssets().open("iphone_ring2.mp3")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any work the dialog button posted to the main looper before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(ring).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(copy), play.getData());
        assertEquals("audio/*", play.getType());
        // a file:// Uri leaves the app only for a target below 24 (N); the manifest's target allows it
        assertTrue(ring.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N);

        ring.findViewById(R.id.lout_ring2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The set path registers the copied file's absolute path, not the asset.
        assertEquals(copy.getAbsolutePath(), media.inserted.getAsString(MediaStore.MediaColumns.DATA));
        // The default ringtone is read back through RingtoneManager, so it must equal the Uri the
        // provider handed out.
        assertEquals(media.insertedUri, RingtoneManager.getActualDefaultRingtoneUri(ring, RingtoneManager.TYPE_RINGTONE));
        assertEquals("ring2", pref.getString("Ring", null));
        assertTrue(ring.isFinishing());

        ring = setRing2(); // the same ring again
        assertEquals(media.insertedUri, RingtoneManager.getActualDefaultRingtoneUri(ring, RingtoneManager.TYPE_RINGTONE));
        assertTrue(ring.isFinishing());

        pref.edit().putString("Ring", "ring3").commit(); // write-settings not granted
        // An errored WRITE_SETTINGS app-op makes the system refuse the write, so the saved choice
        // stays "ring3", a toast reports the failure and the screen stays open.
        shadowOf((AppOpsManager) ring.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), ring.getPackageName(), AppOpsManager.MODE_ERRORED);
        ring = setRing2();
        assertEquals("ring3", pref.getString("Ring", null));
        assertEquals("Ringtone not set", ShadowToast.getTextOfLatestToast());
        assertFalse(ring.isFinishing());
    }

    /**
     * Opens a new screen, taps the second ring and confirms with the negative (set) button, then
     * drains the main looper so the result can be checked.
     */
    private static Activity_Setring setRing2() {
        Activity_Setring ring = Robolectric.setupActivity(Activity_Setring.class);
        ring.findViewById(R.id.lout_ring2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ring;
    }
}
