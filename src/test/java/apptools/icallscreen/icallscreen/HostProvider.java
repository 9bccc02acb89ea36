/*
 * Answers ContentProvider queries, updates and deletes from static in-memory tables, so every
 * provider instance and the test code see the same rows. Tests fill the tables with add and empty
 * them with reset. Each request picks a table from the URI and select filters its rows. query
 * copies the requested columns into a MatrixCursor, while update and delete change the shared rows
 * in place and add a line to LOG. waitFor lets a test keep running the main looper until an
 * asynchronous result arrives.
 */
package apptools.icallscreen.icallscreen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's call log ("call_log") and contacts ("com.android.contacts") for the tests: in-memory
 * rows of column -> value, filtered by "col = ?" selections and "starred='1'", names sorted as
 * the contacts provider sorts them; deletes and updates are logged.
 */
public class HostProvider extends ContentProvider {
    /**
     * Keys are calls, phones or contacts. Each row is a mutable map, so an update is seen by later
     * queries.
     */
    static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();
    static final List<String> LOG = new ArrayList<>();

    static void reset() {
        TABLES.clear();
        LOG.clear();
    }

    /**
     * Takes alternating column names and values; for example add("contacts", "_id", 5) adds the
     * row {_id=5}. An odd count throws ArrayIndexOutOfBoundsException at the last name.
     */
    static void add(String table, Object... keyValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) row.put((String) keyValues[i], keyValues[i + 1]);
        TABLES.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
    }

    /** Polls (idling the main looper) until cond holds, for AsyncTasks and filters. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // A ten-second limit; the assertion fails the test instead of letting it loop forever.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Idling after each sleep runs work posted to the main thread, such as AsyncTask
            // results.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<Map<String, Object>> table(Uri uri) {
        // The call-log authority maps to calls, any path starting with /data maps to phones, and
        // every other URI maps to contacts.
        String name = uri.getAuthority().equals("call_log") ? "calls"
                : uri.getPath().startsWith("/data") ? "phones" : "contacts";
        return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private static List<Map<String, Object>> select(Uri uri, String selection, String[] args) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(uri)) {
            // The column is the selection text up to its first space or '=', so "_id= ?" compares
            // _id and "contact_id = ?" compares contact_id. Only args[0] is used, compared as
            // text, and a missing column compares as "null".
            if (args != null && !args[0].equals(String.valueOf(row.get(selection.split("[ =]")[0])))) continue;
            // The starred literal must match exactly; any other selection without args keeps every
            // row.
            if ("starred='1'".equals(selection) && !"1".equals(String.valueOf(row.get("starred")))) continue;
            out.add(row);
        }
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<Map<String, Object>> rows = select(uri, selection, args);
        // Only orders that start with display_name sort. The sort is ascending and ignores case
        // whatever follows the column name.
        if (order != null && order.startsWith("display_name")) {
            rows.sort((a, b) -> ((String) a.get("display_name")).compareToIgnoreCase((String) b.get("display_name")));
        }
        // A null projection gets the phone columns, so a contacts query without a projection
        // returns rows of nulls.
        String[] cols = projection != null ? projection : new String[]{"contact_id", "data1", "data2"};
        MatrixCursor cursor = new MatrixCursor(cols);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[cols.length];
            // A column a row lacks comes out as null.
            for (int i = 0; i < cols.length; i++) values[i] = row.get(cols[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<Map<String, Object>> rows = select(uri, selection, args);
        // The line is logged before removal, with the args written by Arrays.toString, for example
        // [3].
        LOG.add("delete " + selection + " " + Arrays.toString(args));
        table(uri).removeAll(rows);
        return rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<Map<String, Object>> rows = select(uri, selection, args);
        LOG.add("update " + values + " " + selection + " " + Arrays.toString(args));
        for (Map<String, Object> row : rows) {
            // Copies each ContentValues entry onto every matching row. The log line shows the
            // values as ContentValues prints them, for example starred=0.
            for (String key : values.keySet()) row.put(key, values.get(key));
        }
        return rows.size();
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    /**
     * Inserts are not stored and return null.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
}
