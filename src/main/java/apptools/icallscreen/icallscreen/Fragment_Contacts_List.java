/*
 * Lists the device's contacts that have a phone number, with search filtering and a fast scroller,
 * and shows and edits the user's own number. onCreateView builds the views and starts
 * ContactsLoadTask; its background step calls loadContacts, which walks the contacts sorted by
 * name and, for each one, uses loadContactPhone to fill the phoneNumber and numberType fields
 * before copying them into a map appended to contacts. onPostExecute wraps that list in a new
 * ContactDataSource and ContactsAdapter, then formats the own number kept under "number" in the
 * "pref" preferences, where "0" means none is saved. The search box, the refresh button and the
 * new-contact result all act on the same contacts list and adapter.
 */
package apptools.icallscreen.icallscreen;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import unnamed.ContactDataSource;
import unnamed.ContactSectionIndexer;
import unnamed.ContactsAdapter;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.FastScrollerBuilder;
import unnamed.FastScroller;

public class Fragment_Contacts_List extends Fragment implements View.OnClickListener{

    private RecyclerView contactList;
    private ContactsAdapter contactsAdapter;
    private ProgressWheel progressWheel;
    /**
     * Set in each onCreateView and returned by getInstance, so it points at the most recently
     * created fragment.
     */
    private static Fragment_Contacts_List instance;
    ArrayList<HashMap<String, String>> contacts = new ArrayList<HashMap<String, String>>();
    /**
     * Maps each first letter to the index of its first item, as built by buildSectionIndex.
     */
    public HashMap<String, Integer> sectionIndex;
    private ContactDataSource contactData;
    private FastScroller fastScroller;
    /**
     * Static, so the last typed search text is kept across fragment instances.
     */
    public static CharSequence lastSearch;
    ImageView addButton;
    ImageView refreshButton;
    RelativeLayout searchLayout;
    EditText searchBox;
    Typeface typeface;
    TextView myNumberTitle;
    TextView myNumberText;
    RelativeLayout myNumberLayout;
    /**
     * Scratch fields written by loadContactPhone and read right after the call in loadContacts,
     * both on the load task's worker thread.
     */
    String phoneNumber;
    String numberType;


    RelativeLayout searchMainLayout;
    String filterType;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_all_contacts, container, false);

        // Keeps the keyboard hidden when the screen opens, even though it has a search box.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        instance = this;

        Log.w("msg","hello");
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLTStd-Lt-large-less-greater.otf");

        addButton = (ImageView) rootView.findViewById(R.id.add);
        refreshButton = (ImageView) rootView.findViewById(R.id.refresh);
        myNumberTitle = (TextView) rootView.findViewById(R.id.mynum_title);
        myNumberText = (TextView) rootView.findViewById(R.id.mynum);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.lout_search_gra);


        TelephonyManager tMgr = (TelephonyManager)getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tMgr.getDeviceId();
        tMgr.getSimSerialNumber();

        getMyNumber();

        // The account names are only inspected; no branch acts on them
        Account[] accounts = AccountManager.get(getActivity()).getAccounts();
        for (Account account : accounts) {
            String possibleEmail = account.name;
            if(possibleEmail.startsWith("91"))
            {
            }
            else if(possibleEmail.endsWith("@gmail.com") || possibleEmail.endsWith("@yahoo.com") || possibleEmail.endsWith("@hotmail.com"))
            {
            }
            else
            {
            }
        }



        searchMainLayout = (RelativeLayout) rootView.findViewById(R.id.lout_search_main);
        myNumberLayout = (RelativeLayout) rootView.findViewById(R.id.mynum_main);

        progressWheel = (ProgressWheel) rootView.findViewById(R.id.progress_wheel);
        // The task's onPostExecute runs later on the main thread, after this method returns, so
        // contactList and its layout manager are set by the time the adapter is attached.
        new ContactsLoadTask().execute();
        contactList = (RecyclerView) rootView.findViewById(R.id.list);

        contactList.addItemDecoration(new DividerDecoration(getResources()));
        contactList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Passed to each ContactsAdapter built in setupAdapter.
        filterType = "all";


        searchBox = (EditText) rootView.findViewById(R.id.search);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // The filter runs on contactsAdapter, which is only assigned once a load has
                // reached onPostExecute.
                lastSearch = cs;
                contactsAdapter.getFilter().filter(cs);
            }
        });

        addButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        myNumberLayout.setOnClickListener(this);


        ArrayList<String> list = new ArrayList<String>();

        for (int i = 0; i < 26; i++) {

            // Adding i to 65 gives the letters 'A' to 'Z', so the list reads "A Row item" through
            // "Z Row item" and the index below maps "A" to 0 through "Z" to 25.
            String letter = Character.toString((char) (i + 65));

            letter = letter +" Row item";
            list.add(letter);

        }

        // build hashmap for indices within ListView
        sectionIndex = buildSectionIndex(list);



        return rootView;
    }



    /**
     * Keeps, for each upper-cased first character, the index of the first item starting with it;
     * the LinkedHashMap keeps the letters in the order they first appear. For example "apple",
     * "Avocado", "beet" gives A to 0 and B to 2. An empty string in the list makes substring
     * throw.
     */
    private HashMap<String, Integer> buildSectionIndex(ArrayList<String> list) {

        HashMap<String, Integer> sectionIndex = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < list.size(); i++) {
            String section = list.get(i).substring(0,1).toUpperCase();

            if (!sectionIndex.containsKey(section))
                sectionIndex.put(section, i);

        }

        return sectionIndex;

    }

    /**
     * Returns the line number the telephony service reports for the SIM, which Android allows to
     * be null or empty.
     */
    public String getMyNumber() {
        TelephonyManager mTelephonyManager;
        mTelephonyManager = (TelephonyManager)
                getActivity().getSystemService( getActivity().TELEPHONY_SERVICE );
        return mTelephonyManager.getLine1Number();
    }

    public class ContactsLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // A visible wheel marks a running load; the refresh handler checks it before starting
            // another.
            progressWheel.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {

            loadContacts();

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            // Builds the adapter from the contacts list that doInBackground has just filled.
            setupAdapter();

            try {
                // getPreference returns "0" when no number is saved, so that value shows the
                // placeholder text.
                if(getPreference("number").equalsIgnoreCase("0"))
                {
                    myNumberText.setText("No number");
                }
                else
                {
                    // Spaces are removed and separators are inserted by length. With 13
                    // characters, a space follows index 2 and a dash follows indexes 4 and 6, so
                    // "+919876543210" becomes "+91 98-76-543210". With 11 characters, a space
                    // follows index 0 and dashes follow 2 and 4, so "12345678901" becomes "1
                    // 23-45-678901". With any other length, dashes follow indexes 1 and 3, so
                    // "9876543210" becomes "98-76-543210".
                    String myNumber = getPreference("number").replace(" ","");
                    int numLength = myNumber.length();
                    String numberMain = "";
                    if(numLength == 13)
                    {
                        for (int i=0;i<numLength;i++)
                        {
                            if(i != 2 && i != 4 && i != 6)
                            {
                                numberMain = numberMain + myNumber.charAt(i);
                            }
                            else if(i == 2)
                            {
                                numberMain = numberMain + myNumber.charAt(i)+" ";
                            }
                            else
                            {
                                numberMain = numberMain + myNumber.charAt(i)+"-";
                            }
                        }
                    }
                    else if(numLength == 11)
                    {
                        for (int i=0;i<numLength;i++)
                        {
                            if(i != 0 && i!= 2 && i != 4)
                            {
                                numberMain = numberMain + myNumber.charAt(i);
                            }
                            else if(i == 0)
                            {
                                numberMain = numberMain + myNumber.charAt(i)+" ";
                            }
                            else {
                                numberMain = numberMain + myNumber.charAt(i) + "-";
                            }
                        }
                    }
                    else
                    {
                        for (int i=0;i<numLength;i++)
                        {
                            if(i != 1 && i!= 3)
                            {
                                numberMain = numberMain + myNumber.charAt(i);
                            }
                            else {
                                numberMain = numberMain + myNumber.charAt(i) + "-";
                            }
                        }
                    }
                    myNumberText.setText(numberMain);
                }
            }
            catch (Exception e)
            {
            }


            // These layouts stay hidden until a load finishes, whether or not the number
            // formatting above succeeded.
            myNumberLayout.setVisibility(View.VISIBLE);
            searchMainLayout.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);

        }

    }

    // Stores the contact's first number and its type label in phoneNumber and numberType (null
    // when none is read)
    private String loadContactPhone(String contactID) {

        // Reset first, so that a contact with no phone row does not keep the previous contact's
        // number and type.
        phoneNumber = null;
        numberType = null;

        Cursor phones = getActivity().getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactID}, null);

        try {
            // Only the contact's first phone row is used; its type code becomes the localized
            // label string the platform gives for that code.
            if (phones.moveToFirst()) {

                phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                int type = phones.getInt(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
                numberType = getActivity().getResources().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));
                if (phoneNumber!=null)
                {
                    return phoneNumber;
                }
            }
        } finally {
            // The finally block closes the cursor on the early return as well.
            phones.close();
        }

        return null;


    }


    public void loadContacts() {


        Uri uri = ContactsContract.Contacts.CONTENT_URI;

        String[] projection = new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.STARRED,
                ContactsContract.Contacts.HAS_PHONE_NUMBER,ContactsContract.Contacts.PHOTO_URI};

        // Sorted by display name with the locale's collation, so contacts arrive in alphabetical
        // order and the section indexer can rely on that order.
        Cursor people = getActivity().getContentResolver().query(uri, projection, null, null,  ContactsContract.Contacts.DISPLAY_NAME +" COLLATE LOCALIZED ASC");

        int indexId = people.getColumnIndex(ContactsContract.Contacts._ID);
        int indexName = people.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        int indexPhoto = people.getColumnIndex(ContactsContract.Contacts.PHOTO_URI);
        int indexHasPhone = people.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);


        String id;
        String name;
        String image;

        while (people.moveToNext()) {

            id = people.getString(indexId);

            // Contacts whose HAS_PHONE_NUMBER is not "1" are skipped entirely.
            if(people.getString(indexHasPhone).equalsIgnoreCase("1")){

                name = people.getString(indexName);

                image = people.getString(indexPhoto);

                // A failed phone lookup is ignored and the contact is still added, with whatever
                // values the lookup set before it failed, null at worst.
                try {
                    loadContactPhone(id);
                } catch (Exception e) {

                }


                HashMap<String, String> personalDetailsMap = new HashMap<String, String>();

                personalDetailsMap.put("id", id);
                personalDetailsMap.put("name", name);
                personalDetailsMap.put("number", phoneNumber);
                personalDetailsMap.put("type", numberType);

                personalDetailsMap.put("img", image);

                // Entries are appended, so every caller that reloads clears the list first.
                contacts.add(personalDetailsMap);

            }

        }
        people.close();

    }

    private void setupAdapter(){

        // Each load builds a new data source, adapter and fast scroller, replacing the adapter
        // from the previous load.
        contactData = new ContactDataSource(contacts);

        contactsAdapter = new ContactsAdapter(getActivity(),contactData,filterType);

        // The section indexer is built from the data source's contacts, and the scroller is
        // attached as an item decoration so that it draws over the list.
        fastScroller = new FastScrollerBuilder().setAdapter(contactsAdapter).setRecyclerView(contactList).setSectionIndexer(new ContactSectionIndexer(contactData.getContacts())).build();

        contactList.setAdapter(contactsAdapter);
        contactList.addItemDecoration(fastScroller);

    }

    // Draws a divider line below each list row
    public class DividerDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;

        public DividerDecoration(Resources res) {
            divider = res.getDrawable(R.drawable.line_divider);
        }

        @Override
        public void onDrawOver(Canvas cnvs, RecyclerView rv, RecyclerView.State state) {

            // The divider spans the list width inside its padding and starts at the child's bottom
            // plus its bottom margin. For example, a bottom of 120, a margin of 4 and a drawable 2
            // high draw from 124 to 126.
            int dividerLeft = rv.getPaddingLeft();
            int dividerRight = rv.getWidth() - rv.getPaddingRight();

            int childCount = rv.getChildCount();

            for (int i = 0; i < childCount; i++) {

                View child = rv.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int dividerTop = child.getBottom() + params.bottomMargin;
                int dividerBottom = dividerTop + divider.getIntrinsicHeight();

                divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);

                divider.draw(cnvs);

            }

        }
    }

    public static Fragment_Contacts_List getInstance() {
        return instance;
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.add){

            // Opens the system new-contact editor; the finishActivityOnSaveCompleted extra asks it
            // to return after saving, and request code 0 is picked up in onActivityResult.
            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);


            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);


            intent.putExtra("finishActivityOnSaveCompleted", true);


            startActivityForResult(intent, 0);

        }else if(view.getId() == R.id.refresh){
            // Cleared first because the load task appends rather than replaces; ignored while a
            // load still runs (its wheel shows), which would append to the cleared list. The
            // adapter shows this list, so it is told of the clear.
            if (progressWheel.getVisibility() == View.VISIBLE) return;
            contacts.clear();
            contactsAdapter.notifyDataSetChanged();
            new ContactsLoadTask().execute();

        }
        else if(view.getId() == R.id.mynum_main){
            // A stored "0" means no number is saved, so the dialog opens empty; otherwise it is
            // filled with the saved number.
            String savedNumber = "0";
            if (getPreference("number").equalsIgnoreCase("0")) {
                savedNumber = "";
            } else {
                savedNumber = getPreference("number");
            }

            showNumberDialog(savedNumber, "1");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        // The Up button finishes the host activity.
        if(item.getItemId() == android.R.id.home){

            getActivity().finish();

        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Blank input keeps the number the dialog opened with and disables the submit button;
     * otherwise the typed text is saved as it is and shown formatted by the same length rules as
     * onPostExecute.
     */
    public void showNumberDialog(final String number, final String savingType) {
        // The phone input type brings up the phone keypad.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.input1)
                .inputType(InputType.TYPE_CLASS_PHONE)
                .positiveColor(Color.parseColor("#3FBF55"))
                .positiveText(R.string.submit)
                .input("Enter your number here", number, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                        if (charSequence.toString().equalsIgnoreCase("")) {
                            materialDialog.setContent("I told you not to blank!");
                            materialDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                            savePreference("number", number);
                        } else {
                            materialDialog.setContent(R.string.input_content);
                            materialDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                            savePreference("number", charSequence.toString());
                            String myNumber = charSequence.toString().replace(" ", "");
                            int numLength = myNumber.length();
                            String numberMain = "";
                            int i;
                            if(numLength == 13)
                            {
                                for (i=0;i<numLength;i++)
                                {
                                    if(i != 2 && i != 4 && i != 6)
                                    {
                                        numberMain = numberMain + myNumber.charAt(i);
                                    }
                                    else if(i == 2)
                                    {
                                        numberMain = numberMain + myNumber.charAt(i)+" ";
                                    }
                                    else
                                    {
                                        numberMain = numberMain + myNumber.charAt(i)+"-";
                                    }
                                }
                            }
                            else if(numLength == 11)
                            {
                                for (i=0;i<numLength;i++)
                                {
                                    if(i != 0 && i!= 2 && i != 4)
                                    {
                                        numberMain = numberMain + myNumber.charAt(i);
                                    }
                                    else if(i == 0)
                                    {
                                        numberMain = numberMain + myNumber.charAt(i)+" ";
                                    }
                                    else {
                                        numberMain = numberMain + myNumber.charAt(i) + "-";
                                    }
                                }
                            }
                            else
                            {
                                for (i=0;i<numLength;i++)
                                {
                                    if(i != 1 && i!= 3)
                                    {
                                        numberMain = numberMain + myNumber.charAt(i);
                                    }
                                    else {
                                        numberMain = numberMain + myNumber.charAt(i) + "-";
                                    }
                                }
                            }
                            myNumberText.setText(numberMain);
                        }

                    }
                }).show();
    }

    /**
     * Clears the list and starts a new load without checking whether one is already running.
     */
    public void reloadContacts(){

        contacts.clear();

        new ContactsLoadTask().execute();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == 0){

            getActivity();

            // Only a successful save in the contact editor, returned with data, triggers a reload.
            if(resultCode == Activity.RESULT_OK && data != null){

                contacts.clear();

                reloadContacts();

            }

        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * commit writes the value synchronously on the calling thread.
     */
    private void savePreference(String key, String value) {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("pref",
                android.content.Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A missing key gives "0", which callers treat as no saved number.
     */
    private String getPreference(String key) {
        SharedPreferences pref = getActivity().getSharedPreferences("pref",
                android.content.Context.MODE_PRIVATE);
        return pref.getString(key, "0");
    }

}
