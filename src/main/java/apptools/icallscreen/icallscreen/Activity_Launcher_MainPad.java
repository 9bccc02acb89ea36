/*
 * Hosts a four-tab phone screen (favorites, recent, contacts and keypad) that swaps one fragment
 * into content_frame and highlights the matching icon, with a banner ad in adView. onCreate
 * restores the last chosen tab from the "activity" key in the "pref" SharedPreferences file, and
 * onClick saves each new choice there so the next launch reopens that tab. A missing key reads as
 * "0" and, like the saved "keypad", falls through to the dial pad. The voicemail row only shows a
 * toast.
 */
package apptools.icallscreen.icallscreen;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import unnamed.BaseActivity;

public class Activity_Launcher_MainPad extends BaseActivity implements View.OnClickListener {
    /**
     * onCreate sets only the chosen icon to its selected image and leaves the other three as the
     * layout defines them. onClick resets all four explicitly.
     */
    ImageView favoritesIcon, recentIcon, contactsIcon, padIcon;
    RelativeLayout favoritesTab, recentTab, contactsTab, padTab, footerLayout;
    private AdView bannerAd;

    @Override
    protected void onDestroy() {
        // The banner is released after the activity's own teardown, and only if it was created.
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pad_launcher);

        // Read before the fragment choice below. The value is "favorites", "recent", "contacts",
        // "keypad" or the default "0", compared case-insensitively.
        String activity = getPreference("activity");

        bannerAd = new AdView(this, getString(R.string.fb_banner_placement), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
        // The banner is added to its container before loadAd, so it holds its place in the layout
        // while the request runs.
        adContainer.addView(bannerAd);
        bannerAd.loadAd();


        RelativeLayout statusbar = (RelativeLayout) findViewById(R.id.statusbar);
        // The status bar strip is hidden on every API level.
        statusbar.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT < 19) {
            statusbar.setVisibility(View.GONE);
        }

        favoritesIcon = (ImageView) findViewById(R.id.fav);
        recentIcon = (ImageView) findViewById(R.id.rec);
        contactsIcon = (ImageView) findViewById(R.id.con);
        padIcon = (ImageView) findViewById(R.id.pad);



        if (activity.equalsIgnoreCase("favorites")) {
            favoritesIcon.setImageResource(R.drawable.ic_favorites_selected);
            Fragment fragment = new Fragment_Favorites();
            // replace swaps out any fragment already in content_frame, including one the system
            // restored after recreation, so only the restored tab's fragment stays.
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } else if (activity.equalsIgnoreCase("recent")) {
            recentIcon.setImageResource(R.drawable.ic_recent_selected);
            Fragment fragment = new Fragment_Recent();
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } else if (activity.equalsIgnoreCase("contacts")) {
            contactsIcon.setImageResource(R.drawable.ic_contacts_selected);
            Fragment fragment = new Fragment_Contacts_List();
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } else {
            // Any other value, including "keypad" and the "0" default on first launch, opens the
            // dial pad.
            Fragment fragment = new Fragment_Dialer_pad();
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            padIcon.setImageResource(R.drawable.ic_kypad_selected);
        }

        favoritesTab = (RelativeLayout) findViewById(R.id.fav_main);
        recentTab = (RelativeLayout) findViewById(R.id.rec_main);
        contactsTab = (RelativeLayout) findViewById(R.id.con_main);
        padTab = (RelativeLayout) findViewById(R.id.pad_main);
        footerLayout = (RelativeLayout) findViewById(R.id.footer);

        favoritesTab.setOnClickListener(this);
        recentTab.setOnClickListener(this);
        contactsTab.setOnClickListener(this);
        padTab.setOnClickListener(this);
        // The voicemail row has no field and shares this click handler.
        findViewById(R.id.voice_main).setOnClickListener(this);

    }

    @SuppressLint({"NewApi", "ResourceAsColor"})
    @Override
    public void onClick(View v) {

        // Each tab branch selects its own icon, resets the other three, saves the tab name and
        // replaces the fragment. Tapping the current tab again still creates a fresh fragment.
        if (v.getId() == R.id.fav_main) {

            favoritesIcon.setImageResource(R.drawable.ic_favorites_selected);
            recentIcon.setImageResource(R.drawable.ic_recent);
            contactsIcon.setImageResource(R.drawable.ic_contacts);
            padIcon.setImageResource(R.drawable.ic_kypad);
            savePreference("activity", "favorites");

            Fragment fragment = new Fragment_Favorites();
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

        } else if (v.getId() == R.id.rec_main) {

            recentIcon.setImageResource(R.drawable.ic_recent_selected);
            favoritesIcon.setImageResource(R.drawable.ic_favorites);
            contactsIcon.setImageResource(R.drawable.ic_contacts);
            padIcon.setImageResource(R.drawable.ic_kypad);
            savePreference("activity", "recent");

            Fragment fragment = new Fragment_Recent();
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

        }
        else if (v.getId() == R.id.con_main) {

            contactsIcon.setImageResource(R.drawable.ic_contacts_selected);
            recentIcon.setImageResource(R.drawable.ic_recent);
            favoritesIcon.setImageResource(R.drawable.ic_favorites);
            padIcon.setImageResource(R.drawable.ic_kypad);
            savePreference("activity", "contacts");


            Fragment fragment = new Fragment_Contacts_List();
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

        }
        else if (v.getId() == R.id.pad_main) {

            padIcon.setImageResource(R.drawable.ic_kypad_selected);
            contactsIcon.setImageResource(R.drawable.ic_contacts);
            recentIcon.setImageResource(R.drawable.ic_recent);
            favoritesIcon.setImageResource(R.drawable.ic_favorites);
            // Stored as "keypad", which onCreate does not match by name, so it reaches the keypad
            // through its default branch.
            savePreference("activity", "keypad");
            Fragment fragment = new Fragment_Dialer_pad();
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

        }

        else if (v.getId() == R.id.voice_main) {

            Toast.makeText(getApplicationContext(), "Your device isn't support voicemail.", 2000).show();

        }

    }

    /**
     * Writes to the same "pref" file that holds the home screen's toggle keys. commit writes
     * before it returns.
     */
    private void savePreference(String key, String value) {
        SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();

    }

    /**
     * Returns "0" when the key was never saved, which sends onCreate to the dial pad.
     */
    private String getPreference(String key) {
        SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
        return settings.getString(key, "0");

    }


}
