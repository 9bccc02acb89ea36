// Stand-in for the ad service's SDK (not served): an ad that never fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Banner ad view. a() loads, which never fills here, so the view stays empty; b() destroys.
 */
public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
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
}
