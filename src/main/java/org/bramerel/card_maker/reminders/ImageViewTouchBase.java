/*
 * Shows a bitmap in a matrix-driven ImageView so the picture can be fitted, zoomed, panned and
 * recentred. The displayed transform is always baseMatrix followed by suppMatrix. onLayout
 * rebuilds baseMatrix to fit the rotated bitmap, while zoomAround and panBy change only
 * suppMatrix, so the user's zoom survives a relayout. setImageBitmap stores the bitmap in
 * bitmapHolder, which the fit and centring steps read. zoomTo and the back key both go through
 * zoomAround, which caps the scale at maxScale and then recentres.
 */
package org.bramerel.card_maker.reminders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.bramerel.card_maker.utils.RotatableBitmap;

abstract class ImageViewTouchBase extends ImageView {
    /**
     * These hold the last bounds passed to onLayout; width and height stay -1 until the first
     * layout.
     */
    int left;
    int right;
    int top;
    int bottom;
    protected Matrix baseMatrix = new Matrix();
    protected Matrix suppMatrix = new Matrix();
    float maxScale;
    int width = -1;
    int height = -1;
    protected Handler handler = new Handler();
    private final Matrix displayMatrix = new Matrix();
    private Runnable pendingRunnable = null;
    private BitmapChangeListener bitmapChangeListener;
    /**
     * This scratch buffer is reused by getMatrixValue, so each read overwrites the previous
     * values.
     */
    private final float[] matrixValues = new float[9];
    protected final RotatableBitmap bitmapHolder = new RotatableBitmap(null);

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initScaleType();
    }

    private void fitBitmapInto(RotatableBitmap bitmapHolder, Matrix matrix) {
        float viewWidth = this.getWidth();
        float viewHeight = this.getHeight();
        float w = bitmapHolder.getRotatedWidth();
        float h = bitmapHolder.getRotatedHeight();
        matrix.reset();
        // fit inside the view, never scaling up by more than 2x
        float scale = Math.min(Math.min(viewWidth / w, 2.0F), Math.min(viewHeight / h, 2.0F));
        // Rotation comes before scale and translate so that the fit works on the rotated width and
        // height.
        matrix.postConcat(bitmapHolder.getRotationMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - w * scale) / 2.0F, (viewHeight - h * scale) / 2.0F);
    }

    private void initScaleType() {
        this.setScaleType(ScaleType.MATRIX);
    }

    private void setBitmapWithRotation(final Bitmap bm, final int rotation) {
        super.setImageBitmap(bm);
        Drawable d = this.getDrawable();
        if (d != null) {
            d.setDither(true);
        }

        Bitmap old = bitmapHolder.getBitmap();
        this.bitmapHolder.setBitmap(bm);
        this.bitmapHolder.setRotation(rotation);
        // The listener hears about the previous bitmap only when one existed and a different
        // bitmap replaced it, so setting the same bitmap twice reports nothing.
        if (old != null && old != bm && this.bitmapChangeListener != null) {
            this.bitmapChangeListener.onBitmapReplaced(old);
        }

    }

    protected float getMatrixScaleX(Matrix matrix) {
        return this.getMatrixValue(matrix, 0);
    }

    protected float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(this.matrixValues);
        return this.matrixValues[valueIndex];
    }


    protected void zoomTo(float scale) {

        float cx = this.getWidth() / 2.0F;
        float cy = this.getHeight() / 2.0F;
        this.zoomAround(scale, cx, cy);
    }

    protected void panBy(float dx, float dy) {
        this.suppMatrix.postTranslate(dx, dy);
    }

    protected void zoomAround(float scale, float cx, float cy) {
        // Example: with maxScale 2, a current scale of 1.5 and a request for 3, s becomes 2 and
        // suppMatrix is scaled by 2/1.5 ≈ 1.33 about (cx, cy), which gives an absolute scale of 2.
        float s = scale > this.maxScale ? this.maxScale : scale;
        float deltaScale = s / this.getScale();
        this.suppMatrix.postScale(deltaScale, deltaScale, cx, cy);
        this.setImageMatrix(this.getImageViewMatrix());
        this.centerImage(true, true);
    }

    protected void centerImage(boolean horizontal, boolean vertical) {
        if (this.bitmapHolder.getBitmap() != null) {
            Matrix m = this.getImageViewMatrix();
            // The bitmap bounds are mapped through the full display matrix, so rect holds where
            // the image actually sits on screen.
            RectF rect = new RectF(0.0F, 0.0F, this.bitmapHolder.getBitmap().getWidth(), this.bitmapHolder.getBitmap().getHeight());
            m.mapRect(rect);
            float height = rect.height();
            float width = rect.width();
            float deltaX = 0.0F;
            float deltaY = 0.0F;
            float viewHeight;
            float viewWidth;
            if (vertical) {
                viewHeight = this.getHeight();
                // Example: a view height of 1000 and an image height of 800 with its top at 50
                // give deltaY = 100 - 50 = 50, which centres it. An image taller than the view is
                // only moved to close a gap at the top or bottom.
                if (height < viewHeight) {
                    deltaY = (viewHeight - height) / 2.0F - rect.top;
                } else if (rect.top > 0.0F) {
                    deltaY = -rect.top;
                } else if (rect.bottom < viewHeight) {
                    deltaY = this.getHeight() - rect.bottom;
                }

                if (horizontal) {
                    viewWidth = this.getWidth();
                    if (width < viewWidth) {
                        deltaX = (viewWidth - width) / 2.0F - rect.left;
                    } else if (rect.left > 0.0F) {
                        deltaX = -rect.left;
                    } else if (rect.right < viewWidth) {
                        deltaX = viewWidth - rect.right;
                    } else {
                        deltaX = 0.0F;
                    }
                }

                // Only the vertical offset is applied here; the horizontal one follows below.
                this.panBy(0.0F, deltaY);
                this.setImageMatrix(this.getImageViewMatrix());
            }

            if (horizontal) {
                viewWidth = this.getWidth();
                // The same rule applies across the width; a vertical pan leaves rect.left and
                // rect.right unchanged, so rect, mapped before that pan, still gives the right
                // edges.
                if (width < viewWidth) {
                    deltaX = (viewWidth - width) / 2.0F - rect.left;
                } else if (rect.left > 0.0F) {
                    deltaX = -rect.left;
                } else if (rect.right < viewWidth) {
                    deltaX = viewWidth - rect.right;
                }
            }

            this.panBy(deltaX, 0.0F);
            this.setImageMatrix(this.getImageViewMatrix());
        }
    }

    protected Matrix getImageViewMatrix() {
        this.displayMatrix.set(this.baseMatrix);
        this.displayMatrix.postConcat(this.suppMatrix);
        return this.displayMatrix;
    }

    protected float getScale() {

        // Only the X scale of suppMatrix is read, so this measures the user's zoom relative to the
        // fitted baseMatrix: 1 means no extra zoom.
        return this.getMatrixScaleX(this.suppMatrix);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else if (this.getScale() <= 1.0F) {
            return super.onKeyDown(keyCode, event);
        } else {
            this.zoomTo(1.0F);
            return true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.width = right - left;
        this.height = bottom - top;
        // The pending task is cleared before it runs, so it fires at most once even if it triggers
        // another layout.
        Runnable r = this.pendingRunnable;
        if (r != null) {
            this.pendingRunnable = null;
            r.run();
        }

        Bitmap bitmap = this.bitmapHolder.getBitmap();
        if (bitmap != null) {
            // baseMatrix is rebuilt on every layout because the fit depends on the current view
            // size.
            this.fitBitmapInto(this.bitmapHolder, this.baseMatrix);
            this.setImageMatrix(this.getImageViewMatrix());
        }

    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Plain bitmaps are stored with no rotation.
        this.setBitmapWithRotation(bitmap, 0);
    }

    public interface BitmapChangeListener {
        void onBitmapReplaced(Bitmap bitmap);
    }
}
