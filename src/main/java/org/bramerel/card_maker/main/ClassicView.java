/*
 * ImageView that, after drawing its normal content, draws either a text string or two bitmaps at
 * the top-left corner. In bitmap mode the background is drawn first so the overlay sits on top;
 * the showText flag chooses the mode.
 */
package org.bramerel.card_maker.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClassicView extends ImageView {

    public Bitmap overlayBitmap, backgroundBitmap;

    private Paint textPaint;
    private String text;
    private boolean showText;
    private boolean enabled;

    public ClassicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    Matrix touchMatrix = new Matrix();
    protected boolean isDragging = false, isZooming = false;
    final int MODE_NONE = 0;
    final int MODE_DRAG = 1;
    final int MODE_ZOOM = 2;
    int mode = MODE_NONE;
    float oldDist = 0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float scale = 1;
    float[] lastEvent = null;
    protected int activePointerId = -1;

    private float maxScale = 100f;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.showText) {
            canvas.save();
            // The x position centers a span as wide as the background bitmap, so backgroundBitmap
            // must be non-null in text mode. Example: a canvas 800 px wide and a bitmap 600 px
            // wide give x = 400 - 300 = 100; y, half the canvas height, is the text baseline.
            canvas.drawText(this.text, (canvas.getWidth() / 2) - (backgroundBitmap.getWidth() / 2), (canvas.getHeight() / 2), this.textPaint);
            canvas.restore();
        } else {
            if (this.backgroundBitmap != null) {

                canvas.drawBitmap(this.backgroundBitmap, 0f, 0f, null);
            }

            if (this.overlayBitmap != null) {

                canvas.drawBitmap(this.overlayBitmap, 0f, 0f, null);
            }
        }
    }

    /**
     * Only records the flag in a private field; the superclass method is not called, so the view's
     * own enabled state does not change.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
