// Stand-in for the ad service's SDK (not served): an ad that never fills.
package com.facebook.ads;

import android.content.Context;

/**
 * Native ad. Loading never fills here: the listener hears onError.
 */
public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }
}
