/*
 * Shows an exit screen with a grid of promoted apps and buttons to continue or to leave. onCreate
 * builds the grid from the shared AppInfo list when a network is available, or shows a no-internet
 * view, and then starts AppListLoader in every case. The loader posts this package name to a
 * server on a worker thread, appends the returned entries to apps, and rebuilds the grid on the
 * main thread. Both grid click listeners open the store page of the app at adOffset + position,
 * trying the market scheme first and the web page second.
 */
package apptools.icallscreen.icallscreen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.content.PermissionChecker;
import unnamed.BaseActivity;
import unnamed.AppInfo;
import unnamed.LauncherActivity;
import unnamed.AppGridAdapter;
import unnamed.PermissionHelper;

public class ExitActivity extends BaseActivity{

    private static final String TAG=ExitActivity.class.getSimpleName();
    GridView adGrid;

    private DisplayMetrics displayMetrics;
    boolean connected=false;

    /**
     * Read by both grid setups and appended to by loadAppList on the loader's worker thread, so it
     * can hold entries from the shared list and from the server at once.
     */
    ArrayList<AppInfo> apps=new ArrayList<>();
    /**
     * Passed to AppGridAdapter and added to the tapped position to pick the entry, so grid
     * position 0 opens apps.get(6) and position 2 opens apps.get(8).
     */
    int adOffset=6;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Without a network the grid is not built here and the no-internet view is shown, but the
        // loader below still starts and checks the network again itself.
        if(isNetworkAvailable()) {
            apps= AppInfo.getAppList();

            if(apps.size()>0) {
                AppGridAdapter adapter=new AppGridAdapter(ExitActivity.this,apps,adOffset);
                adGrid = (GridView)findViewById(R.id.adGrid);
                adGrid.setAdapter(adapter);

                adGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap acts only while the list holds more than one entry.
                        if(apps.size()>1) {
                            try {
                                // The market URI is handled by the store app; if no activity can
                                // take it, ActivityNotFoundException sends the same package to the
                                // web page instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(adOffset + position).getPackageName().toString())));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(adOffset + position).getPackageName().toString())));
                            }
                        }
                    }
                });
            }
        }else
        {
            findViewById(R.id.nointernet).setVisibility(View.VISIBLE);
        }

        // Started after the grid setup above, so a list already in memory shows at once and is
        // then rebuilt in onPostExecute with whatever the request appended.
        new AppListLoader().execute(new String[]{"http://apps.example/app_list/app_list.php"});

    }

    public void goNext(View v)
    {
        // This activity is not finished, so Back from the next screen returns here.
        Intent intent=new Intent(ExitActivity.this,Activity_Home_Callscreen_2.class);
        startActivity(intent);
    }

    public void goExit(View v)
    {
        // Finishes this activity; on Lollipop and later finishAndRemoveTask also drops the task
        // from the recent-apps list, and then the task is sent back and the process is ended.
        finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        }
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

        Intent intent = new Intent(ExitActivity.this, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Posts this package name as the "pid" form field and expects a JSON object whose "app_list"
     * array holds objects with app_name, package_name and infinity_icon. Each entry is appended to
     * apps without clearing (the shared AppInfo list skips a package it holds already), and entries
     * added before a failure stay. Runs on the
     * AsyncTask worker thread.
     */
    public void loadAppList()
    {

        HttpClient httpClient = new DefaultHttpClient();

        HttpPost httpPost = null;
        HttpResponse response = null;
        JSONObject jsonObj=null;

        try {
            httpPost = new HttpPost("http://alerts.example/www/app_alert.php");
            List<NameValuePair> params = new ArrayList<NameValuePair>(3);
            params.add(new BasicNameValuePair("pid", this.getPackageName()));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(params));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // If execute throws, response stays null, and the next line's NullPointerException
            // falls to the final catch, so apps is left as it was.
            try {
                response = httpClient.execute(httpPost);
            } catch (IOException e) {
                e.printStackTrace();
            }

            String jsonString = EntityUtils.toString(response.getEntity());
            Log.w("msg",""+jsonString.toString());

            // A parse failure leaves jsonObj null, so getJSONArray below throws and the outer
            // catch ends the load in the same way.
            try {
                jsonObj=new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray app_list=jsonObj.getJSONArray("app_list");

            // A missing key in any entry throws JSONException out of this loop, so later entries
            // are not read.
            for(int i=0;i<app_list.length();i++)
            {

                JSONObject jsonObjectTemp = app_list.getJSONObject(i);

                String app_name = jsonObjectTemp.getString("app_name");
                String package_name = jsonObjectTemp.getString("package_name");
                String icon_url = jsonObjectTemp.getString("infinity_icon");

                AppInfo info=new AppInfo();
                info.setAppName(app_name);
                info.setPackageName(package_name);
                info.setIconUrl(icon_url);

                apps.add(info);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112:
                // A denial asks again with the same request code 112, so this repeats until the
                // permission is granted.
                boolean granted = PermissionChecker.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    PermissionHelper.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 112);
                }
                break;
            default:
                break;
        }
    }

    /**
     * True only when an active network exists and reports connected; a null active network, as
     * with no connection at all, gives false.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Loads the promoted app list in the background and shows it in the grid
    class AppListLoader extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // Delegates to fetchAppList, whose result is always null, so showAppGrid works from
            // the apps list rather than from this value.
            return fetchAppList(args);
        }


        @Override
        protected void onPostExecute(String result) {

            showAppGrid(result);
        }

        protected String fetchAppList(String... args){
            if(isNetworkAvailable()) {

                loadAppList();
            }
            return  null;
        }
        /**
         * Runs on the main thread after the load; it replaces the adapter and the click listener
         * set in onCreate, and when apps is empty it leaves the grid as it was.
         */
        protected void showAppGrid(String result) {
            if(apps.size()>0) {
                AppGridAdapter adapter=new AppGridAdapter(ExitActivity.this,apps,adOffset);
                adGrid = (GridView)findViewById(R.id.adGrid);
                adGrid.setAdapter(adapter);

                adGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(apps.size()>1) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(adOffset + position).getPackageName().toString())));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(adOffset + position).getPackageName().toString())));
                            }
                        }
                    }
                });
            }

        }

    }
}
