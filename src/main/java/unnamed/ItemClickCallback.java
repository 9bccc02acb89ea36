package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Receives a tap on one of an ActionListDialog's items.
 */
public interface ItemClickCallback {

    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
