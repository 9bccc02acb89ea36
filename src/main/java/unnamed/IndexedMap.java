package unnamed;

import android.support.v4.util.SimpleArrayMap;

/**
 * A map kept in arrays, whose entries are also reached by index; the support library's
 * SimpleArrayMap does the work.
 */
public class IndexedMap<K, V> extends SimpleArrayMap<K, V> {
}
