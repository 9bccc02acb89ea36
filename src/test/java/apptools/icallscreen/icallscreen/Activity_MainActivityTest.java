/*
 * Runs the main activity against a contacts provider registered for the test and checks the phone
 * list it shows and how the filter box narrows it. rows flattens the adapter into "name number;"
 * entries, so one string compares the whole list in order.
 */
package apptools.icallscreen.icallscreen;

import static org.junit.Assert.assertEquals;

import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.StringPair;

@RunWith(RobolectricTestRunner.class)
public class Activity_MainActivityTest {

    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            StringPair item = (StringPair) adapter.getItem(i);
            // The second value holds the name and the first the number, as the expected "Alice
            // 5551234" shows.
            text.append(item.getSecondValue()).append(' ').append(item.getFirstValue()).append(';');
        }
        return text.toString();
    }

    @Test
    public void listsPhoneNumbersAndFilterNarrowsByNameOrNumber() {
        Robolectric.setupContentProvider(IncomingCallActivityTest.ContactsHost.class, ContactsContract.AUTHORITY);
        Activity_MainActivity a = Robolectric.buildActivity(Activity_MainActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView1);
        EditText filter = a.findViewById(R.id.txtFilter);
        assertEquals("Alice 5551234;Bob 5559876;", rows(list));
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.txt_contact_name);
        assertEquals("Bob", name.getText().toString());

        // Matching ignores case ("ALI" finds Alice), also searches numbers, yields nothing for
        // "zz" and brings back both rows when cleared.
        filter.setText("ALI");
        assertEquals("Alice 5551234;", rows(list));
        filter.setText("9876");
        assertEquals("Bob 5559876;", rows(list));
        filter.setText("zz");
        assertEquals("", rows(list));
        filter.setText("");
        assertEquals("Alice 5551234;Bob 5559876;", rows(list));
    }
}
