// Stand-in for the ad service's SDK (not served): an ad that never fills.
package com.facebook.ads;

import android.content.Context;

/**
 * Full-screen ad. a() loads, which never fills here, so c() (is loaded) stays false and d()
 * (show) does nothing; b() destroys.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public void b() {
        listener = null;
    }

    public boolean c() {
        return false;
    }

    public void d() {
    }
}
