package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the loaded contacts (maps with id, name, number, type, img) for ContactsAdapter and the
 * section indexer. The list is shared, not copied.
 */
public class ContactDataSource {

    private final ArrayList<HashMap<String, String>> contacts;

    public ContactDataSource(ArrayList<HashMap<String, String>> contacts) {
        this.contacts = contacts;
    }

    public ArrayList<HashMap<String, String>> getContacts() {
        return contacts;
    }
}
