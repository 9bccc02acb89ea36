package unnamed;

import android.app.FragmentManager;

/**
 * The fragment manager of a BaseActivity.
 */
public class FragmentHostManager {
    private final FragmentManager fragmentManager;

    public FragmentHostManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentHostTransaction beginTransaction() {
        return new FragmentHostTransaction(fragmentManager.beginTransaction());
    }
}
