// Stand-in for the ad service's SDK (not served): an ad that never fills.
package com.facebook.ads;

/**
 * An ad of any kind, as its listeners receive it.
 */
public interface Ad {
}
