package apptools.icallscreen.icallscreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Full-screen call screen shown over the lock screen. The caller number comes from the "number"
 * extra, and a "CallType" extra opens it in the answered layout. It registers its own call-state
 * listener and closes when the line goes idle.
 */
public class IncomingCallActivity extends Activity {

	private static String TAG = "IncomingCall";
	CallStateListener callStateListener;
	RelativeLayout answeredDeclineLayout;
	RelativeLayout declineLayout, acceptLayout, functionsLayout, silentLayout,
			messageLayout, remindLayout;
	LinearLayout incomingAcceptLayout,
			incomingDeclineLayout, remindMeIcon, messageIconLayout, message1Layout,
			message2Layout, message3Layout, message4Layout,reminder1Layout,
			reminder2Layout, reminder3Layout, reminder4Layout, reminder5Layout,
			reminderCancelLayout;
	ImageView speakerButton, muteButton, keypadButton, facetimeButton,
			addCallButton, contactButton, answeredCallImage, lockBackground;
	
	TextView callerNumberText, callerNameText, durationText, message1Text,
			message2Text, message3Text, message4Text, reminder1Text, reminder2Text,reminder3Text,reminder4Text;
	
	Typeface typeface;
	String number = "";
	Context context = getBaseContext();
	TelephonyManager telephonyManager;
	de.hdodenhof.circleimageview.CircleImageView callerImage;
	
	LinearLayout cancelLayout;
	FrameLayout messageFrame, remindMeLayout;

	private Handler handler = new Handler();
	String messageShown = "0", remindShown = "0";
	// The ringer mode the silent button replaced, -1 while it has not been tapped
	int ringerModeBeforeSilent = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incoming_call);
		Window window = this.getWindow();
		// These flags let the window appear and wake the screen while the device is locked.
		// Without them the screen would stay behind the keyguard.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		callerNumberText = (TextView) findViewById(R.id.incoming_call_txt_caller_mob_no);
		callerNameText = (TextView) findViewById(R.id.incoming_call_txt_caller_name);
		durationText = (TextView) findViewById(R.id.incoming_call_txt_duration);
		messageLayout = (RelativeLayout) findViewById(R.id.message_lout);
		remindLayout = (RelativeLayout) findViewById(R.id.remind_lout);
		message1Text = (TextView) findViewById(R.id.txt_msg1);
		message2Text = (TextView) findViewById(R.id.txt_msg2);
		message3Text = (TextView) findViewById(R.id.txt_msg3);
		message4Text = (TextView) findViewById(R.id.txt_msg4);
		reminder1Text = (TextView) findViewById(R.id.txt_rm1);
		reminder2Text = (TextView) findViewById(R.id.txt_rm2);
		reminder3Text = (TextView) findViewById(R.id.txt_rm3);
		reminder4Text = (TextView) findViewById(R.id.txt_rm4);
		declineLayout = (RelativeLayout) findViewById(R.id.incoming_call_btn_decline);
		acceptLayout = (RelativeLayout) findViewById(R.id.incoming_call_btn_accept);
		answeredDeclineLayout = (RelativeLayout) findViewById(R.id.answered_call_btn_decline);
		functionsLayout = (RelativeLayout) findViewById(R.id.incoming_rlout_functions);
		silentLayout = (RelativeLayout) findViewById(R.id.silent);
		lockBackground=(ImageView)findViewById(R.id.img_lock_bg);
		incomingDeclineLayout = (LinearLayout) findViewById(R.id.incoming_lout_decline);
		incomingAcceptLayout = (LinearLayout) findViewById(R.id.incoming_lout_accept);

		remindMeLayout = (FrameLayout) findViewById(R.id.lout_remindme);
		messageFrame = (FrameLayout) findViewById(R.id.lout_message);
		cancelLayout = (LinearLayout) findViewById(R.id.lout_cancel);

		message1Layout = (LinearLayout) findViewById(R.id.lout_msg1);
		message2Layout = (LinearLayout) findViewById(R.id.lout_msg2);
		message3Layout = (LinearLayout) findViewById(R.id.lout_msg3);
		message4Layout = (LinearLayout) findViewById(R.id.lout_msg4);
		reminderCancelLayout = (LinearLayout) findViewById(R.id.lout_rm_cancel);
		
		reminder1Layout = (LinearLayout) findViewById(R.id.lout_rm1);
		reminder2Layout = (LinearLayout) findViewById(R.id.lout_rm2);
		reminder3Layout = (LinearLayout) findViewById(R.id.lout_rm3);
		reminder4Layout = (LinearLayout) findViewById(R.id.lout_rm4);
		reminder5Layout = (LinearLayout) findViewById(R.id.lout_rm5);

		speakerButton = (ImageView) findViewById(R.id.img_btn_speaker);
		muteButton = (ImageView) findViewById(R.id.img_btn_mute);
		keypadButton = (ImageView) findViewById(R.id.img_btn_keypad);
		facetimeButton = (ImageView) findViewById(R.id.img_btn_facetime);
		addCallButton = (ImageView) findViewById(R.id.img_btn_addcall);
		contactButton = (ImageView) findViewById(R.id.img_btn_contect);
		answeredCallImage = (ImageView) findViewById(R.id.answered_call_btn_image);
		remindMeIcon = (LinearLayout) findViewById(R.id.reminde_me_icon);
		messageIconLayout = (LinearLayout) findViewById(R.id.message_icon);
		callerImage=(de.hdodenhof.circleimageview.CircleImageView)findViewById(R.id.in_img_caller);
		typeface = Typeface.createFromAsset(getAssets(), "lightfont.otf");
		callerNumberText.setTypeface(typeface);
		callerNameText.setTypeface(typeface);
		callerNameText.setSelected(true);

		callStateListener = new CallStateListener();

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// The accept and decline handlers are attached by this listener on RINGING. Until that
		// callback arrives, tapping those buttons does nothing.
		telephonyManager.listen(callStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);// Register to Listen
														// Phone State

	if (getPreference("IncommingAdCounter").equalsIgnoreCase("0")) {
	// A missing key reads as "0", so the first launch stores "1" and later launches leave it
	// unchanged.
	savePreference("IncommingAdCounter", "1");
      	}
		
		addCallButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_CALL_BUTTON);
				startActivity(i);
				
			}
		});
		// Only the presence of the key is checked, not its value. Any "CallType" extra switches
		// straight to the in-call controls.
		if (getIntent().hasExtra("CallType")) {
			incomingAcceptLayout.setVisibility(View.GONE);
			incomingDeclineLayout.setVisibility(View.GONE);
			answeredDeclineLayout.setVisibility(View.VISIBLE);
			functionsLayout.setVisibility(View.VISIBLE);

		}
		// The RINGING callback later overwrites the shown number and name with the number the
		// listener reports.
		number = getIntent().getStringExtra("number");
		callerNumberText.setText(number);

		if (getContactName(getApplicationContext(), number) == null) {
			callerNameText.setText("Unknown");
		} else {
			callerNameText.setText(getContactName(getApplicationContext(), number));
		}

		Log.i("incoming number up", number);
		loadContactPhoto();
// "True" means the background is read from a fixed file on external storage. Otherwise
// IOS7APPLOCK_positionid holds a drawable resource id as a decimal string, and "0" (also the value
// for a missing key) selects theme_22.
if(getPreference("IOS7APPLOCK_FromGallery").equalsIgnoreCase("True")){
	String path = Environment.getExternalStorageDirectory()
			+ "/.CallScreen/" + "CALLSCREENBackground.jpg";
	System.out.println("path "+path);
	Bitmap bitmap = BitmapFactory.decodeFile(path);
	lockBackground.setImageBitmap(bitmap);
}
else {
	if(getPreference("IOS7APPLOCK_positionid").equalsIgnoreCase("0")){
	
		lockBackground.setImageBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.theme_22))
		        .getBitmap());
		
	}else{
	
			// The stored string is parsed as a resource id, so it must be a decimal integer naming
			// a drawable, and the cast requires that drawable to be a bitmap.
			lockBackground.setImageBitmap(((BitmapDrawable) getResources().getDrawable(Integer.parseInt(getPreference("IOS7APPLOCK_positionid")))).getBitmap());
		
	}
	}

		 silentLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
					// The IDLE branch sets the ringer back to the mode kept here when the call ends.
					if (ringerModeBeforeSilent == -1)
						ringerModeBeforeSilent = audioManager.getRingerMode();
					audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					
				}
			});
		 
		 remindMeIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					remindMeLayout.setVisibility(View.VISIBLE);
					remindShown = "1";
				}
			});
		 
		 messageIconLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					messageFrame.setVisibility(View.VISIBLE);
					messageShown = "1";
				}
			});

		muteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
				}

				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

				// The toggle follows the mic state the audio manager reports, not a field. Muting
				// also switches to MODE_IN_CALL, and unmuting returns to MODE_NORMAL.
				if (audioManager.isMicrophoneMute()) {
					audioManager.setMicrophoneMute(false);
					audioManager.setMode(AudioManager.MODE_NORMAL);
					muteButton.setImageBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.mute)).getBitmap());

				} else {
					audioManager.setMode(AudioManager.MODE_IN_CALL);

					audioManager.setMicrophoneMute(true);

					muteButton.setImageBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.mute_press)).getBitmap());

				}
			}
		});
		keypadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_CALL_BUTTON);
				startActivity(i);
				
			}
		});
		contactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(IncomingCallActivity.this, Activity_MainActivity.class);
				startActivity(i);
			}
		});

		speakerButton.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
				}
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				// Same pattern as mute: the speaker state is read from the audio manager, and the
				// audio mode is switched along with it.
				if (audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(false);
					audioManager.setMode(AudioManager.MODE_NORMAL);
					speakerButton.setImageBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.speaker)).getBitmap());

				} else {
					audioManager.setMode(AudioManager.MODE_IN_CALL);

					audioManager.setSpeakerphoneOn(true);

					speakerButton.setImageBitmap(((BitmapDrawable) getResources()
							.getDrawable(R.drawable.speaker_press)).getBitmap());
			
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back only closes an open reminder or message panel, checking the reminder first. With
		// neither open it does nothing, so back never leaves the call screen.
		if (remindShown.equalsIgnoreCase("1")) {
			remindMeLayout.setVisibility(View.GONE);
			remindShown = "0";
		} else if (messageShown.equalsIgnoreCase("1")) {
			messageFrame.setVisibility(View.GONE);
			messageShown = "0";
		}
	}

	/**
	 * Ends the active call through the hidden ITelephony interface, reached by reflection:
	 * ServiceManager.getService("phone") gives the binder, and the stub's asInterface wraps it.
	 * Any failure on the way is caught and only logged, and the screen then stays open because
	 * finish() is skipped.
	 */
	public void endCall() {
		try {
			// The buttons return to their idle look before the attempt, so they revert even when
			// ending the call fails.
			declineLayout
					.setBackgroundResource(R.drawable.declin_button_idel);
			answeredDeclineLayout
					.setBackgroundResource(R.drawable.declin_button_idel);

			String serviceManagerName = "android.os.ServiceManager";
			String serviceManagerNativeName = "android.os.ServiceManagerNative";
			String telephonyName = "com.android.internal.telephony.ITelephony";
			Class<?> telephonyClass;
			Class<?> telephonyStubClass;

			Class<?> serviceManagerNativeClass;
			Class<?> serviceManagerClass;
			Method telephonyEndCall;

			Object telephonyObject;
			Object serviceManagerObject;

			telephonyClass = Class.forName(telephonyName);
			// Relies on the stub being the first nested class that ITelephony reports.
			telephonyStubClass = telephonyClass.getClasses()[0];
			serviceManagerClass = Class.forName(serviceManagerName);
			serviceManagerNativeClass = Class.forName(serviceManagerNativeName);

			Method getService =
			serviceManagerClass.getMethod("getService", String.class);

			Method tempInterfaceMethod = serviceManagerNativeClass.getMethod(
					"asInterface", IBinder.class);

			Binder tmpBinder = new Binder();
			tmpBinder.attachInterface(null, "fake");

			serviceManagerObject = tempInterfaceMethod.invoke(null,
					new Object[] { null });
			// ServiceManager.getService is static, and Method.invoke ignores the receiver for
			// static methods, so the object from asInterface is not used for the lookup.
			IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject,
					"phone");
			Method serviceMethod = telephonyStubClass.getMethod("asInterface",
					IBinder.class);

			telephonyObject = serviceMethod.invoke(null,
					new Object[] { retbinder });
			telephonyEndCall = telephonyClass.getMethod("endCall");

			telephonyEndCall.invoke(telephonyObject);

			finish();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "FATAL ERROR: could not connect to telephony subsystem");
			Log.e(TAG, "Exception object: " + e);
		}
	}

	/**
	 * Looks up the contact for number and shows its photo, asking for the high-resolution one
	 * (last argument true). An unmatched number leaves the image as laid out. A matched contact
	 * without a photo gets unknown_user_icon.
	 */
	private void loadContactPhoto() {

		Log.i("incoming number down", number);

		try {
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,Uri.encode(number));
			Cursor contact_id_cursor = getContentResolver().query(uri, new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup._ID }, null, null,null);
			String contact_id = "";

			if (contact_id_cursor.moveToFirst()) {
				contact_id_cursor.moveToFirst();
				contact_id = contact_id_cursor.getString(contact_id_cursor.getColumnIndex(PhoneLookup._ID));
			}
			contact_id_cursor.close();

			// obtaining input stream of it's photo
			if (contact_id != "") {
				// Contact ids are numeric, so the _ID string is turned back into a long to build
				// the content URI.
				InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,new Long(contact_id)), true);
				Log.i("inputStream", String.valueOf(inputStream));
				// setting the photo in imageview
				if (inputStream != null) {
					Bitmap photo = BitmapFactory.decodeStream(inputStream);
					Log.e("bitmap", photo + "");

					callerImage.setImageBitmap(photo);
				} else {
					callerImage.setImageResource(R.drawable.unknown_user_icon);
				}

				if (inputStream != null)
					inputStream.close();
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the display name of the first matching contact, or null when the provider gives no
	 * cursor or no row. Callers show "Unknown" for null. Uri.encode keeps characters such as '+'
	 * or '#' from being read as URI syntax.
	 */
	public static String getContactName(Context context, String phoneNumber) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		Cursor cursor = cr.query(uri,
				new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor == null) {
			return null;
		}
		String contactName = null;
		if (cursor.moveToFirst()) {
			contactName = cursor.getString(cursor
					.getColumnIndex(PhoneLookup.DISPLAY_NAME));
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return contactName;
	}

	/**
	 * All settings are strings in the "pref" file. commit() writes synchronously, so a following
	 * getPreference sees the new value.
	 */
	private void savePreference(String key, String value) {
		SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * A missing key reads as "0", which callers treat as unset.
	 */
	private String getPreference(String key) {
		SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
		return settings.getString(key, "0");

	}

	// Class To Register Phone State Listener
	class CallStateListener extends PhoneStateListener {
		/**
		 * RINGING shows the caller and arms accept and decline. OFFHOOK switches to the in-call
		 * controls. IDLE restores audio, re-enables the keyguard, unregisters this listener and
		 * closes the screen.
		 */
		String tag = "Call Incoming";
		public boolean ringing;

		@Override
		public void onCallStateChanged(int callState, String incomingNumber) {
			Log.i("Phone State", callState + "");
			switch (callState) {

			case TelephonyManager.CALL_STATE_RINGING: {
				// Records that RINGING was seen. OFFHOOK without it logs "Call Connected."
				ringing = true;
				callerNumberText.setText(incomingNumber);
				if (getContactName(getApplicationContext(), incomingNumber) == null) {
					callerNameText.setText("Unknown");
				} else {
					callerNameText.setText(getContactName(getApplicationContext(),
							incomingNumber));
				}
				Log.i(tag, "RINGING number : " + incomingNumber);
				try {

					declineLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							endCall();

						}
					});

					acceptLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							Log.i(TAG, "InSecond Method Ans Call");
							// The duration counts from this tap, not from the moment the call
							// actually connects.
							startTime = SystemClock.uptimeMillis();
							handler.postDelayed(durationTimer, 0);
							acceptLayout
									.setBackgroundResource(R.drawable.recieve_button_idel);

							// Runs off the UI thread. The shell "input keyevent" command sends a
							// headset-hook press, which answers a ringing call. If exec throws
							// IOException, a down/up pair of media-button broadcasts carrying the
							// same key is sent instead, limited to receivers holding
							// CALL_PRIVILEGED.
							new Thread(new Runnable() {
								public void run() {

									try {
										String keyCommand = "input keyevent "
												+ Integer
														.toString(KeyEvent.KEYCODE_HEADSETHOOK);

										Runtime.getRuntime().exec(keyCommand);
									} catch (IOException e) {

										Intent answerIntent = new Intent(
												Intent.ACTION_MEDIA_BUTTON)
												.putExtra(
														Intent.EXTRA_KEY_EVENT,
														new KeyEvent(
																KeyEvent.ACTION_DOWN,
																KeyEvent.KEYCODE_HEADSETHOOK));
										getApplicationContext().sendOrderedBroadcast(
												answerIntent,
												"android.permission.CALL_PRIVILEGED");
										Intent answerIntent2 = new Intent(
												Intent.ACTION_MEDIA_BUTTON)
												.putExtra(
														Intent.EXTRA_KEY_EVENT,
														new KeyEvent(
																KeyEvent.ACTION_UP,
																KeyEvent.KEYCODE_HEADSETHOOK));
										getApplicationContext().sendOrderedBroadcast(
												answerIntent2,
												"android.permission.CALL_PRIVILEGED");
									}
								}
							}).start();

						}
					});

				} catch (Exception e1) {

				}
				Log.i(tag, "RINING State : " + callState);
				break;
			}
			case TelephonyManager.CALL_STATE_OFFHOOK:

				Log.i(tag, "OFFHOOK State : " + callState);
				Log.i(tag, "OFFHOOK");

				// OFFHOOK also arrives when the call is answered elsewhere, so the layout switches
				// here no matter which control answered.
				incomingAcceptLayout.setVisibility(View.GONE);
				incomingDeclineLayout.setVisibility(View.GONE);
				silentLayout.setVisibility(View.GONE);
				answeredDeclineLayout.setVisibility(View.VISIBLE);
				functionsLayout.setVisibility(View.VISIBLE);

				answeredDeclineLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						endCall();
					}
				});

				if (!ringing) {
					Log.i(TAG, "Call Connected.");
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE: {
				// Undoes the silent button and the MODE_IN_CALL set by the speaker and mute
				// toggles. A ringer the silent button did not touch stays as the user set it.
				AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
				if (ringerModeBeforeSilent != -1)
					audioManager.setRingerMode(ringerModeBeforeSilent);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				Log.e("call", "idle");
				KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				KeyguardManager.KeyguardLock keyguard = keyguardManager.newKeyguardLock("IN");
				keyguard.reenableKeyguard();
				// Unregistering before finish stops the closed screen from receiving later call
				// states.
				telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
				// The call is over, so the duration display stops counting.
				handler.removeCallbacks(durationTimer);
				finish();
				break;
			}
			}
		}

	}// End of Class Phone State Listener

	private long startTime = 0;
	long elapsedTime = 0,baseDuration = 0;

	private Runnable durationTimer = new Runnable() {

		public void run() {
			// Example: a total of 3,725,400 ms is 3725 s, which is 62 min and 1 h, shown as
			// "1:2:05". Minutes are not padded; seconds are padded to two digits.
			elapsedTime = SystemClock.uptimeMillis() - startTime;
			totalDuration=baseDuration+elapsedTime;

			int seconds = (int) (totalDuration / 1000);
			int minutes = seconds / 60;
			 int hours = minutes / 60;
			seconds = seconds % 60;
			int milliseconds = (int) (totalDuration % 1000);
			durationText.setText(hours+":"+(minutes % 60) + ":"
					+ String.format("%02d", seconds));
			handler.postDelayed(this, 1);
		}
	};

	long totalDuration = 0;
}
