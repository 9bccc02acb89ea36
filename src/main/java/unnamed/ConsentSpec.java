package unnamed;

/**
 * A piece of text to mark in a TextView (through ViewHighlighter), with its colours, underline
 * and the listeners for a tap and a long press on it.
 */
public class ConsentSpec {

    public interface PressListener {
        /** Called on a long press on the text. */
        void onPress(String text);
    }

    public interface OpenListener {
        /** Called on a tap on the text. */
        void onOpen(String text);
    }

    final String text;
    int textColor;
    int highlightedTextColor;
    float highlightAlpha;
    boolean underlined;
    PressListener pressListener;
    OpenListener openListener;

    public ConsentSpec(String text) {
        this.text = text;
    }

    public ConsentSpec setTextColor(int color) {
        textColor = color;
        return this;
    }

    /** The text colour while the text is pressed. */
    public ConsentSpec setHighlightedTextColor(int color) {
        highlightedTextColor = color;
        return this;
    }

    /** Alpha (0..1) of the background behind the text while it is pressed. */
    public ConsentSpec setHighlightAlpha(float alpha) {
        highlightAlpha = alpha;
        return this;
    }

    public ConsentSpec setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public ConsentSpec setPressListener(PressListener listener) {
        pressListener = listener;
        return this;
    }

    public ConsentSpec setOpenListener(OpenListener listener) {
        openListener = listener;
        return this;
    }
}
