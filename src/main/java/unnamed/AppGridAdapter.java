package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import apptools.icallscreen.icallscreen.R;

/**
 * Grid of promoted apps from index offset on: cell 0 shows apps.get(offset). Each cell shows the
 * app's name and its icon, fetched once per icon URL off the main thread.
 */
public class AppGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppInfo> apps;
    private final int offset;
    private final HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();

    public AppGridAdapter(Context context, ArrayList<AppInfo> apps, int offset) {
        this.context = context;
        this.apps = apps;
        this.offset = offset;
    }

    @Override
    public int getCount() {
        return Math.max(0, apps.size() - offset);
    }

    @Override
    public Object getItem(int position) {
        return apps.get(offset + position);
    }

    @Override
    public long getItemId(int position) {
        return offset + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.app_grid_item, parent, false);
        }
        AppInfo app = apps.get(offset + position);
        ((TextView) cell.findViewById(R.id.app_name)).setText(app.getAppName());
        final ImageView icon = (ImageView) cell.findViewById(R.id.app_icon);
        // A recycled cell keeps only the icon of the app it shows now.
        final String url = app.getIconUrl();
        icon.setTag(url);
        icon.setImageBitmap(icons.get(url));
        // A URL already in the map is loaded or on its way.
        if (icons.containsKey(url)) {
            return cell;
        }
        icons.put(url, null);
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... urls) {
                try {
                    InputStream in = new URL(urls[0]).openStream();
                    try {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    // Fetched again on the next bind.
                    icons.remove(url);
                } else {
                    icons.put(url, bitmap);
                    if (url.equals(icon.getTag())) {
                        icon.setImageBitmap(bitmap);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        return cell;
    }
}
