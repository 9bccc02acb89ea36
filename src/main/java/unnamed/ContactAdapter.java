/*
 * Keeps its own copy of the contact pairs and a filtered view of it that the list shows.
 * setContacts replaces the copy and reruns filter with empty text. Every filter call rebuilds the
 * shown rows and redraws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import apptools.icallscreen.icallscreen.R;

/**
 * Rows of number (first value) and name (second value); filter keeps the rows whose name or
 * number contains the text, and an empty text shows all.
 */
public class ContactAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<StringPair> contacts = new ArrayList<StringPair>();
    private ArrayList<StringPair> shown = new ArrayList<StringPair>();

    public ContactAdapter(Context context, ArrayList<StringPair> contacts) {
        this.context = context;
        setContacts(contacts);
    }

    public void setContacts(ArrayList<StringPair> contacts) {
        // Copied, so later changes to the caller's list don't alter the rows until setContacts is
        // called again.
        this.contacts = new ArrayList<StringPair>(contacts);
        filter("");
    }

    public void filter(String text) {
        // Both sides are lower-cased with the default locale, so "ANN" matches "Joanne".
        text = text.toLowerCase(Locale.getDefault());
        shown.clear();
        for (StringPair item : contacts) {
            // The name is tested before the number, and a row is added once even when both match.
            if (text.length() == 0 || contains(item.getSecondValue(), text) || contains(item.getFirstValue(), text)) {
                shown.add(item);
            }
        }
        notifyDataSetChanged();
    }

    private boolean contains(String value, String text) {
        // A null name or number never matches.
        return value != null && value.toLowerCase(Locale.getDefault()).contains(text);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_row, parent, false);
        }
        // Positions index the filtered rows, not the full list.
        StringPair item = shown.get(position);
        ((TextView) convertView.findViewById(R.id.txt_contact_name)).setText(item.getSecondValue());
        ((TextView) convertView.findViewById(R.id.txt_contact_number)).setText(item.getFirstValue());
        return convertView;
    }
}
