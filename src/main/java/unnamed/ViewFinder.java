package unnamed;

import android.view.View;

/**
 * Looks views up by id anywhere under a root view.
 */
public class ViewFinder {

    public static View findView(View root, int id) {
        return root.findViewById(id);
    }
}
