/*
 * Start screen that steps the user through overlay, write-settings and runtime permission grants
 * and, at the same time, loads a list of other apps into a grid. On API 23 and above, onCreate
 * calls checkOverlayPermission, and onActivityResult chains the overlay screen, the write-settings
 * screen and then requestMissingPermissions, reopening a screen while its right is still missing.
 * LoadAppsTask runs fetchAppList in the background, which appends to the shared apps list, and its
 * onPostExecute binds that list to the grid. goNext and privacy_policy each finish this screen
 * while starting another.
 */
package apptools.icallscreen.icallscreen;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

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

import unnamed.AppGridAdapter;
import unnamed.AppInfo;
import android.support.v4.content.PermissionChecker;
import unnamed.PermissionHelper;

public class Activity_SplashScreen extends Activity
{
	private static int splashDelay =3000; //3000 ms
	SharedPreferences prefs = null;
    Context context;
    private LayoutInflater inflater;
    GridView adGrid;
    ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
    private DisplayMetrics metrics;
	//Permission Request Integer
	public static int REQUEST_OVERLAY=1234;
	public static int REQUEST_WRITE_SETTINGS=256;
	String[] permissions= new String[]{
			// WRITE_SETTINGS is no runtime permission: it is asked through ACTION_MANAGE_WRITE_SETTINGS.
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_CONTACTS,
			Manifest.permission.READ_PHONE_STATE
	};


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);



		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        context = this;
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Log.w("mdg","h");

		// checkOverlayPermission repeats this version check.
		if(Build.VERSION.SDK_INT >= 23) {
			checkOverlayPermission();
		}

		// With a network, the list starts from AppInfo.getAppList() and the task appends fetched
		// entries to it; without one, the no-internet view is shown, and the task still runs but
		// fetches nothing because loadAppList checks the network again.
		if(isNetworkAvailable())
		{
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			apps  = AppInfo.getAppList();
        }
		else
		{
			findViewById(R.id.nointernet).setVisibility(View.VISIBLE);
		}
		new LoadAppsTask().execute(new String[]{"http://publisher.example/app_list/apps.php"});
	}

    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network or it is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Posts the package name as form field pid and reads the answer as JSON with an "app_list"
     * array; every element must carry app_name, package_name and infinity_icon. One AppInfo is
     * appended to apps per element, so {"app_list":[a,b]} adds two. Runs on the task's background
     * thread; any exception is logged by the catches at the end, and entries added before it stay
     * in the list.
     */
    public void fetchAppList() {
        HttpResponse response;
        HttpClient client = new DefaultHttpClient();
        String url = "http://publisher.example/app_list/apps.php";
        try {

            HttpPost request = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("pid", getPackageName()));


            try {
                request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                response = client.execute(request);
            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            String json_string = EntityUtils.toString(response.getEntity());
            Log.w("msg", "" + json_string.toString());

            JSONObject json = null;
            try {
                json = new JSONObject(json_string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray appList = json.getJSONArray("app_list");

            for (int i = 0; i < appList.length(); i++) {
                JSONObject appObject = appList.getJSONObject(i);
                String app_name = appObject.getString("app_name");
                String package_name = appObject.getString("package_name");
                String infinity_icon = appObject.getString("infinity_icon");
                AppInfo appInfo = new AppInfo();
                appInfo.setAppName(app_name);
                appInfo.setPackageName(package_name);
                appInfo.setIconUrl(infinity_icon);
                apps.add(appInfo);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void goNext(View v)
	{
		finish();
		// The next activity still starts after finish because startActivity is called on this
		// instance before it is torn down.
		startActivity(new Intent(this,Activity_Home_Callscreen_2.class));
	}

	public void privacy_policy(View v)
	{
		finish();
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://publisher.example/privacy-policy.html")));
	}






	//Function to check permission on device Api 23 and above
	public void checkOverlayPermission() {
		if(Build.VERSION.SDK_INT>22)
		{
			if (!Settings.canDrawOverlays(this))
			{
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName()));
				// The result comes back to onActivityResult with REQUEST_OVERLAY.
				startActivityForResult(intent,REQUEST_OVERLAY);
			}
			else
			{
				// Overlay already granted goes straight to the runtime permissions without opening
				// the write-settings screen.
				requestPermissionsOrProceed();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// While overlay is still denied, the settings screen is reopened with a toast; once
		// granted, write-settings is asked next if missing.
		if (requestCode == REQUEST_OVERLAY) {
			// SYSTEM_ALERT_WINDOW permission not granted...
			if(!Settings.canDrawOverlays(this))
			{
				checkOverlayPermission();
				Toast.makeText(this, "Please grant permission to use this Application.", Toast.LENGTH_LONG).show();
			}
			else
			{
				if(!Settings.System.canWrite(this))
				{
					requestWriteSettings();
				}
				else
				{
					requestPermissionsOrProceed();
				}
			}
		}
		// Loops the same way for write-settings until it is granted, then moves to the runtime
		// permissions.
		if (requestCode == REQUEST_WRITE_SETTINGS) {
			if (!Settings.System.canWrite(this))
			{
				Toast.makeText(this, "If settings is already enable,Switch it to disable then enable.", Toast.LENGTH_LONG).show();
				requestWriteSettings();
			}
			else
		{
				requestPermissionsOrProceed();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//Here Permission Management Starts
	private void requestPermissionsOrProceed() {
		requestMissingPermissions();
	}


	/**
	 * Collects every entry of permissions not yet granted and requests them under code 10,
	 * returning false; returns true when nothing is missing.
	 */
	private boolean requestMissingPermissions()
	{
		List<String> missingPermissions = new ArrayList<>();

		for(String permission : permissions) 	//Check for permission
		{
			int permissionState = PermissionChecker.checkSelfPermission(this, permission);

			if(permissionState != PackageManager.PERMISSION_GRANTED) {
				missingPermissions.add(permission);
			}
		}

		if(!missingPermissions.isEmpty())//if permission denied
		{

			String[] missing = missingPermissions.toArray(new String[missingPermissions.size()]);
			PermissionHelper.requestPermissions(this, missing, 10);
			return false;
		}
		return true;
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
			case 10:
				Log.w("msg",""+grantResults.length+"---"+permissions.length);
				// Rechecks when fewer results came back than were asked for, or when the first was
				// granted; asking for three and granting only the first requests the other two
				// again, while denying the first of three ends the chain.
				if(grantResults.length < permissions.length || grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					requestMissingPermissions(); //Recheck permission
				}
		}
	}
	private void requestWriteSettings()
	{
		Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,Uri.parse("package:" + getPackageName()));
		startActivityForResult(intent,REQUEST_WRITE_SETTINGS);

	}

	/**
	 * Raw AsyncTask, so parameters and result are cast by hand; doInBackground always returns
	 * null.
	 */
	class LoadAppsTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object[] params) {
			return loadAppList((String[])params);
		}

		@Override
		protected void onPostExecute(Object o) {

			showAppGrid((String)o);
		}

		protected String loadAppList(String... params) {
			if (isNetworkAvailable()) {
				fetchAppList();
			}
			return null;
		}

		protected void showAppGrid(String json) {

			// An empty list leaves the grid without an adapter.
			if(apps.size() > 0){
				AppGridAdapter adapter = new AppGridAdapter(Activity_SplashScreen.this, apps, 0);
				adGrid = (GridView) findViewById(R.id.adGrid);
				adGrid.setAdapter(adapter);
				adGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A tap acts only when the list holds more than one app; it tries the
						// market: scheme first and falls back to the web store page when no app
						// handles it.
						if(apps.size()>1)
                        {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(position).getPackageName().toString())));
                            }catch (ActivityNotFoundException e)
                            {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(position).getPackageName().toString())));
                            }
                        }
					}
				});
			}
		}
	}



}
