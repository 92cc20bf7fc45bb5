/*
 * A TextView that sets one of four Roboto typefaces bundled under assets/fonts, chosen by the
 * customFont attribute in XML. Both constructors apply the font right after the superclass is
 * built. Only the layout-inflation constructors are declared, so the view cannot be built from
 * code with a Context alone.
 */
package org.bramerel.card_maker.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ecards.greetings.wishes.maker.R;

public class RobotoFontTextView extends AppCompatTextView {
    public RobotoFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context, attrs);
    }

    public RobotoFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    void applyFont(Context context, AttributeSet attrs) {

        Resources resources = context.getResources();
        TypedArray typeArray = null;
        try {
            typeArray = getContext().obtainStyledAttributes(attrs, R.styleable.CardsCustomFont);

            // index of the font name attribute
            String value = typeArray.getString(R.styleable.CardsCustomFont_customFont);

            if (value != null) {
                Typeface typeface = null;
                // Matching is case-insensitive against string resources, so the XML value must
                // equal the text of font_bold, font_regular, font_medium or font_italic. Each view
                // loads its Typeface from assets anew.
                if (value.equalsIgnoreCase(resources.getString(R.string.font_bold))) {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoBold.ttf");
                } else if (value.equalsIgnoreCase(resources.getString(R.string.font_regular))) {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoRegular.ttf");
                } else if (value.equalsIgnoreCase(resources.getString(R.string.font_medium))) {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoMedium.ttf");
                }else if (value.equalsIgnoreCase(resources.getString(R.string.font_italic))) {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoItalic.ttf");
                }

                // A value that matches none of the four leaves typeface null, and the text keeps
                // the platform default face.
                setTypeface(typeface, Typeface.NORMAL);
            }

        } finally {
            if (typeArray != null) {
                typeArray.recycle();
            }
        }
    }
}
