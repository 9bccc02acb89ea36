/*
 * Lists the device's phone numbers with contact names, sorted by display name, and narrows the
 * list as text is typed in the filter box. onCreate fills a list of StringPair items from the
 * contacts provider in one pass and hands it to ContactAdapter. After that, each text change
 * passes the lowercased filter text to the adapter's filter. Every phone row becomes its own item,
 * so a contact with two numbers appears twice.
 */
package apptools.icallscreen.icallscreen;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.ContactAdapter;
import unnamed.StringPair;

public class Activity_MainActivity extends Activity {

    ListView contactList;
    EditText filterEditText;
    ContactAdapter contactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);

        // From KITKAT on, FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // get the listview
        contactList = (ListView) findViewById(R.id.listView1);

        // Get The Reference Of The Filter EditText.
        filterEditText = (EditText) findViewById(R.id.txtFilter);

        //Get Data Here
        ArrayList<StringPair> contactItem = new ArrayList<StringPair>();
        	/* Pass it to Array Adapter */
        contactAdapter = new ContactAdapter(getApplicationContext(), contactItem);
        // The adapter starts bound to the list while it is still empty. The list is filled below,
        // and setContacts after the loop passes the complete list to the adapter.
        contactList.setAdapter(contactAdapter);


        // Load phone contacts sorted by name

        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC ");

        // A null projection returns every column, and the sort clause orders the rows by display
        // name ascending, which is the order the items are added in.
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            //add to list
            StringPair item = new StringPair();

            // The phone number is stored as the first value and the name as the second.
            item.setSecondValue(name);
            item.setFirstValue(phone);
            contactItem.add(item);
        }
        cursor.close();


        contactAdapter.setContacts(contactItem);

        filterEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the whole field rather than only the changed span and lowercases it with
                // the default locale. For example, typing "Ann" filters on "ann".
                contactAdapter.filter(filterEditText.getText().toString().toLowerCase(Locale.getDefault()));

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });

        //Item Click Listener
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up (home) finishes the screen. The call still falls through to super, and its return
        // value is passed back.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
