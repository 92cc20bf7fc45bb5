/*
 * A seek bar that works as a colour picker. Its progress runs from 0 to 1791 across seven segments
 * of 256 steps, and each segment blends between two colours. A rounded gradient track matching
 * those segments is rebuilt whenever the view's size changes. User drags and the start and end of
 * tracking recompute the cached currentColor and forward it to the optional listener. Progress set
 * from code does not update the colour.
 */
package org.bramerel.card_maker.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ColorSeekBar extends AppCompatSeekBar implements
        SeekBar.OnSeekBarChangeListener {

    private int currentColor;
    private OnColorChangedListener listener;

    public ColorSeekBar(Context context) {
        super(context);
        init();
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * progress / 256 selects the segment, and progress % 256 ramps one channel within it. For
     * example, 300 lies in segment 1, giving green 44 and blue 211. 1000 lies in segment 3, giving
     * red 232 and green and blue 23. Values outside 0–1791 match no branch and return opaque
     * black.
     */
    private int colorForProgress(int progress) {
        int alpha = 0xff;
        int red = 0x00;
        int green = 0x00;
        int blue = 0x00;

        if (progress < (1 * 256)) {
            blue = progress;
        } else if (progress < (2 * 256)) {
            green = progress % 256;
            blue = 255 - green;
        } else if (progress < (3 * 256)) {
            green = 255;
            blue = progress % 256;
        } else if (progress < (4 * 256)) {
            red = progress % 256;
            blue = 255 - red;
            green = blue;
        } else if (progress < (5 * 256)) {
            red = 255;
            blue = progress % 256;
        } else if (progress < (6 * 256)) {
            red = 255;
            green = progress % 256;
            blue = 255 - green;
        } else if (progress < (7 * 256)) {
            red = 255;
            green = 255;
            blue = progress % 256;
        }

        return Color.argb(alpha, red, green, blue);
    }

    @SuppressWarnings("deprecation")
    private void applyGradient(final int width, final int height) {
        // These eight stops are spaced evenly because positions is null. They match the colours at
        // the segment boundaries: black, blue, green, cyan, red, magenta, yellow and white.
        int[] colors = new int[]{0xFF000000, 0xFF0000FF, 0xFF00FF00,
                0xFF00FFFF, 0xFFFF0000, 0xFFFF00FF, 0xFFFFFF00, 0xFFFFFFFF};

        float[] r;
        // height / 2 uses integer division before widening, so a height of 45 gives radii of 22.
        // Half-height corners give the track rounded ends.
        float v = height / 2;
        r = new float[]{v, v, v, v, v, v, v, v};

        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(r,
                null, null));
        // The gradient spans the full view width, so it must be rebuilt whenever the width
        // changes.
        shape.getPaint().setShader(
                new LinearGradient(0f, 0f, width,
                        0f, colors, null, Shader.TileMode.CLAMP));

        setProgressDrawable(shape);
    }

    private void init() {
        // 1791 is 256 × 7 − 1, so every progress value falls into exactly one of the seven
        // segments.
        setMax(256 * 7 - 1);
        setOnSeekBarChangeListener(this);
    }

    public int getCurrentColor() {
        return currentColor;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes from setProgress are ignored here, so getCurrentColor keeps its last value until
        // the user touches the bar.
        if (fromUser) {
            currentColor = colorForProgress(progress);
            if (listener != null) {
                listener.onColorChanged(seekBar, currentColor, progress);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width is first known here, so the gradient track is built on each resize.
        applyGradient(w, h);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The colour is recomputed from the current progress so the listener receives an
        // up-to-date value even before any drag.
        currentColor = colorForProgress(seekBar.getProgress());
        if (listener != null) {
            listener.onStartTracking(currentColor, seekBar.getProgress());
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        currentColor = colorForProgress(seekBar.getProgress());
        if (listener != null) {
            listener.onStopTracking(currentColor, seekBar.getProgress());
        }
    }

    public void setOnSeekBarColorChangedListener(OnColorChangedListener l) {
        this.listener = l;
    }

    /**
     * The callbacks receive both the colour and the raw progress so callers can restore the
     * position later.
     */
    public interface OnColorChangedListener {
        void onStartTracking(int color, int progress);

        void onStopTracking(int color, int progress);

        void onColorChanged(SeekBar seekBar, int color, int progress);
    }
}
