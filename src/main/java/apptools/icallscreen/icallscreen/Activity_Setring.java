/*
 * Lets the user pick one of eight bundled ringtones. Tapping a row copies that row's mp3 from the
 * app assets into a hidden folder on external storage. A dialog then offers to play the file in an
 * external audio app or make it the default phone ringtone. Setting it replaces the file's
 * media-store row, points the system default at the new URI and saves the row key under "Ring" in
 * the "pref" preferences, which setupViews reads back on the next visit to place the tick. The
 * shared field ringtoneFolder must be assigned by a click handler before copyAssetToFolder or
 * showRingtoneOptions run, because both build file paths from it.
 */
package apptools.icallscreen.icallscreen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.BaseActivity;

public class Activity_Setring extends BaseActivity
{
	//RelativeLayout Instances
	RelativeLayout ringLayout1, ringLayout2, ringLayout3, ringLayout4, ringLayout5, ringLayout6, ringLayout7, ringLayout8 ;
	//ImageView Instances
	ImageView ring1Tick, ring2Tick, ring3Tick, ring4Tick, ring5Tick, ring6Tick, ring7Tick, ring8Tick;
	//Folder the ringtones from assets are copied to
	File ringtoneFolder;
	//Ad Instances
	private AdView  bannerAdView;
	//OnResume
	@Override
	public void onResume() {
	    super.onResume();
	}

	//On Pause
	@Override
	public void onPause() {
	    super.onPause();
	}
	//When activity was destroyed
	@Override
	public void onDestroy() {

		//FB Audience network banner ad
		if (bannerAdView != null) {
			// The null check covers an onCreate that stopped before the banner was built; the
			// banner is released before the activity's own teardown.
			bannerAdView.destroy();
		}

		super.onDestroy();
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setring);
		
		// The banner takes its placement id from string resources and is attached to
		// banner_container before loading; every listener callback below is empty, so load results
		// and errors are not acted on.
		bannerAdView = new AdView(this, getString(R.string.fb_banner_placement), AdSize.BANNER_HEIGHT_50);
		// Add the ad view to your activity layout
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
		adContainer.addView(bannerAdView);

		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdClicked(Ad ad) {
			}
		});

		// Request an ad
		bannerAdView.loadAd();

		if (Build.VERSION.SDK_INT >= 19) 
		{
			
		}

		// Runs after setContentView because setupViews looks up every row and tick by id in that
		// layout.
		setupViews();
	}
	@Override
	public void onBackPressed()
	{
		// Leaving this way saves nothing; the "Ring" key changes only when "Set Ring" succeeds.
		Activity_Setring.this.finish();
	}
	private void setupViews() {

		//For Setting Ringtone Need Permission (asked for from API 23; granted at install before)
		if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(getApplicationContext())) {
			// Opens the system screen for write-settings access and does not wait for the answer;
			// the "Set Ring" handler checks the right again before writing.
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
			startActivity(intent);
		}
		//Initialising RelativeLayout ring1
		ringLayout1 = (RelativeLayout) findViewById(R.id.lout_ring1);
		ringLayout2 = (RelativeLayout) findViewById(R.id.lout_ring2);
		ringLayout3 = (RelativeLayout) findViewById(R.id.lout_ring3);
		ringLayout4 = (RelativeLayout) findViewById(R.id.lout_ring4);
		ringLayout5 = (RelativeLayout) findViewById(R.id.lout_ring5);
		ringLayout6 = (RelativeLayout) findViewById(R.id.lout_ring6);
		ringLayout7 = (RelativeLayout) findViewById(R.id.lout_ring7);
		ringLayout8 = (RelativeLayout) findViewById(R.id.lout_ring8);

		//Initialising ImageView for selected ring
		ring1Tick = (ImageView) findViewById(R.id.ring1_tick);
		ring2Tick = (ImageView) findViewById(R.id.ring2_tick);
		ring3Tick = (ImageView) findViewById(R.id.ring3_tick);
		ring4Tick = (ImageView) findViewById(R.id.ring4_tick);
		ring5Tick = (ImageView) findViewById(R.id.ring5_tick);
		ring6Tick = (ImageView) findViewById(R.id.ring6_tick);
		ring7Tick = (ImageView) findViewById(R.id.ring7_tick);
		ring8Tick = (ImageView) findViewById(R.id.ring8_tick);

		//Setting all Gone
		ring1Tick.setVisibility(View.GONE);
		// All ticks start hidden so that the chain below shows at most one.
		ring2Tick.setVisibility(View.GONE);
		ring3Tick.setVisibility(View.GONE);
		ring4Tick.setVisibility(View.GONE);
		ring5Tick.setVisibility(View.GONE);
		ring6Tick.setVisibility(View.GONE);
		ring7Tick.setVisibility(View.GONE);
		ring8Tick.setVisibility(View.GONE);

		//Show tick of previously selected ring
		if(getSetting("Ring").equalsIgnoreCase("0") || getSetting("Ring").equalsIgnoreCase("ring1"))
		{
			// getSetting returns "0" when nothing was ever saved, so a fresh install marks ring1;
			// a stored value matching none of ring1 to ring8 leaves every tick hidden.
			ring1Tick.setVisibility(View.VISIBLE);
		}
		else if(getSetting("Ring").equalsIgnoreCase("ring2"))
		{
			ring2Tick.setVisibility(View.VISIBLE);
		}
		else if(getSetting("Ring").equalsIgnoreCase("ring3"))
		{
			ring3Tick.setVisibility(View.VISIBLE);
		}
		else if(getSetting("Ring").equalsIgnoreCase("ring4"))
		{
			ring4Tick.setVisibility(View.VISIBLE);
		}else if(getSetting("Ring").equalsIgnoreCase("ring5"))
		{
			ring5Tick.setVisibility(View.VISIBLE);
		}else if(getSetting("Ring").equalsIgnoreCase("ring6"))
		{
			ring6Tick.setVisibility(View.VISIBLE);
		}else if(getSetting("Ring").equalsIgnoreCase("ring7"))
		{
			ring7Tick.setVisibility(View.VISIBLE);
		}else if(getSetting("Ring").equalsIgnoreCase("ring8"))
		{
			ring8Tick.setVisibility(View.VISIBLE);
		}

		//ring1
		ringLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The folder is reassigned on every tap because copyAssetToFolder and
				// showRingtoneOptions both read this field; the other seven handlers repeat these
				// steps with their own asset name and key.
				ringtoneFolder = new File(Environment.getExternalStorageDirectory()+ "/.CallscreenRingtone");
				Log.e("","Folder"+ringtoneFolder);
				// Starts true so an existing folder skips mkdir; only a failed mkdir sets it false
				// and skips the copy.
				boolean folderExists = true;
				if(!ringtoneFolder.exists())
					folderExists = ringtoneFolder.mkdir();
				if(folderExists) 
				{
					//Make a file from Rings Available in Assets
					copyAssetToFolder("iphone_ring1.mp3");
				}
				// Runs even when the copy was skipped or failed; showRingtoneOptions then shows
				// the dialog only if a file from this or an earlier copy is present.
				showRingtoneOptions("iphone_ring1.mp3","ring1");
			}
		});
		//ring2
		ringLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ringtoneFolder = new File(Environment.getExternalStorageDirectory()+ "/.CallscreenRingtone");
				Log.e("","Folder"+ringtoneFolder);
				boolean folderExists = true;
				if(!ringtoneFolder.exists())
					folderExists = ringtoneFolder.mkdir();
				if(folderExists) 
				{
					//Make a file from Rings Available in Assets
					copyAssetToFolder("iphone_ring2.mp3");
				}
				// Key "ring2" is the value setupViews compares to show ring2Tick.
				showRingtoneOptions("iphone_ring2.mp3","ring2");
			}
		});
		//ring3
		ringLayout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ringtoneFolder = new File(Environment.getExternalStorageDirectory()+ "/.CallscreenRingtone");
				Log.e("","Folder"+ringtoneFolder);
				boolean folderExists = true;
				if(!ringtoneFolder.exists())
					folderExists = ringtoneFolder.mkdir();
				if(folderExists) 
				{
					//Make a file from Rings Available in Assets
					copyAssetToFolder("iphone_ring3.mp3");
				}
				showRingtoneOptions("iphone_ring3.mp3","ring3");
			}
		});
		//ring4
		ringLayout4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ringtoneFolder = new File(Environment.getExternalStorageDirectory()+ "/.CallscreenRingtone");
				Log.e("","Folder"+ringtoneFolder);
				boolean folderExists = true;
				if(!ringtoneFolder.exists())
					folderExists = ringtoneFolder.mkdir();
				if(folderExists) 
				{
					//Make a file from Rings Available in Assets
					copyAssetToFolder("iphone_ring4.mp3");
				}
				showRingtoneOptions("iphone_ring4.mp3","ring4");
			}
		});
		//ring5
		ringLayout5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ringtoneFolder = new File(Environment.getExternalStorageDirectory()+ "/.CallscreenRingtone");
				Log.e("","Folder"+ringtoneFolder);
				boolean folderExists = true;
				if(!ringtoneFolder.exists())
					folderExists = ringtoneFolder.mkdir();
				if(folderExists) 
				{
					//Make a file from Rings Available in Assets
					copyAssetToFolder("iphone_ring5.mp3");
				}
				showRingtoneOptions("iphone_ring5.mp3","ring5");
			}
		});
		//ring6
		ringLayout6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ringtoneFolder = new File(Environment.getExternalStorageDirectory()+ "/.CallscreenRingtone");
				Log.e("","Folder"+ringtoneFolder);
				boolean folderExists = true;
				if(!ringtoneFolder.exists())
					folderExists = ringtoneFolder.mkdir();
				if(folderExists) 
				{
					//Make a file from Rings Available in Assets
					copyAssetToFolder("iphone_ring6.mp3");
				}
				showRingtoneOptions("iphone_ring6.mp3","ring6");
			}
		});
		//ring7
		ringLayout7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ringtoneFolder = new File(Environment.getExternalStorageDirectory()+ "/.CallscreenRingtone");
				Log.e("","Folder"+ringtoneFolder);
				boolean folderExists = true;
				if(!ringtoneFolder.exists())
					folderExists = ringtoneFolder.mkdir();
				if(folderExists) 
				{
					//Make a file from Rings Available in Assets
					copyAssetToFolder("iphone_ring7.mp3");
				}
				showRingtoneOptions("iphone_ring7.mp3","ring7");
			}
		});
		//ring8
		ringLayout8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ringtoneFolder = new File(Environment.getExternalStorageDirectory()+ "/.CallscreenRingtone");
				Log.e("","Folder"+ringtoneFolder);
				boolean folderExists = true;
				if(!ringtoneFolder.exists())
					folderExists = ringtoneFolder.mkdir();
				if(folderExists) 
				{
					//Make a file from Rings Available in Assets
					copyAssetToFolder("iphone_ring8.mp3");
				}
				// Key "ring8" is the value setupViews compares to show ring8Tick.
				showRingtoneOptions("iphone_ring8.mp3","ring8");
			}
		});
	}

	/**
	 * Called when leaving the activity
	 */
	public void goBack(View v)
	{
		// Has the same effect as a back press.
		Activity_Setring.this.finish();
	}
	//Function to Save in SharedPreferences
	private void saveSetting(String key, String value) {
		SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the key is stored before the caller finishes the
		// activity right after.
		editor.commit();
	}
	//Function to get From SharedPreferences
	private String getSetting(String key) 
	{
		SharedPreferences settings =  getSharedPreferences("pref",MODE_PRIVATE);
		// "0" is the value for a key never saved; setupViews treats it like ring1.
		return settings.getString(key, "0");}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) 
		{
			// The home arrow closes the screen, and the item is still passed to the superclass.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	
	
	//Copies a ring from the assets into the ringtone folder
	private void copyAssetToFolder(String filename) {

		// Both streams are opened by the outer try and closed when it exits; the FileOutputStream
		// truncates any earlier copy, so each tap rewrites the file. If an open fails, for example
		// a missing asset, the outer catch logs it and nothing is written.
		try (InputStream in = this.getAssets().open(filename);
			 OutputStream out = new FileOutputStream(ringtoneFolder+"/"+filename)) {
			try {
				copyStream(in, out);
				in.close();
				out.flush();
				out.close();

			} catch (IOException e) {
				// A failure during the copy is caught here; the partly written file is then
				// removed so showRingtoneOptions reports the ring as not available.
				Log.e("tag", "Failed to copy asset file: " + filename, e);
				//A partly written ring is not offered
				new File(ringtoneFolder+"/"+filename).delete();
			}
		} catch (IOException e) {
			Log.e("tag", "Failed to copy asset file: " + filename, e);
		}

	}
	//Message to Show User To set the ringtone
	private void showRingtoneOptions(final String fileName,final String ringKey) {
		// Without the copied file, only a toast is shown and no dialog is built.
		if (!new File(ringtoneFolder+"/"+fileName).exists()) {
			Toast.makeText(Activity_Setring.this, "Ringtone not available", Toast.LENGTH_SHORT).show();
			return;
		}
		AlertDialog.Builder builder=new AlertDialog.Builder(Activity_Setring.this);
		builder.setTitle("Chose Option");
		builder.setMessage("Select From This");
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setPositiveButton("Play Ring", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				//------------------------------Play Code-----------------------------------//
				String fullPathName=ringtoneFolder+"/"+fileName;
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				File file = new File(fullPathName);
				intent.setDataAndType(Uri.fromFile(file), "audio/*");
				startActivity(intent);
				Toast.makeText(Activity_Setring.this, "play Ringtone", Toast.LENGTH_SHORT).show();
			}
		});
		// The negative button registers the file in the media store and makes it the default
		// ringtone.
		builder.setNegativeButton("Set Ring", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String fullPathName=ringtoneFolder+"/"+fileName;
				File ringtonefile=new File(fullPathName);
				//Without the right to write system settings the ringtone cannot be set
				if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(getApplicationContext())) {
					Toast.makeText(Activity_Setring.this, "Ringtone not set", Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i("", "the absolute path of the file is :"
						+ fullPathName);
				//------------------------------Start	Code-----------------------------------//
				ContentValues values = new ContentValues();
				// The row holds the absolute path, the asset file name as title and the copied
				// length in bytes; the flags mark it as a ringtone and not as notification, alarm
				// or music.
				values.put(MediaStore.MediaColumns.DATA, ringtonefile.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, fileName);
				values.put(MediaStore.MediaColumns.SIZE, ringtonefile.length());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
				values.put(MediaStore.Audio.Media.ARTIST, "artist");
				values.put(MediaStore.Audio.Media.DURATION, 230);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				//Insert it into the database
				Log.i("", "the absolute path of the file is :"
						+ ringtonefile.getAbsolutePath());
				// getContentUriForPath chooses the audio table that matches where the file's path
				// lies.
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtonefile.getAbsolutePath());

				//The media store keeps one row per file: the row of an earlier set of this ring goes first
				getApplicationContext().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { ringtonefile.getAbsolutePath() });
				// insert returns null when no row was created; that case is handled next, before
				// the system default is touched.
				Uri newUri = getApplicationContext().getContentResolver().insert(uri, values);

				Log.i("", "the ringtone uri is :" + newUri);
				if (newUri == null) {
					Toast.makeText(Activity_Setring.this, "Ringtone not set", Toast.LENGTH_SHORT).show();
					return;
				}
				// Needs the write-settings right, which was checked at the top of this handler.
				RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
						RingtoneManager.TYPE_RINGTONE, newUri);
				//------------------------------End	Code-----------------------------------//
				dialog.cancel();
				Toast.makeText(Activity_Setring.this, "Ringtone Set Successfully", Toast.LENGTH_SHORT).show();
				// The key is saved only after the default was set, so the tick matches the actual
				// ringtone; finishing makes the next visit read it again.
				saveSetting("Ring", ringKey);
				Activity_Setring.this.finish();
			}
		});
		builder.show();


	}
	/**
	 * Function to copy everything from the input stream to the output stream
	 */
	private void copyStream(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks until read returns -1; a 2500-byte asset is written as 1024,
		// 1024 and 452 bytes, and only the bytes actually read are written each time.
		final int BUFFER_SIZE = 1024;
		byte[] buffer = new byte[BUFFER_SIZE];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}



}
