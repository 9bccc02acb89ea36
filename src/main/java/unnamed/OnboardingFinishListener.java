package unnamed;

/**
 * Told when the user moves past the last onboarding slide.
 */
public interface OnboardingFinishListener {
    void onFinish();
}
