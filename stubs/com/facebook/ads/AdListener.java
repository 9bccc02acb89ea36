// Stand-in for the ad service's SDK (not served): an ad that never fills.
package com.facebook.ads;

/**
 * Callbacks of an ad: a loaded, b clicked, c impression logged, onError failed.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);
}
