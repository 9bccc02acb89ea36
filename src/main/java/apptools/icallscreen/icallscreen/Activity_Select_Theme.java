/*
 * Lets the user pick the call screen background: one of four bundled drawables shown in a grid, or
 * a picture chosen from the gallery. A grid tap stores the drawable's resource id and clears the
 * gallery flag. goGallery starts an image picker, and onActivityResult copies the picked image to
 * a hidden folder on external storage before setting the flag. Both paths write through
 * savePreference and then close the screen; the gallery path leaves the stored drawable id as it
 * was.
 */
package apptools.icallscreen.icallscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.BaseActivity;

/**
 * Picks the call screen background, stored for IncomingCallActivity in "pref": a drawable's id
 * (decimal) under IOS7APPLOCK_positionid with IOS7APPLOCK_FromGallery "False", or a gallery
 * picture copied to .CallScreen/CALLSCREENBackground.jpg with IOS7APPLOCK_FromGallery "True".
 */
public class Activity_Select_Theme extends BaseActivity {
    /**
     * Request code that ties goGallery's picker to the check in onActivityResult.
     */
    static final int REQUEST_GALLERY = 1;
    /**
     * Grid order: position 0 shows theme_22, and positions 1 to 3 show theme_1 to theme_3.
     */
    final int[] themes = {R.drawable.theme_22, R.drawable.theme_1, R.drawable.theme_2, R.drawable.theme_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_theme);

        GridView themeGrid = (GridView) findViewById(R.id.theme_grid);
        themeGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return themes.length;
            }

            @Override
            public Object getItem(int position) {
                return themes[position];
            }

            @Override
            public long getItemId(int position) {
                // The id is the drawable resource id itself, not the position.
                return themes[position];
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is; the root of theme_grid_item has to be an
                // ImageView for this cast to hold.
                ImageView image = (ImageView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.theme_grid_item, parent, false));
                image.setImageResource(themes[position]);
                return image;
            }
        });
        themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the resource id as decimal text, so a tap on position 1 saves the id of
                // theme_1.
                savePreference("IOS7APPLOCK_positionid", String.valueOf(themes[position]));
                savePreference("IOS7APPLOCK_FromGallery", "False");
                Toast.makeText(Activity_Select_Theme.this, "Theme set", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    public void goGallery(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request returns with nothing changed and the screen left
        // open.
        if (requestCode != REQUEST_GALLERY || resultCode != RESULT_OK) {
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory() + "/.CallScreen");
        folder.mkdirs();
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            // Overwrites the previous gallery background, so only the latest pick is kept.
            OutputStream out = new FileOutputStream(new File(folder, "CALLSCREENBackground.jpg"));
            try {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end, and only the bytes read are written, so a 20000-byte
                // picture goes out as 8192, 8192 and 3616.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            // Reached only after the whole copy; on an IOException the flag and the screen stay as
            // they were.
            savePreference("IOS7APPLOCK_FromGallery", "True");
            Toast.makeText(this, "Theme set", Toast.LENGTH_SHORT).show();
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Can't read this picture", Toast.LENGTH_SHORT).show();
        }
    }

    private void savePreference(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes at once, so the value is stored before finish() runs.
        editor.commit();
    }
}
