package unnamed;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sections are the upper-cased first letters of the contacts' names, in list order; a section's
 * position is its first contact. Read from the list on each call, so it follows a reload.
 */
public class ContactSectionIndexer implements SectionIndexer {

    private final List<HashMap<String, String>> contacts;

    public ContactSectionIndexer(List<HashMap<String, String>> contacts) {
        this.contacts = contacts;
    }

    private static String letter(HashMap<String, String> contact) {
        return contact.get("name").substring(0, 1).toUpperCase();
    }

    @Override
    public Object[] getSections() {
        ArrayList<String> sections = new ArrayList<String>();
        for (HashMap<String, String> contact : contacts) {
            if (!sections.contains(letter(contact))) {
                sections.add(letter(contact));
            }
        }
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        Object[] sections = getSections();
        for (int i = 0; i < contacts.size(); i++) {
            if (letter(contacts.get(i)).equals(sections[section])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        Object[] sections = getSections();
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(letter(contacts.get(position)))) {
                return i;
            }
        }
        return 0;
    }
}
