/*
 * Wraps a TextView's text in a SpannableString, adds one SpecSpan for each match of each spec's
 * text in the order the specs were added, then installs a TouchHandler as the movement method. The
 * handler finds the span under a touch and marks it pressed, so its draw state switches to the
 * highlight colours. On release it fires the spec's open listener, or, once the long-press timeout
 * passes with the finger still down, its press listener.
 */
package unnamed;

import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks each spec's text in a TextView with a span in the spec's colours and underline, and
 * sends a tap on it to the spec's OpenListener, a long press to its PressListener.
 */
public class ViewHighlighter {
    private final TextView view;
    private final List<ConsentSpec> specs = new ArrayList<>();

    private ViewHighlighter(TextView view) {
        this.view = view;
    }

    public static ViewHighlighter on(TextView view) {
        return new ViewHighlighter(view);
    }

    public ViewHighlighter addSpec(ConsentSpec spec) {
        specs.add(spec);
        return this;
    }

    /** Marks every occurrence of each spec's text and sets the touch handling. */
    public void apply() {
        SpannableString text = new SpannableString(view.getText());
        for (ConsentSpec spec : specs) {
            // The next search starts just past the current match, so for "aa" in "aaaa" the spans
            // cover 0–2 and 2–4, never 1–3.
            for (int at = text.toString().indexOf(spec.text); at >= 0;
                 at = text.toString().indexOf(spec.text, at + spec.text.length())) {
                text.setSpan(new SpecSpan(spec), at, at + spec.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(text);
        // ClickableSpans in a TextView get no taps without a LinkMovementMethod, which this
        // subclass is.
        view.setMovementMethod(new TouchHandler());
    }

    static class SpecSpan extends ClickableSpan {
        final ConsentSpec spec;
        boolean pressed;

        SpecSpan(ConsentSpec spec) {
            this.spec = spec;
        }

        @Override
        public void onClick(View widget) {
            if (spec.openListener != null) {
                spec.openListener.onOpen(spec.text);
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(pressed ? spec.highlightedTextColor : spec.textColor);
            paint.setUnderlineText(spec.underlined);
            int color = spec.highlightedTextColor;
            // The pressed background keeps the highlight colour's RGB and takes its alpha from
            // highlightAlpha; 0.2 gives round(51.0) = 51 of 255.
            paint.bgColor = pressed ? Color.argb(Math.round(255 * spec.highlightAlpha),
                    Color.red(color), Color.green(color), Color.blue(color)) : Color.TRANSPARENT;
        }
    }

    /** A tap on a span opens it; holding it for the long-press time presses it instead. */
    static class TouchHandler extends LinkMovementMethod {
        /**
         * The span under the current gesture, or null; the delayed long-press check compares
         * against it to tell whether the same press is still going.
         */
        SpecSpan touched;
        boolean longPressed;

        @Override
        public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                touched = spanAt(widget, buffer, event);
                if (touched != null) {
                    final SpecSpan span = touched;
                    span.pressed = true;
                    longPressed = false;
                    widget.invalidate();
                    widget.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Once the finger lifts, or a later gesture lands on another span,
                            // touched no longer matches and the long press is dropped.
                            if (touched == span && span.spec.pressListener != null) {
                                longPressed = true;
                                span.spec.pressListener.onPress(span.spec.text);
                            }
                        }
                    }, ViewConfiguration.getLongPressTimeout());
                    return true;
                }
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && touched != null) {
                // A long press that already fired suppresses the tap; CANCEL only clears the
                // pressed state.
                if (action == MotionEvent.ACTION_UP && !longPressed) {
                    touched.onClick(widget);
                }
                touched.pressed = false;
                touched = null;
                widget.invalidate();
                return true;
            }
            // Touches that miss every span, and moves during a press, go on to LinkMovementMethod.
            return super.onTouchEvent(widget, buffer, event);
        }

        private static SpecSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
            Layout layout = widget.getLayout();
            if (layout == null) {
                return null;
            }
            // Converts to layout coordinates: a touch at x 50 on a view with 10 px left padding
            // and no scroll lands at 40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            SpecSpan[] spans = buffer.getSpans(offset, offset, SpecSpan.class);
            return spans.length > 0 ? spans[0] : null;
        }
    }
}
