package unnamed;

import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * A fragment transaction begun by FragmentHostManager.
 */
public class FragmentHostTransaction {
    private final FragmentTransaction transaction;

    FragmentHostTransaction(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentHostTransaction add(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
