/*
 * Binds a list of call maps to rows, choosing the plain or the editing layout by mode. In mode 0
 * each delete control removes its call from the system call log by the map's "id". It then asks
 * the Fragment_Recent instance to reload either all calls or missed calls, as the "aorm"
 * preference says, and redraws.
 */
package unnamed;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import apptools.icallscreen.icallscreen.Fragment_Recent;
import apptools.icallscreen.icallscreen.R;

/**
 * Call log rows: name, number type, time and the number (in "mob"). Mode 1 gives plain rows;
 * mode 0 gives editing rows whose delete control removes that call from the call log and has
 * Fragment_Recent reload the segment saved under "aorm".
 */
public class CallLogAdapter extends BaseAdapter {

    private final ArrayList<HashMap<String, String>> calls;
    private final Context context;
    /**
     * 0 selects editing rows with a delete control; any other value gives plain rows.
     */
    private final int mode;

    public CallLogAdapter(ArrayList<HashMap<String, String>> calls, Context context, int mode) {
        this.calls = calls;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return calls.size();
    }

    @Override
    public Object getItem(int position) {
        return calls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is inflated anew and convertView is ignored, so a row never carries another
        // mode's layout or an old listener.
        View row = LayoutInflater.from(context).inflate(
                mode == 0 ? R.layout.row_call_log_edit : R.layout.row_call_log, parent, false);
        // Final so the delete listener deletes the call this row was bound to.
        final HashMap<String, String> call = calls.get(position);
        ((TextView) row.findViewById(R.id.name)).setText(call.get("name"));
        ((TextView) row.findViewById(R.id.type)).setText(call.get("type"));
        ((TextView) row.findViewById(R.id.time)).setText(call.get("time"));
        ((TextView) row.findViewById(R.id.mob)).setText(call.get("number"));
        if (mode == 0) {
            row.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                            CallLog.Calls._ID + "= ?", new String[]{call.get("id")});
                    // Only "missed", in any case, picks the missed-call reload; an unset key ("0")
                    // or any other value reloads all calls.
                    if (context.getSharedPreferences("pref", Context.MODE_PRIVATE)
                            .getString("aorm", "0").equalsIgnoreCase("missed")) {
                        Fragment_Recent.getInstance().refreshMissedCalls();
                    } else {
                        Fragment_Recent.getInstance().refreshAllCalls();
                    }
                    // The refresh may keep this adapter bound to the reloaded list.
                    notifyDataSetChanged();
                }
            });
        }
        return row;
    }
}
