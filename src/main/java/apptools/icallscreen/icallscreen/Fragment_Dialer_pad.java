/*
 * Runs a phone keypad screen. Each key tap appends its character to the dialedDigits buffer and
 * rewrites the number field from it, while a TextWatcher on the field formats the text as a
 * US-style number and shows the add-contact and delete keys only when the field is non-empty. The
 * call key fills an empty field with the last outgoing number, or otherwise starts a direct call
 * to the field's text. The add-contact key opens a two-choice dialog that hands the field's text
 * to the system contacts editor. The key handlers keep the buffer and the field in step, so a new
 * key should update both.
 */
package apptools.icallscreen.icallscreen;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import unnamed.ActionListDialog;
import unnamed.ItemClickCallback;
import unnamed.PermissionHelper;
import unnamed.ViewFinder;

public class Fragment_Dialer_pad extends Fragment implements View.OnClickListener
{

	EditText											numberField;
	/**
	 * Raw key buffer. Each key handler appends to it and copies it into numberField, so the
	 * watcher reformats the whole string on every tap.
	 */
	String												dialedDigits			= "";
	RelativeLayout										numLayout0, numLayout1,
														numLayout2, numLayout3, numLayout4, numLayout5,
														numLayout6, numLayout7, numLayout8, numLayout9,
														hashLayout, cancelLayout, callAcceptLayout, mainLayout, starLayout, addContactLayout;
	TextView											numLabel0, numLabel9, numLabel8, numLabel7, numLabel6, numLabel5, numLabel4, numLabel3,
														numLabel2, numLabel1, label1, label2, label3, label4, label5, label6, label7, label8, label9, plusLabel, hashLabel,
														starLabel;
	Animation											blinkAnimation;
	Typeface											helveticaTypeface, drugTypeface;
	ArrayList<HashMap<String, String>>					contactMaps				= new ArrayList<HashMap<String, String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.dialer, container, false);

		blinkAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.blink);
		numberField = (EditText) view.findViewById(R.id.num);
		// Keeps the system keyboard hidden so that the custom keypad is the input for numberField.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		//Assigning Typefaces
		drugTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Drugs.otf");
		helveticaTypeface = Typeface.createFromAsset(getActivity().getAssets(), "helvetica-neue-ultra-light.ttf");
		numberField.setTypeface(drugTypeface);

		//Initialising Views
		numLayout0 = (RelativeLayout) view.findViewById(R.id.lout_num0);
		numLayout1 = (RelativeLayout) view.findViewById(R.id.lout_num1);
		numLayout2 = (RelativeLayout) view.findViewById(R.id.lout_num2);
		numLayout3 = (RelativeLayout) view.findViewById(R.id.lout_num3);
		numLayout4 = (RelativeLayout) view.findViewById(R.id.lout_num4);
		numLayout5 = (RelativeLayout) view.findViewById(R.id.lout_num5);
		numLayout6 = (RelativeLayout) view.findViewById(R.id.lout_num6);
		numLayout7 = (RelativeLayout) view.findViewById(R.id.lout_num7);
		numLayout8 = (RelativeLayout) view.findViewById(R.id.lout_num8);
		numLayout9 = (RelativeLayout) view.findViewById(R.id.lout_num9);
		callAcceptLayout = (RelativeLayout) view.findViewById(R.id.lout_call_accept);
		cancelLayout = (RelativeLayout) view.findViewById(R.id.lout_cancel);
		hashLayout = (RelativeLayout) view.findViewById(R.id.lout_numphash);
		starLayout = (RelativeLayout) view.findViewById(R.id.lout_numstar);
		// Searched from the activity's whole window rather than from this fragment's view; it
		// becomes the parent view given to ActionListDialog.
		mainLayout = (RelativeLayout) ViewFinder.findView(getActivity().getWindow().getDecorView(), R.id.lout_main);

		//Initialising labels
		label1 = (TextView) view.findViewById(R.id.txt1);
		label2 = (TextView) view.findViewById(R.id.txt2);
		label3 = (TextView) view.findViewById(R.id.txt3);
		label4 = (TextView) view.findViewById(R.id.txt4);
		label5 = (TextView) view.findViewById(R.id.txt5);
		label6 = (TextView) view.findViewById(R.id.txt6);
		label7 = (TextView) view.findViewById(R.id.txt7);
		label8 = (TextView) view.findViewById(R.id.txt8);
		label9 = (TextView) view.findViewById(R.id.txt9);
		starLabel = (TextView) view.findViewById(R.id.txt_numstar);
		numLabel0 = (TextView) view.findViewById(R.id.txt_num0);
		numLabel1 = (TextView) view.findViewById(R.id.txt_num1);
		numLabel2 = (TextView) view.findViewById(R.id.txt_num2);
		numLabel3 = (TextView) view.findViewById(R.id.txt_num3);
		numLabel4 = (TextView) view.findViewById(R.id.txt_num4);
		numLabel5 = (TextView) view.findViewById(R.id.txt_num5);
		numLabel6 = (TextView) view.findViewById(R.id.txt_num6);
		numLabel7 = (TextView) view.findViewById(R.id.txt_num7);
		numLabel8 = (TextView) view.findViewById(R.id.txt_num8);
		numLabel9 = (TextView) view.findViewById(R.id.txt_num9);
		numLabel0.setTypeface(drugTypeface);
		numLabel1.setTypeface(drugTypeface);
		numLabel2.setTypeface(drugTypeface);
		numLabel3.setTypeface(drugTypeface);
		numLabel4.setTypeface(drugTypeface);
		numLabel5.setTypeface(drugTypeface);
		numLabel6.setTypeface(drugTypeface);
		numLabel7.setTypeface(drugTypeface);
		numLabel8.setTypeface(drugTypeface);
		numLabel9.setTypeface(drugTypeface);
		hashLabel = (TextView) view.findViewById(R.id.txt_numhash);
		plusLabel = (TextView) view.findViewById(R.id.txt_nump);
		label1.setTypeface(drugTypeface);
		label2.setTypeface(drugTypeface);
		label3.setTypeface(drugTypeface);
		label4.setTypeface(drugTypeface);
		label5.setTypeface(drugTypeface);
		label6.setTypeface(drugTypeface);
		label7.setTypeface(drugTypeface);
		label8.setTypeface(drugTypeface);
		label9.setTypeface(drugTypeface);
		starLabel.setTypeface(drugTypeface);
		hashLabel.setTypeface(drugTypeface);
		plusLabel.setTypeface(drugTypeface);

		//Initialising action buttons
		addContactLayout = (RelativeLayout) view.findViewById(R.id.lout_add_contact);
		cancelLayout = (RelativeLayout) view.findViewById(R.id.lout_cancel);

		// Long press on delete empties both the field and the buffer. Returning true consumes the
		// event, so the short-click backspace in onClick does not also run.
		cancelLayout.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				numberField.setText("");
				dialedDigits = "";
				return true;
			}
		});

		numLayout0.setOnClickListener(Fragment_Dialer_pad.this);
		// Long press on the 0 key appends '+' instead of '0'. Returning true stops onClick from
		// adding a 0 as well.
		numLayout0.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				dialedDigits = dialedDigits + "+";
				numberField.setText(dialedDigits);
				numberField.setSelection((numberField.getText().length()));
				return true;
			}
		});
		numLayout1.setOnClickListener(Fragment_Dialer_pad.this);
		numLayout2.setOnClickListener(Fragment_Dialer_pad.this);
		numLayout3.setOnClickListener(Fragment_Dialer_pad.this);
		numLayout4.setOnClickListener(Fragment_Dialer_pad.this);
		numLayout5.setOnClickListener(Fragment_Dialer_pad.this);
		numLayout6.setOnClickListener(Fragment_Dialer_pad.this);
		numLayout7.setOnClickListener(Fragment_Dialer_pad.this);
		numLayout8.setOnClickListener(Fragment_Dialer_pad.this);
		numLayout9.setOnClickListener(Fragment_Dialer_pad.this);
		hashLayout.setOnClickListener(Fragment_Dialer_pad.this);
		starLayout.setOnClickListener(Fragment_Dialer_pad.this);
		callAcceptLayout.setOnClickListener(Fragment_Dialer_pad.this);
		addContactLayout.setOnClickListener(Fragment_Dialer_pad.this);
		cancelLayout.setOnClickListener(Fragment_Dialer_pad.this);
		numberField.setOnClickListener(Fragment_Dialer_pad.this);
		numberField.addTextChangedListener(new TextWatcher()
		{
			// Re-entry guard: formatNumber edits s in place, which fires afterTextChanged again
			// while the outer call is still running.
			private boolean formatting;
			// Number of characters the latest change inserted; it is 0 for a pure deletion or when
			// setText("") clears the field.
			private int lastAfter;

			@Override
			public void afterTextChanged(Editable s)
			{
				if (formatting)
					return;

				formatting = true;

				// Formatting is skipped when the change inserted nothing. For example, a backspace
				// that turns "555-1" into "555-" reports after=0, so the remaining text is left as
				// it is and not reformatted.
				if (lastAfter != 0)
				{
					// Format the number
					PhoneNumberUtils.formatNumber(s, PhoneNumberUtils.getFormatTypeForLocale(Locale.US));
				}

				formatting = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				lastAfter = after;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Visibility follows the displayed text, so a recalled last number also shows the
				// add-contact and delete keys.
				if (numberField.getText().toString().length() == 0)
				{
					addContactLayout.setVisibility(View.INVISIBLE);
					cancelLayout.setVisibility(View.INVISIBLE);
				}
				else
				{
					addContactLayout.setVisibility(View.VISIBLE);
					cancelLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		return view;

	}

	/**
	 * Dispatches on the clicked view's id. Every branch falls through to the log line at the end,
	 * except the empty-field case of the call key, which returns early.
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.lout_add_contact)
			showAddContactDialog();
		else if (v.getId() == R.id.lout_num0)
		{
			// Each digit branch appends to the buffer, replaces the field text with it and moves
			// the cursor to the end. For example, after the keys 5, 5, 5, 1 the buffer is "5551",
			// while the field may show separators added by the watcher.
			dialedDigits = dialedDigits + "0";
			numberField.setText(dialedDigits);
			numberField.setSelection((numberField.getText().length()));
		}

		else if (v.getId() == R.id.lout_num1)
		{
			dialedDigits = dialedDigits + "1";
			numberField.setText(dialedDigits);
			numberField.setSelection((numberField.getText().length()));
		}

		else if (v.getId() == R.id.lout_num2)
		{
			dialedDigits = dialedDigits + "2";
			numberField.setText(dialedDigits);
			numberField.setSelection((numberField.getText().length()));
		}

		else if (v.getId() == R.id.lout_num3)
		{
			dialedDigits = dialedDigits + "3";
			numberField.setText(dialedDigits);
			numberField.setSelection((numberField.getText().length()));
		}

		else if (v.getId() == R.id.lout_num4)
		{
			dialedDigits = dialedDigits + "4";
			numberField.setText(dialedDigits);
			numberField.setSelection((numberField.getText().length()));
		}

		else if (v.getId() == R.id.lout_num5)
		{
			dialedDigits = dialedDigits + "5";
			numberField.setText(dialedDigits);
			numberField.setSelection((numberField.getText().length()));
		}

		else if (v.getId() == R.id.lout_num6)
		{
			dialedDigits = dialedDigits + "6";
			numberField.setText(dialedDigits);
			numberField.setSelection((numberField.getText().length()));
		}

		else if (v.getId() == R.id.lout_num7)
		{
			dialedDigits = dialedDigits + "7";
			numberField.setText(dialedDigits);
			numberField.setSelection((numberField.getText().length()));
		}

		else if (v.getId() == R.id.lout_num8)
		{
			dialedDigits = dialedDigits + "8";
			numberField.setText(dialedDigits);
			numberField.setSelection((numberField.getText().length()));
		}

		else if (v.getId() == R.id.lout_num9)
		{
			dialedDigits = dialedDigits + "9";
			numberField.setText(dialedDigits);
			numberField.setSelection((numberField.getText().length()));
		}
		else if (v.getId() == R.id.lout_numphash)
		{
			dialedDigits = dialedDigits + "#";
			// Appends '#' to the field's current Editable instead of copying the buffer, so the
			// field keeps its displayed text and gains the character. The buffer receives '#' on
			// the line above.
			numberField.setText(numberField.getText().append("#"));
			numberField.setSelection((numberField.getText().length()));
		}
		else if (v.getId() == R.id.lout_numstar)
		{
			dialedDigits = dialedDigits + "*";
			numberField.setText(dialedDigits.toString());
			numberField.setSelection((numberField.getText().length()));
		}
		else if (v.getId() == R.id.num)
		{
			// Tapping the field re-hides the soft keyboard, because focusing an EditText can bring
			// it up.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(numberField.getWindowToken(), 0);
		}

		else if (v.getId() == R.id.lout_cancel)
		{
			// Backspace works on the displayed text, so the buffer becomes the field text minus
			// its last character, separators included. For example, "555-1" becomes "555-" in both
			// the buffer and the field. An empty field changes nothing.
			String s = numberField.getText().toString();
			if (s.length() > 0)
			{
				dialedDigits = s.substring(0, s.length() - 1);
				numberField.setText(s.substring(0, s.length() - 1));
				numberField.setSelection(numberField.getText().length());
			}
		}
		else if (v.getId() == R.id.lout_call_accept)
		{
			// With an empty field, the call key recalls the number instead of dialling.
			// getLastOutgoingCall gives an empty string when the log has no outgoing call, which
			// leaves the field empty.
			if (numberField.getText().toString().equalsIgnoreCase(""))
			{
				String lastCallNumber = CallLog.Calls.getLastOutgoingCall(getActivity().getApplicationContext());
				numberField.setText(lastCallNumber);
				// The keys append to the buffer, so it takes the number too.
				dialedDigits = lastCallNumber;
				return;
			}
			else
			{

				Intent phoneIntent = new Intent(Intent.ACTION_CALL);
				// Uri.encode escapes reserved characters such as '#', which would otherwise start
				// a URI fragment and be cut off the number. ACTION_CALL places the call directly
				// and needs the CALL_PHONE permission: without it the key places no call.
				phoneIntent.setData(Uri.parse("tel:" + Uri.encode(numberField.getText().toString())));
				if (PermissionHelper.checkPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
				{
					startActivity(phoneIntent);
				}
			}
		}
		// Logs the buffer at error level after every handled click.
		Log.e("num", dialedDigits + "");
	}

	/**
	 * Builds a dialog with two labelled options. The callback matches on the label text, so
	 * renaming an option means changing both the array and the comparisons below.
	 */
	private void showAddContactDialog()
	{
		final String[] options = new String[] { "Create New Contact", "Add To Existing Contact" };
		final ActionListDialog dialog = new ActionListDialog(getActivity(), options, mainLayout);
		dialog.setCancelText("Cancel");
		dialog.setTitleVisible(false).show();
		dialog.setOnItemClickCallback(new ItemClickCallback()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String item = options[position];
				if (item.equalsIgnoreCase("Create New Contact"))
				{
					// Opens the system contact editor for a new contact, with the typed number
					// pre-filled as its phone.
					Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
					intent.putExtra(ContactsContract.Intents.Insert.PHONE, numberField.getText().toString());
					startActivity(intent);
				}
				else if (item.equalsIgnoreCase("Add To Existing Contact"))
				{
					// ACTION_INSERT_OR_EDIT with the person item type lets the user pick an
					// existing contact, or create one, to receive the number.
					Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT);
					i.putExtra(ContactsContract.Intents.Insert.PHONE, numberField.getText().toString());
					i.setType("vnd.android.cursor.item/person");
					startActivity(i);
				}
				// Closes the dialog after either choice, including a position that matches neither
				// label.
				dialog.dismiss();
			}
		});
	}

}
