// Stand-in for the ad service's SDK (not served): an ad that never fills.
package com.facebook.ads;

/**
 * Banner sizes.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
