/*
 * Builds a rectangular button on top of the Button base class. initDefaults sets the minimum size
 * and background drawable, then defers to the superclass defaults. setAttributes reads background,
 * text, text colour and text size from the XML attributes. When text is present it adds a centred,
 * bold, white child TextView with a leading icon. onDraw paints an inset ripple bitmap over the
 * normal drawing for as long as rippleX is not -1.
 */
package org.bramerel.card_maker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

public class ButtonRectangle2 extends Button {

    TextView label;

    public ButtonRectangle2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    @Override
    protected void initDefaults() {
        // These are assigned before super.initDefaults() so they are already in place when the
        // superclass defaults run.
        minWidth = 80;
        minHeight = 36;
        background = R.drawable.background_button_rectangle;
        super.initDefaults();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw the ripple while a touch is active
        if (rippleX != -1) {
            // The source rectangle is 6dp narrower and 7dp shorter than the view, and the
            // destination is also inset 6dp on the left and top. The bitmap is therefore scaled
            // into a smaller frame. For example, at 1px per dp a 100px-wide view maps source
            // columns 0–94 onto destination 6–94.
            canvas.drawBitmap(makeRippleBitmap(), new Rect(0, 0, getWidth() - DensityUtil.dpToPx(6, getResources()), getHeight() - DensityUtil.dpToPx(7, getResources())), new Rect(DensityUtil.dpToPx(6, getResources()), DensityUtil.dpToPx(6, getResources()), getWidth() - DensityUtil.dpToPx(6, getResources()), getHeight() - DensityUtil.dpToPx(7, getResources())), null);
            // Requesting another draw keeps the ripple animating frame after frame until rippleX
            // returns to -1.
            invalidate();
        }
    }

    @Override
    protected void setAttributes(AttributeSet attrs) {
        // A resource reference takes priority. -1 is the sentinel for no reference, and only then
        // is an inline colour integer tried.
        int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
        if (id != -1)
            setBackgroundColor(getResources().getColor(id));
        else {
            background = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", -1);
            if (background != -1)
                setBackgroundColor(background);
        }

        String padding = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "padding");

        // As with the background, a string resource wins over literal text. If neither is present,
        // text stays null.
        int textId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);

        String text;
        if (textId != -1)
            text = getResources().getString(textId);
        else
            text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");

        // With no text, no label is created, and text colour, text size and the icon are all
        // skipped.
        if (text != null) {
            label = new TextView(getContext());
            label.setText(text);
            label.setTextColor(Color.WHITE);
            label.setTextSize(14);
            label.setGravity(Gravity.CENTER);
            label.setTypeface(null, Typeface.BOLD);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The label's layout params centre it within this view.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            label.setLayoutParams(params);
            addView(label);

            // The text colour uses the same order as the background: a colour resource first, then
            // an inline integer, with -1 meaning absent.
            int textColorId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", -1);
            if (textColorId != -1) {
                label.setTextColor(getResources().getColor(textColorId));
            } else {
                int textColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textColor", -1);
                if (textColor != -1)
                    label.setTextColor(textColor);
            }

            // getDimension returns the size already converted to pixels, so 16sp at a scale of 2
            // yields 32. It returns -1 when the attribute is missing.
            TypedArray array = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize});
            float raw = array.getDimension(0, -1);
            array.recycle();
            if (raw != -1) {
                // The unit is given as pixels so the already converted size is not scaled a second
                // time.
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, raw);
            }

            // The icon sits to the left of the text at its intrinsic size.
            label.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_image_24dp), null, null, null);
        }

        // rippleSpeed comes from the app namespace and defaults to 6dp expressed in pixels.
        rippleSpeed = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "rippleSpeed", DensityUtil.dpToPx(6, getResources()));
    }
}
