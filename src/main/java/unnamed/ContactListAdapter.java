/*
 * Shows a list of contact maps in favorites_row rows, each with its name, type and number, reusing
 * recycled rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import apptools.icallscreen.icallscreen.R;

/**
 * Rows of contacts given as maps with "name", "type" and "number"; the number is shown in the
 * row's TextView mob.
 */
public class ContactListAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy; changes to it show when the list is redrawn.
     */
    private final ArrayList<HashMap<String, String>> contacts;
    private final LayoutInflater inflater;

    public ContactListAdapter(ArrayList<HashMap<String, String>> contacts, Context context) {
        this.contacts = contacts;
        // The inflater is taken once from the context and used for every new row.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its views; all three texts are set again below, so no stale value
        // stays.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.favorites_row, parent, false);
        HashMap<String, String> contact = contacts.get(position);
        ((TextView) row.findViewById(R.id.name)).setText(contact.get("name"));
        ((TextView) row.findViewById(R.id.type)).setText(contact.get("type"));
        ((TextView) row.findViewById(R.id.mob)).setText(contact.get("number"));
        return row;
    }
}
