/*
 * Shows the device call log as either an all-calls list or a missed-calls list, and remembers the
 * chosen tab in shared preferences under "aorm". loadCallLog reads up to 500 of the newest call
 * log rows and turns each one into a map of display strings. Every map goes into allCalls, and
 * missed calls also go into missedCalls. showAllCalls and showMissedCalls then bind one of these
 * lists to a CallLogAdapter, or show the empty text. onCreateView, the radio listener and both
 * refresh methods all follow the same order: clear, load, then show. Tapping a row dials its
 * number, and the edit button rebuilds the adapter in the other mode.
 */
package apptools.icallscreen.icallscreen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import unnamed.CallLogAdapter;
import unnamed.PermissionHelper;

public class Fragment_Recent extends Fragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * When a flag is true the button reads "Edit" and the next press binds mode 0 with the label
     * "Done". Both flags go back to true on every tab change.
     */
    boolean allEditing = true ,missedEditing = true;
    SegmentedGroup segmentedGroup;
    /**
     * Only in use inside loadCallLog, which closes it after the last row.
     */
    Cursor cursor;
    TextView emptyText;
    /**
     * Each map holds the keys id, number, name, type, time, time1, inout, duration, calldate,
     * calldate1 and img. allCalls holds every loaded call, and missedCalls holds separate maps
     * with the same values for missed calls only.
     */
    ArrayList<HashMap<String, String>> allCalls = new ArrayList<>();
    ArrayList<HashMap<String, String>> missedCalls = new ArrayList<>();
    TextView editButton;
    Typeface typeface;
    RadioButton allRadio;
    RadioButton missedRadio;
    private ListView listView;
    /**
     * Set in onCreateView, so getInstance returns null until a view has been created and
     * afterwards returns the latest one.
     */
    private static Fragment_Recent instance;
    CallLogAdapter adapter;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_recent, container, false);

        typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "HelveticaNeueLTStd-Lt-large-less-greater.otf");

        instance = Fragment_Recent.this;
        segmentedGroup = (SegmentedGroup) view.findViewById(R.id.segmented);
        allRadio = (RadioButton) view.findViewById(R.id.all);
        missedRadio = (RadioButton) view.findViewById(R.id.missed);
        emptyText = (TextView) view.findViewById(R.id.nomissed);
        editButton = (TextView) view.findViewById(R.id.Edit);
        emptyText.setTypeface(typeface);
        // The listener is attached before the radios are checked below, so a change of checked
        // state there can also run onCheckedChanged.
        segmentedGroup.setOnCheckedChangeListener(Fragment_Recent.this);
        listView = (ListView) view.findViewById(R.id.listView);
        allRadio.setTextColor(Color.parseColor("#ffffff"));
        missedRadio.setTextColor(Color.parseColor("#ffffff"));
        // loadPref returns "0" when nothing has been saved, which matches neither tab and falls
        // through to the final branch showing all calls.
        if (loadPref("aorm").equalsIgnoreCase("all")) {
            allRadio.setChecked(true);
            // loadCallLog empties and refills both lists. The list about to be shown is also
            // emptied here first.
            allCalls.clear();
            loadCallLog();
            showAllCalls();
        } else if (loadPref("aorm").equalsIgnoreCase("missed")) {

            missedRadio.setChecked(true);
            missedCalls.clear();
            loadCallLog();
            showMissedCalls();

        } else {

            allRadio.setChecked(true);
            allCalls.clear();
            loadCallLog();
            showAllCalls();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The number dialled is the text in the row's mob view, not the value held in the
                // list map.
                TextView mob = (TextView) view.findViewById(R.id.mob);
                Log.e("num",mob.getText().toString());
                // ACTION_CALL places the call without a dialer confirmation and needs the
                // CALL_PHONE permission. Without it the tap places no call.
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Uri.encode escapes characters such as '#' and spaces so they stay part of the
                // tel: number.
                intent.setData(Uri.parse("tel:" + Uri.encode(mob.getText().toString())));
                if (PermissionHelper.checkPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }

            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The saved tab decides which list the toggle rebinds. Both branches flip the same
                // allEditing flag, and mode 0 goes with the label "Done" and mode 1 with "Edit".
                if (loadPref("aorm").equalsIgnoreCase("all")) {
                    if (allEditing) {

                        editButton.setText("Done");
                        adapter = new CallLogAdapter(allCalls, getActivity(), 0);
                        listView.setAdapter(adapter);
                        allEditing = false;
                    } else if (!allEditing) {

                        editButton.setText("Edit");
                        adapter = new CallLogAdapter(allCalls, getActivity(), 1);
                        listView.setAdapter(adapter);
                        allEditing = true;
                    }
                } else if (loadPref("aorm").equalsIgnoreCase("Missed")) {

                    if (allEditing) {

                        editButton.setText("Done");
                        adapter = new CallLogAdapter(missedCalls, getActivity(), 0);
                        listView.setAdapter(adapter);
                        allEditing = false;
                    } else if (!allEditing) {

                        editButton.setText("Edit");
                        adapter = new CallLogAdapter(missedCalls, getActivity(), 1);
                        listView.setAdapter(adapter);
                        allEditing = true;
                    }
                }
            }
        });
        return view;
    }

    @SuppressLint({"InlinedApi", "SimpleDateFormat"})
    public void loadCallLog() {

        // Without the permission loading is skipped entirely, so the lists stay as they were.
        if (PermissionHelper.checkPermission(getActivity(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {

            // Both lists are emptied first, so a load that follows another (a refresh whose radio
            // change already loaded) lists each call once.
            allCalls.clear();
            missedCalls.clear();
            // The limit is appended to the ORDER BY text, so the provider returns only the 500
            // most recent calls, newest first.
            String order = String.format("%s limit 500 ", "date DESC");
            // No selection is passed, so every call type is read. Rows are then sorted into
            // sections below.
            cursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID,
                    CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NUMBER_TYPE,
                    CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, ContactsContract.Data.PHOTO_ID,
                    CallLog.Calls.DURATION, CallLog.Calls.TYPE}, null, null, order);

            while (cursor.moveToNext()) {

                String id = cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID));
                String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));

                int photo_id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.PHOTO_ID));

                String photoUri = null;
                // A photo id of 0 leaves photoUri null, and that null is stored under "img".
                if (photo_id != 0) {
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photo_id);
                    photoUri = uri.toString();
                }

                // call log types: 1 incoming, 2 outgoing, 3 missed
                String callType = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
                String section;
                // TYPE is read as text. Any value other than 1, 2 or 3 is labelled "Unknown" and
                // is never added to missedCalls.
                if (callType.equals("1")) {
                    section = "Incoming";
                } else if (callType.equals("2")) {
                    section = "Outgoing";
                } else if (callType.equals("3")) {
                    section = "Missed";
                } else {
                    section = "Unknown";
                }

                String duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
                // Turns the cached number type into the platform's label text, such as the mobile
                // or home label.
                String numberType = getResources().getString(
                        ContactsContract.CommonDataKinds.Phone.getTypeLabelResource
                                (cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NUMBER_TYPE))));

                // A missing or empty cached name falls back to the raw number, and the type label
                // becomes "Unknown".
                if (name == null) {
                    name = number;
                    numberType = "Unknown";
                } else if (name.equalsIgnoreCase("")) {
                    name = number;
                    numberType = "Unknown";
                }

                // This runs after the fallback above. For example, an unnamed call whose number is
                // "-1" first gets name "-1", then becomes name "Unknown" with number "-".
                if (name.equalsIgnoreCase("-1")) {
                    name = "Unknown";
                    number = "-";
                    numberType = "Unknown";
                }

                int index_Date = cursor.getColumnIndex(CallLog.Calls.DATE);
                String callDate = cursor.getString(index_Date);
                Date callDayTime = new Date(Long.valueOf(callDate));
                callDayTime.toString();

                // The call time in epoch milliseconds, which feeds every formatted string below.
                long s = cursor.getLong(index_Date);

                // 12-hour time, so a call at 14:05 gives "02:05 PM". dateString may be replaced
                // below by a day word, while dateString1 always keeps the time.
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                String dateString = sdf.format(new Date(s));
                String dateString1 = sdf.format(new Date(s));

                // Two forms of the call day: one with a numeric month and one with a short month
                // name.
                SimpleDateFormat inFormat = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat inFormat1 = new SimpleDateFormat("dd-MMM-yyyy");
                String dateInString = inFormat.format(new Date(s));
                String dateInString1 = inFormat1.format(new Date(s));

                Calendar c = Calendar.getInstance();
                SimpleDateFormat formattedDate = new SimpleDateFormat("dd-MM-yyyy");
                String currentDate = formattedDate.format(c.getTime());

                Date systemDate = new Date();
                Date callDate1 = new Date();

                // Both dates are parsed back from day-only text, so the time of day is dropped
                // before comparing. If parsing fails, both stay at now and the difference is 0.
                try {
                    systemDate = formattedDate.parse(currentDate);
                    callDate1 = formattedDate.parse(dateInString);
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                // calls from today keep the time, older ones show the day
                long diff = daysBetween(callDate1, systemDate);
                // A difference of 0 keeps the time, 1 gives "Yesterday", and 2 or more gives the
                // weekday name, for example "Monday". A call dated after today also gives 0.
                if (diff == 1) {
                    dateString = "Yesterday";
                } else if (diff != 0) {
                    SimpleDateFormat formatForDateNow = new SimpleDateFormat("EEEE");
                    dateString = formatForDateNow.format(new Date(s));
                }

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", id);
                hashMap.put("number", number);
                hashMap.put("name", name);
                hashMap.put("type", numberType);
                hashMap.put("time", dateString);
                hashMap.put("time1", dateString1);
                hashMap.put("inout", section);
                hashMap.put("duration", duration);
                hashMap.put("calldate", dateInString);
                hashMap.put("calldate1", dateInString1);
                hashMap.put("img", photoUri);
                allCalls.add(hashMap);

                // Missed calls get their own map, so a change to an entry in one list does not
                // reach the other.
                if (callType.equals("3")) {
                    HashMap<String, String> hashMap1 = new HashMap<>();
                    hashMap1.put("id", id);
                    hashMap1.put("number", number);
                    hashMap1.put("name", name);
                    hashMap1.put("type", numberType);
                    hashMap1.put("time", dateString);
                    hashMap1.put("time1", dateString1);
                    hashMap1.put("inout", section);
                    hashMap1.put("duration", duration);
                    hashMap1.put("calldate", dateInString);
                    hashMap1.put("calldate1", dateInString1);
                    hashMap1.put("img", photoUri);
                    missedCalls.add(hashMap1);
                }

            }
            cursor.close();


        }

    }


    /**
     * Swaps the empty text and the list view. A non-empty list is bound in mode 1, which matches
     * the "Edit" label.
     */
    public void showAllCalls() {

        if (allCalls.isEmpty()) {
            emptyText.setText("No Recents");
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new CallLogAdapter(allCalls, getActivity(), 1);
            listView.setAdapter(adapter);
        }

    }

    public void showMissedCalls() {

        if (missedCalls.isEmpty()) {
            emptyText.setText("No Missed");
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new CallLogAdapter(missedCalls, getActivity(), 1);
            listView.setAdapter(adapter);
        }

    }

    /**
     * Checking the all radio can start its own load through onCheckedChanged, and loadCallLog
     * empties the lists first so entries are not doubled. The adapter is rebound in mode 0 and the
     * flag cleared only while allEditing is true; otherwise the current adapter stays bound.
     */
    public void refreshAllCalls() {

        allCalls.clear();
        allRadio.setChecked(true);
        loadCallLog();
        if (allCalls.isEmpty()) {
            emptyText.setText("No Recents");
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (allEditing) {
                adapter = new CallLogAdapter(allCalls, getActivity(), 0);
                listView.setAdapter(adapter);
                allEditing = false;
            }

        }

    }

    /**
     * Does the same as refreshAllCalls for missed calls, using the missedEditing flag and the
     * missed radio.
     */
    public void refreshMissedCalls() {


        missedCalls.clear();
        missedRadio.setChecked(true);
        loadCallLog();
        if (missedCalls.isEmpty()) {
            emptyText.setText("No Missed");
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (missedEditing) {
                adapter = new CallLogAdapter(missedCalls, getActivity(), 0);
                listView.setAdapter(adapter);
                missedEditing = false;
            }

        }

    }

    // counts whole days from the first date up to the second one
    public static long daysBetween(Date one, Date two) {
        long difference1 = 0;
        final Calendar cal1 = truncateToDay(one), cal2 = truncateToDay(two);
        while (cal1.before(cal2)) {
            cal1.add(Calendar.DATE, 1);
            difference1++;
        }

        return difference1;
    }

    /**
     * Uses the default calendar and time zone, so midnight here means local midnight.
     */
    public static Calendar truncateToDay(Date date) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home (up) button closes the host activity, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        switch (i) {

            case R.id.all:
                editButton.setText("Edit");
                allEditing = true;
                missedEditing = true;
                allCalls.clear();
                loadCallLog();
                showAllCalls();
                savePref("aorm", "all");
                allRadio.setTextColor(Color.parseColor("#ffffff"));
                missedRadio.setTextColor(Color.parseColor("#ffffff"));
                break;

            case R.id.missed:
                missedEditing = true;
                allEditing = true;
                editButton.setText("Edit");
                missedCalls.clear();
                loadCallLog();
                showMissedCalls();
                savePref("aorm", "missed");
                missedRadio.setTextColor(Color.parseColor("#ffffff"));
                // The missed tab sets only the missed radio's text colour.
                missedRadio.setTextColor(Color.parseColor("#ffffff"));
                break;
        }
    }

    public static Fragment_Recent getInstance() {
        return instance;
    }

    private void savePref(String key, String value) {

        SharedPreferences preferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        // commit writes to storage at once instead of in the background, and its boolean result is
        // not checked.
        edit.commit();
    }

    //load Share Preferences
    private String loadPref(String key) {

        SharedPreferences preferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Returns "0" when the key has never been saved.
        return preferences.getString(key, "0");
    }

}
