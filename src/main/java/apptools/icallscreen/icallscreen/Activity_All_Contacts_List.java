/*
 * Lists the device's contacts that have a phone number, and lets the user enter and store their
 * own number. onCreate wires the views and starts ContactLoadTask. The task's background step,
 * loadContacts, fills the shared contacts list, using queryPhoneNumber to fill phoneNumber and
 * numberType for each contact. Its main-thread step builds the adapter, the fast scroller and the
 * formatted own-number text. The own number is kept under key "number" in the "pref" shared
 * preferences, where the default "0" means nothing is saved. Search text filters the adapter,
 * which exists only once loading has finished.
 */
package apptools.icallscreen.icallscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ContactDataSource;
import unnamed.ContactSectionIndexer;
import unnamed.ContactsAdapter;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.FastScroller;
import unnamed.FastScrollerBuilder;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.ViewFinder;

public class Activity_All_Contacts_List extends Activity implements
		View.OnClickListener {

	public RelativeLayout mainLayout;
	public RelativeLayout searchLayout;
	public RelativeLayout numberLayout;

	private ProgressWheel progressWheel;

	/**
	 * Set in every onCreate, so getInstance returns the most recently created screen, or null
	 * before the first one.
	 */
	private static Activity_All_Contacts_List instance;
	private RecyclerView contactList;
	private ContactsAdapter adapter;
	private ContactDataSource dataSource;
	private FastScroller fastScroller;
	/**
	 * Scratch output of queryPhoneNumber, overwritten for each contact during loadContacts and
	 * read right after each call.
	 */
	String phoneNumber;
	String numberType;

	/**
	 * Filled by loadContacts on the background thread and handed to ContactDataSource in
	 * setupList; each map uses the keys id, name, number, type and img.
	 */
	ArrayList<HashMap<String, String>> contacts = new ArrayList<HashMap<String, String>>();
	Typeface typeface;
	TextView numberTitle;
	TextView numberView;
	TextView cancelView;
	EditText searchField;

	/**
	 * Static, so the last search text is visible outside this instance and outlives it.
	 */
	public static CharSequence searchText;

	String pickMode;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_all_contactsact);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		instance = this;

		typeface = Typeface.createFromAsset(getAssets(),
				"HelveticaNeueLTStd-Lt-large-less-greater.otf");

		numberTitle = (TextView) findViewById(R.id.mynum_title);
		numberView = (TextView) findViewById(R.id.mynum);
		cancelView = (TextView) findViewById(R.id.cancel);

		TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tMgr.getLine1Number();

		searchLayout = (RelativeLayout) findViewById(R.id.lout_search_main);
		numberLayout = (RelativeLayout) findViewById(R.id.mynum_main);

		progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);

		mainLayout = (RelativeLayout) ViewFinder.findView(
				getWindow().getDecorView(), R.id.lout_main);

		// The task's onPostExecute is posted to the main thread, so it runs only after onCreate
		// returns, by which time contactList below has its layout manager.
		new ContactLoadTask().execute();

		contactList = (RecyclerView) findViewById(R.id.list);
		contactList.addItemDecoration(new DividerDecoration(getResources()));
		contactList.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));

		// Passed to ContactsAdapter in setupList; this screen always uses this one mode.
		pickMode = "pickfav";

		searchField = (EditText) findViewById(R.id.search);

		searchField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Each keystroke replaces the stored text and reruns the adapter's filter with the
				// whole current text.
				searchText = s;
				adapter.getFilter().filter(searchText);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		cancelView.setOnClickListener(this);
		numberLayout.setOnClickListener(this);

	}

	/**
	 * Reads only the first phone row of contact id. The number and its label go into phoneNumber
	 * and numberType, and the number is also returned; all null when the contact has no phone rows.
	 */
	private String queryPhoneNumber(String id) {
		String result = null;
		phoneNumber = null;
		numberType = null;
		Cursor phoneCursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
				new String[] { id }, null);

		if (phoneCursor.moveToFirst()) {
			phoneNumber = phoneCursor
					.getString(phoneCursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			int type = phoneCursor
					.getInt(phoneCursor
							.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
			// The label comes from the numeric type code through the platform's standard label
			// table, not from the row's own custom label column.
			numberType = getResources()
					.getString(
							ContactsContract.CommonDataKinds.Phone
									.getTypeLabelResource(type));

			// If the first row's number column is null, result stays null even though numberType
			// has been set.
			if (phoneNumber != null) {
				result = phoneNumber;
			}
		}
		phoneCursor.close();
		return result;
	}

	public void loadContacts() {
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		String[] projection = new String[] { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.STARRED,
				ContactsContract.Contacts.HAS_PHONE_NUMBER,
				ContactsContract.Contacts.PHOTO_URI, };

		String selection = null;

		String[] selectionArgs = null;

		// Sorting by display name with the locale's collation sets the order in which contacts is
		// filled.
		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";

		Cursor c = getContentResolver().query(uri, projection, selection,
				selectionArgs, sortOrder);

		// Runs on the ContactLoadTask worker thread and only appends, so calling it again would
		// add each contact a second time.
		while (c.moveToNext()) {
			String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
			String hasPhone = c
					.getString(c
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

			// HAS_PHONE_NUMBER is read as text; only rows with "1" are kept, and each kept row
			// costs one more query in queryPhoneNumber.
			if (hasPhone.equalsIgnoreCase("1")) {
				String name = c
						.getString(c
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String image = c
						.getString(c
								.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

				// fills phoneNumber and numberType for this contact
				queryPhoneNumber(id);

				HashMap<String, String> map = new HashMap<String, String>();

				map.put("id", id);
				map.put("name", name);
				map.put("number", phoneNumber);
				map.put("type", numberType);
				map.put("img", image);

				contacts.add(map);

			}
		}
		c.close();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so that this closing transition replaces the default one.
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	private void setupList() {
		// Must run on the main thread after loadContacts, since the data source, adapter and
		// section indexer are all built from the contacts list.
		dataSource = new ContactDataSource(contacts);
		adapter = new ContactsAdapter(this, dataSource, pickMode);
		fastScroller = new FastScrollerBuilder().setAdapter(adapter)
				.setRecyclerView(contactList)
				.setSectionIndexer(new ContactSectionIndexer(dataSource.getContacts()))
				.build();
		contactList.setAdapter(adapter);
		// The fast scroller is attached as an item decoration, alongside the DividerDecoration
		// added in onCreate.
		contactList.addItemDecoration(fastScroller);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Draws a divider under every visible row; onDrawOver paints after the rows, so the line lies
	 * on top of them.
	 */
	public class DividerDecoration extends RecyclerView.ItemDecoration {
		private Drawable divider;

		public DividerDecoration(Resources res) {
			divider = res.getDrawable(R.drawable.line_divider);
		}

		@Override
		public void onDrawOver(Canvas canvas, RecyclerView parent,
				RecyclerView.State state) {
			int left = parent.getPaddingLeft();
			// The divider spans the list's inner width, from the left padding to the width minus
			// the right padding.
			int right = parent.getWidth() - parent.getPaddingRight();
			int childCount = parent.getChildCount();

			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				// The line starts at the row's bottom plus its bottom margin and is as tall as the
				// drawable; for example, bottom 200, margin 4 and drawable height 2 give bounds
				// from 204 to 206.
				int top = child.getBottom()
						+ ((RecyclerView.LayoutParams) child
								.getLayoutParams()).bottomMargin;
				int bottom = top + divider.getIntrinsicHeight();

				divider.setBounds(left, top, right, bottom);
				divider.draw(canvas);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			finish();
			overridePendingTransition(R.anim.slide_in_down,
					R.anim.slide_out_down);
		} else if (v.getId() == R.id.mynum_main) {
			// loadSetting returns "0" when nothing is stored, and that is turned into an empty
			// prefill for the dialog.
			String savedNumber = loadSetting("number");

			if (savedNumber.equalsIgnoreCase("0"))
				savedNumber = "";
			else
				savedNumber = loadSetting("number");

			showNumberDialog(savedNumber, "1");
		}
	}

	/**
	 * Shows a phone-number input prefilled with number. On a blank entry it shows a warning,
	 * disables submit and stores number again, so the last saved value stays. Otherwise it saves
	 * the entry and shows it in numberView with separators.
	 */
	public void showNumberDialog(final String number, String state) {
		new MaterialDialog.Builder(this)
				.title(R.string.input1).inputType(InputType.TYPE_CLASS_PHONE).positiveColor(Color.parseColor("#3FBF55"))
				.positiveText(R.string.submit)
				.input("Enter your number here", number, false,
						new MaterialDialog.InputCallback() {
							@Override
							public void onInput(MaterialDialog dialog,
									CharSequence input) {
								// Only the empty string matches here; an entry made only of spaces
								// goes on to the formatting branch.
								if (input.toString().equalsIgnoreCase("")) {
									dialog.setContent("I told you not to blank!");

									dialog.getActionButton(DialogAction.POSITIVE)
											.setEnabled(false);

									saveSetting("number", number);
								} else {
									dialog.setContent(R.string.input_content);

									dialog.getActionButton(DialogAction.POSITIVE)
											.setEnabled(true);

									saveSetting("number", input.toString());

									// group the digits with separators for display
									String finalNumber = input.toString()
											.replace(" ", "");
									int length = finalNumber.length();
									if (length == 13) {
										String number = "";
										for (int i = 0; i < length; i++) {
											if (i == 2 || i == 4 || i == 6) {
												if (i == 2) {
													number += finalNumber
															.charAt(i) + " ";
												} else {
													number += finalNumber
															.charAt(i) + "-";
												}
											} else
												number += finalNumber.charAt(i);
										}
										finalNumber = number;
									} else if (length == 11) {
										String number = "";
										for (int i = 0; i < length; i++) {
											if (i == 0 || i == 2 || i == 4) {
												if (i == 0) {
													number += finalNumber
															.charAt(i) + " ";
												} else {
													number += finalNumber
															.charAt(i) + "-";
												}
											} else
												number += finalNumber.charAt(i);
										}
										finalNumber = number;
									} else {
										String number = "";
										for (int i = 0; i < length; i++) {
											if (i == 1 || i == 3)
												number += finalNumber.charAt(i)
														+ "-";
											else
												number += finalNumber.charAt(i);
										}
										finalNumber = number;
									}
									numberView.setText(finalNumber);
								}
							}
						}).show();
	}

	/**
	 * Gives static access to the latest instance; the reference is kept after that activity
	 * finishes.
	 */
	public static Activity_All_Contacts_List getInstance() {
		return instance;
	}

	private void saveSetting(String setting, String value) {

		// This is the same "pref" file that Activity_Animation uses for its "Animation" key.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString(setting, value);
		// commit writes synchronously, so the value is stored before the dialog callback returns.
		editor.commit();

	}

	private String loadSetting(String setting) {

		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		// "0" is the sentinel for no saved value, so a number saved literally as "0" also reads as
		// unset.
		return pref.getString(setting, "0");
	}

	/**
	 * Loads contacts off the main thread: onPreExecute shows the progress wheel, doInBackground
	 * calls loadContacts, and onPostExecute runs finishLoad on the main thread to build the list.
	 */
	public class ContactLoadTask extends AsyncTask<Void, Void, Void> {

		protected Void loadContactsInBackground(Void... v) {
			loadContacts();
			return null;
		}

		protected void finishLoad(Void v) {
			setupList();

			// Any exception while reading or formatting the saved number is ignored, so the
			// layouts below still become visible and the wheel still hides.
			try {
				if (loadSetting("number").equalsIgnoreCase("0"))
					numberView.setText("No number");
				else {
					// group the digits with separators for display
					String finalNumber = loadSetting("number").replace(" ", "");
					int length = finalNumber.length();
					if (length == 13) {
						String number = "";
						for (int i = 0; i < length; i++) {
							if (i == 2 || i == 4 || i == 6) {
								if (i == 2) {
									number += finalNumber.charAt(i) + " ";
								} else {
									number += finalNumber.charAt(i) + "-";
								}
							} else
								number += finalNumber.charAt(i);
						}
						finalNumber = number;
					} else if (length == 11) {
						String number = "";
						for (int i = 0; i < length; i++) {
							if (i == 0 || i == 2 || i == 4) {
								if (i == 0) {
									number += finalNumber.charAt(i) + " ";
								} else {
									number += finalNumber.charAt(i) + "-";
								}
							} else
								number += finalNumber.charAt(i);
						}
						finalNumber = number;
					} else {
						String number = "";
						for (int i = 0; i < length; i++) {
							if (i == 1 || i == 3)
								number += finalNumber.charAt(i) + "-";
							else
								number += finalNumber.charAt(i);
						}
						finalNumber = number;
					}
					numberView.setText(finalNumber);
				}
			} catch (Exception e) {
			}

			// Made visible only here, after setupList has created the adapter that the search
			// field filters.
			numberLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.VISIBLE);

			progressWheel.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			progressWheel.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... v) {
			return loadContactsInBackground(v);
		}

		@Override
		protected void onPostExecute(Void v) {
			finishLoad(v);
		}
	}
}
