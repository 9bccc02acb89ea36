package unnamed;

import apptools.icallscreen.icallscreen.R;

/**
 * Icons an onboarding slide can show, each with its drawable.
 */
public enum Icon {
    CALL(R.drawable.onboarding_call),
    THEME(R.drawable.onboarding_theme),
    SETTINGS(R.drawable.onboarding_settings),
    SWIPE(R.drawable.onboarding_swipe);

    public final int drawable;

    Icon(int drawable) {
        this.drawable = drawable;
    }
}
