package unnamed;

import java.io.Serializable;

/**
 * One onboarding slide: title, description, background colour, its main icon and its bar icon.
 */
public class OnboardingPage implements Serializable {
    final String title;
    final String description;
    final int backgroundColor;
    final Icon contentIcon;
    final Icon barIcon;

    public OnboardingPage(String title, String description, int backgroundColor, Icon contentIcon, Icon barIcon) {
        this.title = title;
        this.description = description;
        this.backgroundColor = backgroundColor;
        this.contentIcon = contentIcon;
        this.barIcon = barIcon;
    }
}
