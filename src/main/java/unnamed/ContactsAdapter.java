/*
 * Binds contact maps to RecyclerView rows and decides what a tap does by mode. The rows start as
 * the data source's own list; getFilter builds a Filter that scans the full source list each time
 * and swaps the shown list for its matches. In "pickfav" mode a tap stars the contact in the
 * contacts provider, has the Fragment_Favorites instance reload, then closes the hosting activity
 * with a slide-down animation. In any other mode a tap dials the number.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import apptools.icallscreen.icallscreen.Fragment_Favorites;
import apptools.icallscreen.icallscreen.R;

/**
 * Contact rows (name, number). The filter keeps contacts whose name or number contains the text.
 * A tap in "pickfav" mode stars the contact, reloads the favorites and closes the picker; in "all"
 * mode it calls the contact's number.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.Holder> implements Filterable {

    private final Context context;
    private final ContactDataSource dataSource;
    private final String mode;
    /**
     * Starts as the same list object the data source holds; after filtering it is a separate list
     * of matches.
     */
    private List<HashMap<String, String>> shown;

    public ContactsAdapter(Context context, ContactDataSource dataSource, String mode) {
        this.context = context;
        this.dataSource = dataSource;
        this.mode = mode;
        shown = dataSource.getContacts();
    }

    /**
     * Caches the two TextViews so binding needs no lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView name;
        TextView number;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            number = (TextView) itemView.findViewById(R.id.mob);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_contacts_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener acts on the contact bound at this position.
        final HashMap<String, String> contact = shown.get(position);
        holder.name.setText(contact.get("name"));
        holder.number.setText(contact.get("number"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode.equals("pickfav")) {
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Contacts.STARRED, 1);
                    // Matches the provider row by the map's "id"; STARRED set to 1 marks the
                    // contact as a favorite.
                    context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                            ContactsContract.Contacts._ID + "= ?", new String[]{contact.get("id")});
                    // Reloaded before finish, so the favorites list already shows the new star
                    // when the picker closes.
                    Fragment_Favorites.getInstance().reloadFavorites();
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // Uri.encode escapes characters such as '#' and spaces that would otherwise
                    // break the tel: URI.
                    intent.setData(Uri.parse("tel:" + Uri.encode(contact.get("number"))));
                    // Without the CALL_PHONE permission the tap places no call.
                    if (PermissionHelper.checkPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                String query = text.toString().toLowerCase();
                ArrayList<HashMap<String, String>> matches = new ArrayList<HashMap<String, String>>();
                // Scans the full list, not the shown one, so a shorter query widens the results
                // again.
                for (HashMap<String, String> contact : dataSource.getContacts()) {
                    // String.valueOf keeps a missing name or number from throwing. Only the name
                    // is lower-cased, so "ann" matches "Joanne" and "555" matches "5550100".
                    if (String.valueOf(contact.get("name")).toLowerCase().contains(query)
                            || String.valueOf(contact.get("number")).contains(query)) {
                        matches.add(contact);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence text, FilterResults results) {
                // An empty query matches every contact, since contains("") is true, so the shown
                // list returns to all contacts.
                shown = (List<HashMap<String, String>>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
