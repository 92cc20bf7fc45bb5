/*
 * Base for ripple buttons: touch events set the ripple centre and starting radius, and each
 * makeRippleBitmap call draws one frame and advances it. The constructor calls initDefaults and
 * then setAttributes, so subclass overrides run before the subclass's own field initializers. A
 * subclass must assign minWidth, minHeight and background in its initDefaults before calling this
 * one.
 */
package org.bramerel.card_maker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A flat button with a ripple: a touch starts a circle at the finger that grows by rippleSpeed
 * each frame until it covers the button. Subclasses set the sizes and background in initDefaults
 * and read their XML attributes in setAttributes.
 */
public abstract class Button extends CustomView {

    // Minimum size in dp
    int minWidth;
    int minHeight;
    // Default background drawable, used when the layout gives none
    int background;
    /**
     * Pixels added to the radius per drawn frame.
     */
    float rippleSpeed = 12f;
    // -1 while no ripple is running
    float rippleX = -1;
    float rippleY = -1;
    float radius = -1;
    int rippleColor = 0x40FFFFFF;

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        initDefaults();
        setAttributes(attrs);
    }

    protected void initDefaults() {
        // While minWidth is still 0 this sets no minimum; at density 2, a minWidth of 80 gives 160
        // px.
        setMinimumWidth(DensityUtil.dpToPx(minWidth, getResources()));
        setMinimumHeight(DensityUtil.dpToPx(minHeight, getResources()));
        // A background given by the layout wins over the default.
        if (getBackground() == null && background != 0) {
            setBackgroundResource(background);
        }
    }

    protected abstract void setAttributes(AttributeSet attrs);

    /**
     * A release inside the button clicks it at once; the ripple keeps growing until it is done.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets the parent handle touches while the button is disabled.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rippleX = event.getX();
                rippleY = event.getY();
                // The ripple starts at a third of the height, for example 16 px on a 48 px button.
                radius = getHeight() / 3f;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                rippleX = -1;
                radius = -1;
                invalidate();
                break;
            default:
                break;
        }
        // Consuming every event keeps the up and cancel events coming to this view.
        return true;
    }

    /**
     * Draws the ripple at its current size and grows it for the next frame; once it is wider than
     * the button, rippleX goes back to -1.
     */
    public Bitmap makeRippleBitmap() {
        // The bitmap is 6 dp narrower and 7 dp shorter than the view, and never smaller than 1x1.
        Bitmap output = Bitmap.createBitmap(Math.max(1, getWidth() - DensityUtil.dpToPx(6, getResources())),
                Math.max(1, getHeight() - DensityUtil.dpToPx(7, getResources())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(rippleColor);
        canvas.drawCircle(rippleX, rippleY, radius, paint);
        radius += rippleSpeed;
        // Example: width 200, start 16, speed 12: frames draw at 16, 28 … 196, then 208 exceeds
        // 200 and the ripple ends after 16 frames.
        if (radius > getWidth()) {
            rippleX = -1;
            rippleY = -1;
            radius = -1;
        }
        return output;
    }
}
