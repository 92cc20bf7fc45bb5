/*
 * Resizes its text on every change of size or content. Each time, it binary-searches for the
 * largest size whose wrapped layout fits the inner box, then caps the result at the size first set
 * from the layout. The search is static and public, so AutofitTextRel's text view reuses it
 * without this cap.
 */
package org.bramerel.card_maker.textDecorator.textmodule;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * An EditText whose text shrinks as it grows, so that all of it stays inside the field. The size
 * set in the layout is the largest it uses.
 */
public class AutoFitEditText extends AppCompatEditText {
    private final float maxTextSize;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once, before any fitting has shrunk the text, so it stays the ceiling.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fitText();
    }

    private void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Skips calls that come before layout, when the box is still 0 wide. It also skips calls
        // from the super constructor, where maxTextSize still reads 0.
        if (width > 0 && height > 0 && maxTextSize > 0) {
            float size = fitTextSize(getPaint(), getText(), width, height);
            // Each call measures from the same paint, so a shorter text grows back, up to the
            // ceiling.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(size, maxTextSize));
        }
    }

    /**
     * The largest text size, in pixels, at which the text wrapped to the width is no taller than
     * the height, searched between 1 px and the height.
     */
    public static float fitTextSize(TextPaint paint, CharSequence text, int width, int height) {
        // A copy, so the trial sizes never touch the view's own paint.
        TextPaint probe = new TextPaint(paint);
        float low = 1;
        float high = height;
        // The range halves each pass. For a height of 100 it starts at 1..100 and ends in about 8
        // passes, once the gap is at most half a pixel.
        while (high - low > 0.5f) {
            float size = (low + high) / 2;
            probe.setTextSize(size);
            StaticLayout layout = new StaticLayout(text, probe, width, Layout.Alignment.ALIGN_NORMAL,
                    1.0f, 0.0f, true);
            // The layout wraps the text at the given width. A size fits when the wrapped height is
            // no taller than the box.
            if (layout.getHeight() <= height) {
                low = size;
            } else {
                high = size;
            }
        }
        // low always holds a size that fit, or 1 px when nothing fits.
        return low;
    }
}
