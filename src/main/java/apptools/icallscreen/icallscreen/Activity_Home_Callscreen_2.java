/*
 * Shows a home screen with three animated GIF tiles, two on/off image toggles and a native ad, and
 * sends each navigation tap through an interstitial ad before opening the next screen. onCreate
 * starts both ads loading, decodes the GIFs from assets, wires the toggles and then paints each
 * toggle from its stored value. The toggles keep their state as "Yes"/"No" strings under
 * "in_Enable" and "out_Enable" in the "pref" SharedPreferences file; a missing key reads as "0"
 * and counts as enabled. gosetTheme, goSetRing and goSetting share one interstitial: if it is
 * loaded they show it and open their screen when it is dismissed, otherwise they open the screen
 * at once.
 */
package apptools.icallscreen.icallscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

import java.io.IOException;

import pl.droidsonroids.gif.GifImageView;

import unnamed.AssetGifDrawable;
import unnamed.BaseActivity;

public class Activity_Home_Callscreen_2 extends BaseActivity {
    /**
     * One interstitial is shared by the three navigation methods. Each one sets its own listener
     * just before show, so the listener set last decides which screen opens on dismiss. The ad is
     * reloaded after every dismiss so the next tap can show it again.
     */
    private InterstitialAd interstitialAd;
    GifImageView backgroundGif, ringtoneGif, settingGif;
    NativeAd nativeAd;
    ImageView incomingButton, outgoingButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Back closes this screen and opens ExitActivity in its place.
        startActivity(new Intent(Activity_Home_Callscreen_2.this, ExitActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_2);
        // This runs after setContentView because the load callback looks up native_ad_container
        // with findViewById, which needs the layout in place.
        loadNativeAd();

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inst_placement));
        // Loading starts here so the ad may be ready by the time a tile is tapped. Until
        // isAdLoaded reports true, the navigation methods skip the ad and go straight to their
        // screen.
        interstitialAd.loadAd();

        backgroundGif = (GifImageView) findViewById(R.id.main_op_1);
        ringtoneGif = (GifImageView) findViewById(R.id.main_op_2);
        settingGif = (GifImageView) findViewById(R.id.main_op_3);

        // All three GIFs are built before any of them is set. If one asset fails to open, the
        // IOException is printed and none of the tiles get an image.
        try {
            AssetGifDrawable gif1 = new AssetGifDrawable(getAssets(), "mic_gif_background.gif");
            AssetGifDrawable gif2 = new AssetGifDrawable(getAssets(), "mic_gif_ringtone.gif");
            AssetGifDrawable gif3 = new AssetGifDrawable(getAssets(), "mic_setting_gif_icon.gif");
            backgroundGif.setImageDrawable(gif1);
            ringtoneGif.setImageDrawable(gif2);
            settingGif.setImageDrawable(gif3);
        } catch (IOException e) {
            e.printStackTrace();
        }

        incomingButton = (ImageView) findViewById(R.id.frist_img_click);
        outgoingButton = (ImageView) findViewById(R.id.second_img_click);

        incomingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap after install: getPreference returns "0", so this branch saves "No"
                // and swaps in the off image. The next tap reads "No", takes the else branch and
                // shows on again.
                if (getPreference("in_Enable").equalsIgnoreCase("Yes") || getPreference("in_Enable").equalsIgnoreCase("0")) {

                    // Both the image and the background are cleared before the new resource is
                    // set, so nothing from the earlier state stays behind the selector image.
                    incomingButton.setImageDrawable(null);
                    incomingButton.setBackground(null);
                    incomingButton.setImageResource(R.drawable.incoming_selecter_off);
                    // "Yes" and the unset default "0" both show on, so either is saved as "No".
                    savePreference("in_Enable", "No");
                } else {
                    incomingButton.setImageDrawable(null);
                    incomingButton.setBackground(null);
                    // Any stored value other than "Yes" or "0", such as "No", lands in this branch
                    // and ends up saved as "Yes".
                    incomingButton.setImageResource(R.drawable.incoming_selecter_on);
                    if (getPreference("in_Enable").equalsIgnoreCase("Yes")) {
                        savePreference("in_Enable", "No");
                    } else {
                        savePreference("in_Enable", "Yes");
                    }
                }

            }
        });

        outgoingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same scheme as the incoming toggle, for "out_Enable": "Yes" or the missing-key
                // "0" turn it off and save "No", and anything else turns it on and saves "Yes".
                if (getPreference("out_Enable").equalsIgnoreCase("Yes") || getPreference("out_Enable").equalsIgnoreCase("0")) {

                    savePreference("out_Enable", "No");
                    outgoingButton.setImageDrawable(null);
                    outgoingButton.setBackground(null);
                    outgoingButton.setImageResource(R.drawable.outgoing_selecter_off);

                } else {
                    outgoingButton.setImageDrawable(null);
                    outgoingButton.setBackground(null);
                    if (getPreference("out_Enable").equalsIgnoreCase("Yes")) {
                        savePreference("out_Enable", "No");
                    } else {
                        savePreference("out_Enable", "Yes");
                    }
                    outgoingButton.setImageResource(R.drawable.outgoing_selecter_on);
                }

            }
        });

        // The initial paint uses the same rule as the clicks, so a fresh install, where both keys
        // read "0", shows both toggles on.
        if (getPreference("in_Enable").equalsIgnoreCase("Yes") || getPreference("in_Enable").equalsIgnoreCase("0")) {
            incomingButton.setImageDrawable(null);
            incomingButton.setBackground(null);
            incomingButton.setImageResource(R.drawable.incoming_selecter_on);
        } else {
            incomingButton.setImageDrawable(null);
            incomingButton.setBackground(null);
            incomingButton.setImageResource(R.drawable.incoming_selecter_off);
        }

        if (getPreference("out_Enable").equalsIgnoreCase("Yes") || getPreference("out_Enable").equalsIgnoreCase("0")) {
            outgoingButton.setImageDrawable(null);
            outgoingButton.setBackground(null);
            outgoingButton.setImageResource(R.drawable.outgoing_selecter_on);
        } else {
            outgoingButton.setImageDrawable(null);
            outgoingButton.setBackground(null);
            outgoingButton.setImageResource(R.drawable.outgoing_selecter_off);
        }

    }

    /**
     * Requests a native ad. Once it loads, the ad is rendered at the fixed 300 height and appended
     * to native_ad_container. On error nothing is added and the container stays as the layout left
     * it.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.fb_native_placement));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The callback reads the nativeAd field rather than its Ad parameter, so the field
                // must still hold this same ad when loading finishes.
                View adView = NativeAdView.render(Activity_Home_Callscreen_2.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                // addView appends, so each successful load adds one more view to the container.
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Writes one string to the "pref" file. commit writes to disk before returning, and its
     * boolean result is ignored.
     */
    private void savePreference(String key, String value) {
        SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();

    }

    /**
     * Reads from the same "pref" file. A key that was never written returns "0", which the toggle
     * checks treat the same as "Yes".
     */
    private String getPreference(String key) {
        SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
        return settings.getString(key, "0");

    }

    /**
     * If the interstitial is loaded, installs a listener that reloads the ad and opens
     * Activity_Select_Theme only after the ad is dismissed, then shows it. Otherwise the screen
     * opens right away. An error reported to this listener is only logged, so with an ad showing,
     * the screen opens only through dismissal.
     */
    public void gosetTheme(View view) {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("Main", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The reload is requested before the next screen starts, so the ad can be
                    // ready again when the user returns and taps another tile.
                    interstitialAd.loadAd();
                    Log.println(Log.ASSERT, "ad dismiss", "ad dismiss");
                    startActivity(new Intent(Activity_Home_Callscreen_2.this, Activity_Select_Theme.class));
                    Log.e("Main", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("Main", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    Log.println(Log.ASSERT, "ad error", "ad error");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("Main", "Interstitial ad is loaded and ready to be displayed!");
                    Log.println(Log.ASSERT, "ad load", "ad load");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial ad clicked callback
                    Log.d("Main", "Interstitial ad clicked!");
                    Log.println(Log.ASSERT, "ad clicked", "ad clicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Interstitial ad impression logged callback
                    Log.d("Main", "Interstitial ad impression logged!");
                    Log.println(Log.ASSERT, "logged", "logged");
                }
            });
            interstitialAd.show();
        } else {
            startActivity(new Intent(this, Activity_Select_Theme.class));
        }
    }

    /**
     * Same flow as gosetTheme, with Activity_Setring as the target and no logging. This listener
     * replaces whatever an earlier tap installed on the shared ad.
     */
    public void goSetRing(View view) {

        if (interstitialAd.isAdLoaded()) {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    interstitialAd.loadAd();
                    startActivity(new Intent(Activity_Home_Callscreen_2.this, Activity_Setring.class));
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial ad clicked callback

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            interstitialAd.show();
        } else {
            startActivity(new Intent(this, Activity_Setring.class));
        }


    }

    /**
     * Same flow again, targeting Activity_setting, with the same logging as gosetTheme.
     */
    public void goSetting(View view) {

        if (interstitialAd.isAdLoaded()) {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("Main", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    interstitialAd.loadAd();
                    Log.println(Log.ASSERT, "ad dismiss", "ad dismiss");
                    startActivity(new Intent(Activity_Home_Callscreen_2.this, Activity_setting.class));
                    Log.e("Main", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("Main", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    Log.println(Log.ASSERT, "ad error", "ad error");

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("Main", "Interstitial ad is loaded and ready to be displayed!");
                    Log.println(Log.ASSERT, "ad load", "ad load");

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial ad clicked callback
                    Log.d("Main", "Interstitial ad clicked!");
                    Log.println(Log.ASSERT, "ad clicked", "ad clicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Interstitial ad impression logged callback
                    Log.d("Main", "Interstitial ad impression logged!");
                    Log.println(Log.ASSERT, "logged", "logged");

                }
            });
            interstitialAd.show();
        } else {
            startActivity(new Intent(this, Activity_setting.class));
        }

    }

    @Override
    protected void onDestroy() {
        // The interstitial is released before the activity's own teardown runs.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
