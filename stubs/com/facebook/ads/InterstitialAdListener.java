// Stand-in for the ad service's SDK (not served): an ad that never fills.
package com.facebook.ads;

/**
 * Adds d (displayed) and e (dismissed) to the ad callbacks.
 */
public interface InterstitialAdListener extends AdListener {
    void d(Ad ad);

    void e(Ad ad);
}
