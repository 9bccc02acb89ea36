// Stand-in for the ad service's SDK (not served): an ad that never fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Renders a loaded native ad; with no ad ever filled, the view is empty.
 */
public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd ad, Type type) {
        return new View(context);
    }
}
