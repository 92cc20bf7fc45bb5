/*
 * A compat text view that applies the shared static typeface when one is set, and forces white
 * text in both constructors.
 */
package org.bramerel.card_maker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ecards.greetings.wishes.maker.R;

public class TextS extends AppCompatTextView {

    /**
     * This is static and shared by all instances. It is read at construction, so it must be set
     * before views are inflated for them to use it.
     */
    protected static Typeface typeface;

    public TextS(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public TextS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    private void applyStyle() {
        if (typeface != null)
            setTypeface(typeface);

        setTextColor(getResources().getColor(R.color.White));
    }

}
