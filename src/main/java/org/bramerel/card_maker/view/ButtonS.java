/*
 * A compat button that applies the class-level typeface when one is set, and forces white text in
 * both constructors.
 */
package org.bramerel.card_maker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import ecards.greetings.wishes.maker.R;

public class ButtonS extends AppCompatButton {

    /**
     * This field is static, so one typeface is shared by every instance. While it is null, the
     * default typeface stays in place.
     */
    protected static Typeface typeface;

    public ButtonS(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public ButtonS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    private void applyStyle() {
        if (typeface != null)
            setTypeface(TextS.typeface);

        setTextColor(getResources().getColor(R.color.White));
    }

}
