package unnamed;

import android.support.v4.util.LongSparseArray;

/**
 * Values by long key, also reached by index; the support library's LongSparseArray does the work.
 */
public class LongIndexedArray<E> extends LongSparseArray<E> {
}
