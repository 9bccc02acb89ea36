// Stand-in for the ad service's SDK (not served): an ad that never fills.
package com.facebook.ads;

import android.content.Context;

/**
 * Full-screen ad. Loading never fills here, so isAdLoaded() stays false and show() does nothing.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public void destroy() {
        listener = null;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
