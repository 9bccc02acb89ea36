/*
 * Lists starred contacts that have a phone number. Tapping a row calls the number shown on it, and
 * the swipe delete action unstars the contact. The add button opens the contacts list activity to
 * pick new favorites. loadFavorites queries starred contacts and calls lookupPhoneNumber for each
 * one; that method leaves its results in the number and numberType fields, which are read right
 * after the call. Each contact becomes one map in favorites before refreshList builds the adapter.
 * A static instance gives other screens the last created fragment, so they can call
 * reloadFavorites.
 */
package apptools.icallscreen.icallscreen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ContactListAdapter;
import unnamed.PermissionHelper;

public class Fragment_Favorites extends Fragment implements View.OnClickListener
{

	/**
	 * Set in onCreateView; getInstance returns null until the first view is created.
	 */
	private static Fragment_Favorites			instance;
	/**
	 * Scratch results of lookupPhoneNumber, which loadFavorites reads right after each call, so
	 * the two must run in that order.
	 */
	String										number, numberType;
	ArrayList<HashMap<String, String>>			favorites							= new ArrayList<HashMap<String, String>>();
	ImageView									addButton;
	ContactListAdapter							adapter;
	TextView									emptyView;
	Typeface									typeface;
	private SwipeMenuListView					listView;
	SwipeMenuCreator							menuCreator;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_favorites, container, false);
		instance = this;

		if (Build.VERSION.SDK_INT >= 19)
		{
		}

		typeface = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLTStd-Lt-large-less-greater.otf");
		addButton = (ImageView) view.findViewById(R.id.add);
		emptyView = (TextView) view.findViewById(R.id.nofav);
		emptyView.setTypeface(typeface);

		listView = (SwipeMenuListView) view.findViewById(R.id.listView);
		loadFavorites();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The number to call is read from the row's R.id.mob text, not from the favorites
				// list.
				TextView number = (TextView) v.findViewById(R.id.mob);
				Intent phoneIntent = new Intent(Intent.ACTION_CALL);
				phoneIntent.setData(Uri.parse("tel:" + Uri.encode(number.getText().toString())));
				// Without the CALL_PHONE permission the tap places no call.
				if (PermissionHelper.checkPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
				{
					startActivity(phoneIntent);
				}
			}
		});

		menuCreator = new SwipeMenuCreator()
		{
			@Override
			public void create(SwipeMenu menu)
			{
				// create the delete item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				deleteItem.setWidth(dpToPx(90));
				deleteItem.setIcon(R.drawable.delete_txt);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		listView.setMenuCreator(menuCreator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
			{
				Log.e("clicked", " " + position);
				// The position indexes favorites, which is the same list the adapter was built
				// from.
				HashMap<String, String> favorite = favorites.get(position);
				Log.e("map", favorite + "");

				switch (index)
				{

				// Index 0 is the only menu item, delete. It sets STARRED to 0 on the contact row
				// with this id, then clears and rebuilds the list from the provider so that the
				// rows match the stored state. If the last favorite is removed, refreshList shows
				// the empty label.
				case 0:
					favorites.remove(position);
					adapter.notifyDataSetChanged();
					ContentValues values = new ContentValues();
					String selection = ContactsContract.Contacts._ID + "= ?";
					String[] selectionArgs = { favorite.get("id") };
					values.put(ContactsContract.Contacts.STARRED, 0);
					getActivity().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, selection, selectionArgs);
					favorites.clear();
					loadFavorites();
					break;
				}
				// Returning false lets SwipeMenuListView close the open swipe menu after the
				// click.
				return false;
			}
		});

		addButton.setOnClickListener(this);
		return view;

	}

	private int dpToPx(int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Looks up the first phone number of a contact and stores it with its type label
	 * 
	 * @param contactId
	 *            id of the contact to lookup
	 */
	private String lookupPhoneNumber(final String contactId)
	{
		// Returns the number of the contact's first phone row, or null when the contact has no
		// phone row or its number is null. numberType is set whenever a row exists, and the cursor
		// is closed on both paths.
		String returner = null;
		final ContentResolver contentResolver = getActivity().getContentResolver();

		final Cursor phonesCursor = contentResolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
		if (phonesCursor.moveToFirst())
		{
			final int contactNumberColumnIndex = phonesCursor.getColumnIndex(Phone.NUMBER);
			number = phonesCursor.getString(contactNumberColumnIndex);
			int type = phonesCursor.getInt(phonesCursor.getColumnIndexOrThrow(Phone.TYPE));
			// getTypeLabelResource maps the integer phone type to a localized label resource, for
			// example the one for a mobile number.
			numberType = getResources().getString(Phone.getTypeLabelResource(type));
			if (number != null)
			{
				returner = number;
			}
		}
		phonesCursor.close();
		return returner;
	}

	public void loadFavorites()
	{
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		String[] projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.STARRED, ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.PHOTO_URI };
		String select = "starred='1'";
		// managedQuery lets the activity manage this cursor's lifecycle, so it is not closed here.
		// Rows come sorted by display name using the localized collation.
		Cursor c = getActivity().managedQuery(uri, projection, select, null,
				ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		while (c.moveToNext())
		{
			String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
			// HAS_PHONE_NUMBER is read as text and compared with "1".
			String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			// Contacts without a phone number, or whose phone row is not found, are skipped, so
			// every row has a number to call.
			if (hasPhone.equalsIgnoreCase("1"))
			{
				String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String img = c.getString(c.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
				if (lookupPhoneNumber(contactId) == null)
				{
					continue;
				}
				HashMap<String, String> favoritesMap = new HashMap<String, String>();
				favoritesMap.put("id", contactId);
				favoritesMap.put("name", name);
				// The number and type come from the fields set by the lookupPhoneNumber call
				// above.
				favoritesMap.put("number", number);
				favoritesMap.put("type", numberType);
				favoritesMap.put("img", img);
				favorites.add(favoritesMap);
			}
		}
		refreshList();
	}

	/**
	 * Builds a new adapter on each non-empty load. An empty list only shows the label and leaves
	 * the list view's current adapter in place.
	 */
	public void refreshList()
	{
		if (favorites.isEmpty())
		{
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			adapter = new ContactListAdapter(favorites, getActivity());
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.add)
		{
			Intent intent = new Intent(getActivity(), Activity_All_Contacts_List.class);
			intent.putExtra("for", "pickfav");
			getActivity().startActivity(intent);
			// The slide animations replace the default transition; the call has to follow
			// startActivity to apply to it.
			getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		}

	}

	/**
	 * Clears first because loadFavorites appends to favorites, and hides the empty label, which
	 * refreshList can only show.
	 */
	public void reloadFavorites()
	{
		favorites.clear();
		emptyView.setVisibility(View.GONE);
		loadFavorites();
	}

	public static Fragment_Favorites getInstance()
	{
		return instance;
	}

}
