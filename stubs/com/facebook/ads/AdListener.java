// Stand-in for the ad service's SDK (not served): an ad that never fills.
package com.facebook.ads;

/**
 * Callbacks of an ad: loaded, clicked, impression logged, or failed (onError).
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
