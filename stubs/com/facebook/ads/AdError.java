// Stand-in for the ad service's SDK (not served): an ad that never fills.
package com.facebook.ads;

/**
 * Why an ad did not load; getErrorMessage() is its message.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
