// Stand-in for the ad service's SDK (not served): an ad that never fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Banner ad view. Loading never fills here, so the view stays empty.
 */
public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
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
}
