/*
 * Home screen that gates first use behind a privacy consent dialog, requests runtime and special
 * permissions, and persists two on/off switches. Consent is stored as "firstRun" in preferences
 * named after the package, while the switches use a separate "pref" file through savePref and
 * loadPref. Permission handling runs as a chain: the overlay setting, then write-settings, then a
 * batch of runtime permissions, each step resumed from onActivityResult. When online, a string
 * from the native getData helper is posted by AppListLoader; the JSON reply fills the static name,
 * package and icon lists, and IconLoader then downloads the icons into bitmaps. Button handlers
 * open the rating page, the developer page and a share chooser.
 */
package unnamed;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import apptools.icallscreen.icallscreen.Activity_Select_Theme;
import apptools.icallscreen.icallscreen.Activity_Setring;
import apptools.icallscreen.icallscreen.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import safe.data.app.getData;

public class HomeActivity extends BaseActivity {
    HomeActivity self;
    LinearLayout nativeAdContainer;
    SharedPreferences.Editor prefEditor;
    /**
     * Static, so the lists outlive the activity. AppListLoader replaces all three with new lists,
     * and entry r of each comes from the same JSON object, so the lists stay index-aligned.
     */
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> packageNames = new ArrayList<>();

    private Context appContext;
    private DisplayMetrics displayMetrics;
    getData dataHelper;
    String serverResponse;
    String adJson;
    /**
     * Delay for the empty runnable posted when the native response is "not same".
     */
    private static int retryDelayMs = 3000;
    SwitchButton inSwitch;
    SwitchButton outSwitch;

    protected static final String TAG = HomeActivity.class.getSimpleName();
    String prefix = "";
    int pendingCount = 0;
    Handler handler = new Handler();
    SharedPreferences prefs = null;
    CheckBox firstRunCheckBox;
    /**
     * Each run reschedules itself 5000 ms later, so once posted it repeats until removed from the
     * handler.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 5000);
        }
    };
    /**
     * Static reference set in onCreate. AppListLoader reads the package name from it on its
     * background thread.
     */
    public static Context currentActivity;
    /**
     * These codes tell apart the two settings screens in onActivityResult. Runtime permission
     * requests use code 1 instead.
     */
    public static int REQUEST_OVERLAY = 1234, REQUEST_WRITE_SETTINGS = 256;
    int screenHeight;
    int screenWidth;
    int topOffset;
    private int iconSize = 100;
    int bannerHeight = 400;
    /**
     * Sized from iconUrls when the activity is constructed. IconLoader reallocates it to the list
     * size current at download time.
     */
    Bitmap[] bitmaps = new Bitmap[iconUrls.size()];
    private static int thumbSize = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Package-named preferences used only for the firstRun consent flag.
        prefs = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        if (prefs.getBoolean("firstRun", true)) {
            final MaterialDialog privacyDialog = new MaterialDialog.Builder(this)
                    .title("Privacy Policy")
                    .customView(R.layout.privacy_view, true)
                    .positiveText("Continue")
                    .negativeText("Exit App")
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Only a ticked check box stores firstRun as false. Otherwise the
                            // dialog just closes and is shown again on the next onCreate.
                            if (firstRunCheckBox.isChecked()) {
                                prefEditor = prefs.edit();
                                prefEditor.putBoolean("firstRun", false);
                                prefEditor.commit();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            // Finishes the activity and task, then kills the process; System.exit
                            // runs only if the kill has not ended it.
                            finish();
                            if (Build.VERSION.SDK_INT >= 21)
                                finishAndRemoveTask();
                            moveTaskToBack(true);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                            Intent intent = new Intent(HomeActivity.this, LauncherActivity.class).addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        }
                    }).build();
            // Styles the "Privacy Policy" words inside the dialog text. Opening the span launches
            // a view intent for the policy page; presses do nothing.
            ConsentSpec p = new ConsentSpec("Privacy Policy")
                    .setTextColor(Color.parseColor("#029789"))
                    .setHighlightedTextColor(Color.parseColor("#029789"))
                    .setHighlightAlpha(0.4f)
                    .setUnderlined(true)
                    .setPressListener(new ConsentSpec.PressListener() {
                        @Override
                        public void onPress(String s) {
                        }
                    }).setOpenListener(new ConsentSpec.OpenListener() {
                        @Override
                        public void onOpen(String s) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("http://apps.example/privacy-policy.html"));
                            startActivity(i);
                        }
                    });

            TextView textView = (TextView) privacyDialog.getCustomView().findViewById(R.id.weblink);
            // Html.fromHtml turns the u tag into an underline span, which ViewHighlighter then
            // restyles through the spec.
            textView.setText(Html.fromHtml("By Continueing,you consent to the use of cookies in accordance with the terms of our <u>Privacy Policy</u>"));
            ViewHighlighter.on(textView).addSpec(p).apply();
            privacyDialog.show();
            // Assigned right after show, on the main thread, so it is set before any Continue
            // click can be handled by the positive callback that reads it.
            firstRunCheckBox = (CheckBox) privacyDialog.getCustomView().findViewById(R.id.checkBox2);

        }
        currentActivity = this;
        // API 22 and up. The overlay request here starts the settings chain continued in
        // onActivityResult.
        if (Build.VERSION.SDK_INT > 21) {
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_CALL_LOG,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_SETTINGS}, 1);

            requestOverlayPermission();
        }
        inSwitch = (SwitchButton) findViewById(R.id.sb_tint_color_1);
        outSwitch = (SwitchButton) findViewById(R.id.sb_tint_color_2);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // The ratio result is immediately replaced by 0.
        topOffset = (int) (screenWidth - screenWidth / 1.045f);
        topOffset = 0;
        if (isNetworkAvailable()) {
            try {
                getData firstRun = new getData();
                dataHelper = new getData();
                serverResponse = dataHelper.invokeMemberFuncFromNative(firstRun);
                // matches tests the whole string as a regular expression. These letters have no
                // special characters, so it acts as an exact comparison. Any other response starts
                // AppListLoader.
                if (serverResponse.toString().matches("not same")) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, retryDelayMs);
                } else {
                    new AppListLoader().execute();
                }
            } catch (Exception e) {
                Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Offline path: the native ad container is set to a third of the screen height, so a
            // 1920-pixel-tall display gives 640. The earlier assignment of width is overwritten.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
            ViewGroup.LayoutParams params = nativeAdContainer.getLayoutParams();
            params.height = width;
            params.height = height / 3;
            nativeAdContainer.setLayoutParams(params);
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, 2000);
            }
        }

        appContext = this;
        self = this;

        // loadPref returns "0" for an absent key, so on a fresh install both switches show as
        // checked.
        if (loadPref("in_Enable").equalsIgnoreCase("Yes") || loadPref("in_Enable").equalsIgnoreCase("0")) {
            inSwitch.setChecked(true);
        } else {
            inSwitch.setChecked(false);
        }

        if (loadPref("out_Enable").equalsIgnoreCase("Yes") || loadPref("out_Enable").equalsIgnoreCase("0")) {
            outSwitch.setChecked(true);
        } else {
            outSwitch.setChecked(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Overlay granted and write-settings granted leads to the runtime permission batch.
        // Write-settings missing opens that screen next. Overlay denied opens the overlay screen
        // again with a toast, and this repeats until it is granted.
        if (requestCode == REQUEST_OVERLAY) {
            if (Settings.canDrawOverlays(this)) {
                if (Settings.System.canWrite(this)) {

                    requestAllPermissions();
                } else {
                    requestWriteSettings();
                }
            } else {
                requestOverlayPermission();
                Toast.makeText(HomeActivity.this, "Please grant permission to use this Application.", Toast.LENGTH_LONG).show();
            }
        }
        // Loops back to the write-settings screen until canWrite reports true.
        if (requestCode == REQUEST_WRITE_SETTINGS) {
            if (Settings.System.canWrite(this)) {
                requestAllPermissions();
            } else {
                Toast.makeText(HomeActivity.this, "If settings is already enable,Switch it to disable then enable.", Toast.LENGTH_LONG).show();
                requestWriteSettings();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Only on API 23 and up, and only when overlay drawing is not yet allowed. The result returns
     * to onActivityResult with REQUEST_OVERLAY.
     */
    public void requestOverlayPermission() {

        if (Build.VERSION.SDK_INT > 22) {
            if (!Settings.canDrawOverlays(this)) {
                // ask for setting
                Intent intent = new Intent(Settings
                        .ACTION_MANAGE_OVERLAY_PERMISSION, Uri
                        .parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_OVERLAY);
            }
        }
    }

    /**
     * Uses the same request code 1 as the other permission requests, so onRequestPermissionsResult
     * cannot tell these batches apart.
     */
    private void requestAllPermissions() {

        PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.DISABLE_KEYGUARD,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.CALL_PRIVILEGED,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CONTACTS}, 1);

    }

    private void requestWriteSettings() {

        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
    }

    /**
     * commit writes synchronously, so the loadPref call logged right after sees the new value.
     */
    private void savePref(String key, String value) {
        SharedPreferences preferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();

    }

    /**
     * Returns "0" when the key was never saved.
     */
    private String loadPref(String key) {
        SharedPreferences preferences = getSharedPreferences("pref", MODE_PRIVATE);
        return preferences.getString(key, "0");
    }

    /**
     * Toggles between "Yes" and "No". Any stored value other than "Yes", including the default
     * "0", becomes "Yes". On a fresh install the first tap therefore stores "Yes" and leaves the
     * already-checked switch checked.
     */
    public void setIncoming(View v) {
        if (loadPref("in_Enable").equalsIgnoreCase("Yes")) {
            savePref("in_Enable", "No");
            inSwitch.setChecked(false);
        } else {
            savePref("in_Enable", "Yes");
            inSwitch.setChecked(true);

        }
        Log.e("in_Enable:::::::", loadPref("in_Enable"));
    }

    /**
     * Same toggle rules as setIncoming, using the out_Enable key.
     */
    public void setOutgoing(View v) {

        if (loadPref("out_Enable").equalsIgnoreCase("Yes")) {
            savePref("out_Enable", "No");
            outSwitch.setChecked(false);
        } else {
            savePref("out_Enable", "Yes");
            outSwitch.setChecked(true);
        }
        Log.e("out_enable:::::::", loadPref("out_Enable"));
    }

    public void goSetRing(View v) {
        startActivity(
                new Intent(this, Activity_Setring.class));
    }

    public void gosetTheme(View v) {
        startActivity(new Intent(this, Activity_Select_Theme.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }

    /**
     * StoreDetector picks between the two store URI schemes. The package name is lower-cased, and
     * startActivity is not guarded if no app handles the URI.
     */
    public void rate(View v) {
        Intent rateapp = new Intent(Intent.ACTION_VIEW);
        if (StoreDetector.isAmazonDevice(appContext)) {
            rateapp.setData(Uri.parse("amzn://apps/android?p="
                    + getPackageName().toLowerCase()));

        } else {
            rateapp.setData(Uri.parse("market://details?id="
                    + getPackageName().toLowerCase()));
        }
        startActivity(rateapp);

    }

    /**
     * If no activity accepts the flagged intent, it retries once with a plain view intent for the
     * same page.
     */
    public void more(View v) {
        Uri uri = Uri
                .parse("https://play.google.com/store/apps/developer?id=Sample%20Developer&hl=en");
        Intent webintent = new Intent(Intent.ACTION_VIEW, uri);
        webintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(webintent);
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Developer&hl=en")));
        }
    }

    public void share(View v) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        String shareSubText = getString(R.string.app_name);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubText + "");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, " https://play.google.com/store/apps/details?id=" +
                getPackageName().toLowerCase());
        startActivity(Intent.createChooser(sharingIntent, "Share link!"));
    }

    /**
     * checkCallingOrSelfPermission also counts permissions held by this app, not only by an IPC
     * caller. Each check is logged.
     */
    public static boolean hasPermission(Context context, String permission) {
        int res = context.checkCallingOrSelfPermission(permission);
        Log.v("Msg", "permission: " + permission + " = \t\t" + (res == PackageManager.PERMISSION_GRANTED ? "GRANTED" : "DENIED"));
        return res == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does not stop at the first denial, so every permission gets its log line. An empty argument
     * list returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {

        boolean hasAllPermissions = true;

        for (String permission : permissions) {
            if (!hasPermission(context, permission))
                hasAllPermissions = false;
        }

        return hasAllPermissions;
    }

    /**
     * Reports true without checking below API 22, matching requestMediaPermissions, which asks
     * nothing there.
     */
    public boolean hasMediaPermissions() {
        if (Build.VERSION.SDK_INT > 21) {
            return hasPermissions(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        } else {
            return true;
        }
    }

    public void requestMediaPermissions() {
        if (Build.VERSION.SDK_INT > 21) {
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            }, 1);
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which is treated as
     * offline.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Without the media permissions the tap only triggers the request, and the user has to tap
     * again after granting.
     */
    public void clickframe(View v) {
        int ids = v.getId();
        if (hasMediaPermissions()) {
            if (ids == R.id.Image1) {
                openDeveloperPage();
            } else if (ids == R.id.Image2) {
                rate(v);
            } else if (ids == R.id.Image3) {
                share(v);
            }
        } else {
            requestMediaPermissions();
        }

    }

    public void openDeveloperPage() {
        Uri uri = Uri
                .parse("https://play.google.com/store/apps/developer?id=Sample%20Developer&hl=en");
        Intent webintent = new Intent(Intent.ACTION_VIEW, uri);
        webintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(webintent);
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Developer&hl=en")));
        }
    }

    @Override
    public void onBackPressed() {
        // Built from appContext, the activity itself, which is set in onCreate before any back
        // press. The cancel button just closes the dialog.
        MaterialDialog materialDialog = new MaterialDialog.Builder(appContext)
                .title(R.string.app_name)
                .content("Are you sure to dailog exit ?")
                .positiveText("Exit")
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                        if (Build.VERSION.SDK_INT >= 21)
                            finishAndRemoveTask();
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                        Intent intent = new Intent(appContext, LauncherActivity.class).addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                })
                .build();
        materialDialog.show();

    }

    /**
     * Runs the server fetch off the main thread. onPostExecute then parses the reply on the main
     * thread and chains IconLoader.
     */
    class AppListLoader extends AsyncTask<Void, Void, Void> {
        private AppListLoader() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ServerClient serverClient = new ServerClient();
            // Posts the native response, tagged with this package name. A null result leads to the
            // connection-problem toast in onPostExecute.
            adJson = serverClient.fetch("" + serverResponse, ServerClient.POST, "" + currentActivity.getPackageName());
            Log.w("msg", "" + adJson);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (adJson != null) {
                try {
                    // Fresh lists are created before parsing, so a failed parse leaves them empty
                    // or partly filled, never mixed with earlier data.
                    appNames = new ArrayList<>();
                    iconUrls = new ArrayList<>();
                    packageNames = new ArrayList<>();
                    JSONObject jsonObj = new JSONObject(adJson);
                    try {
                        JSONObject c = jsonObj.getJSONObject("data1");
                        // Expected shape: an object "data1" holding the array "app_list_icon",
                        // each element carrying app_name, package_name and photo_ad_icon_url.
                        JSONArray jArray = c.getJSONArray("app_list_icon");
                        for (int r = 0; r < jArray.length(); r++) {
                            JSONObject jsonObject = jArray.getJSONObject(r);
                            appNames.add(jsonObject.getString("app_name"));
                            packageNames.add(jsonObject.getString("package_name"));
                            iconUrls.add(jsonObject.getString("photo_ad_icon_url"));
                        }
                        // Icon download starts only when still online and at least one entry was
                        // parsed.
                        if (isNetworkAvailable() && packageNames.size() != 0) {
                            if (appNames != null) {
                            }
                            new IconLoader().execute();
                        }
                    } catch (Exception e) {
                    }
                } catch (final JSONException e) {
                    Toast.makeText(getApplicationContext(), "Faild to connect server ! " + e, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Connection problem !\nchack your internet connection", Toast.LENGTH_SHORT).show();
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        }
    }

    class IconLoader extends AsyncTask<Void, Void, Void> {
        /**
         * Fixed length 15; slot i holds the parsed form of iconUrls entry i.
         */
        URL[] urls = new URL[15];

        private IconLoader() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A malformed URL leaves only its own slot null.
            for (int i = 0; i < iconUrls.size(); i++) {
                try {
                    urls[i] = new URL(iconUrls.get(i).toString());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A slot stays null when its URL was malformed or its data could not be decoded,
            // because decodeStream returns null for undecodable data.
            bitmaps = new Bitmap[iconUrls.size()];
            // The IOException handler sits outside the loop, so one failed connection ends the
            // loop and leaves every later slot null.
            try {
                for (int j = 0; j < iconUrls.size(); j++) {
                    if (urls[j] == null) continue;
                    // try-with-resources closes each connection stream after decoding, including
                    // when decoding throws.
                    try (InputStream in = urls[j].openConnection().getInputStream()) {
                        bitmaps[j] = BitmapFactory.decodeStream(in);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
