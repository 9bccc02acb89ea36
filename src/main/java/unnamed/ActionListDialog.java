package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import apptools.icallscreen.icallscreen.R;

/**
 * Action sheet: a dialog at the bottom of the screen listing the items above a cancel button.
 * A tap on an item goes to the ItemClickCallback; cancel dismisses. The sheet is its own window,
 * so the parent view the caller passes is not needed to place it.
 */
public class ActionListDialog {
    private final Dialog dialog;
    private final TextView titleView, cancelView;
    private ItemClickCallback callback;

    public ActionListDialog(Activity activity, String[] items, View parent) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.action_list_dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = (TextView) dialog.findViewById(R.id.action_list_title);
        cancelView = (TextView) dialog.findViewById(R.id.action_list_cancel);
        ListView list = (ListView) dialog.findViewById(R.id.action_list_items);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    callback.onItemClick(parent, view, position, id);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public ActionListDialog setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public void setOnItemClickCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
