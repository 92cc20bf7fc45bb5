package org.bramerel.card_maker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class PlayGifView2 extends View {
    private int resourceId;
    private Movie movie;
    private int frameTime = 0;
    // to store the animation start time
    private long startTime = 0;

    @SuppressLint("NewApi")
    public PlayGifView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Disable HW-accelerated rendering (required for rendering Movies)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void drawFrame(Canvas canvas) {
        // set the frame time in the movie object
        movie.setTime(frameTime);
        // save the canvas state that restore() below pops
        canvas.save();
        // now draw the frame using the canvas
        movie.draw(canvas, 0, 0);
        // restore the canvas
        canvas.restore();
    }

    private void updateFrameTime() {
        long time = SystemClock.uptimeMillis();
        // A zero start time means no frame has been drawn yet. The first draw fixes the start
        // time.
        if (startTime == 0) {
            startTime = time;
        }
        // Calculate time for next frame to be displayed
        int duration = movie.duration();
        // A zero duration falls back to 1000 ms so the modulo below never divides by zero.
        if (duration == 0) {
            duration = 1000;
        }
        // This loops playback. With a 1200 ms movie and 2500 ms elapsed, the frame time is 100.
        frameTime = (int) ((time - startTime) % duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // nothing to draw until a movie has been set
        if (movie != null) {
            updateFrameTime();
            drawFrame(canvas);
            // Invalidating from onDraw keeps the animation running without a separate timer.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            // The intrinsic movie size is used, and the measure specs are ignored.
            setMeasuredDimension(movie.width(), movie.height());
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(),
                    getSuggestedMinimumHeight());
        }
    }

    public void setImageResource(int resId) {
        this.resourceId = resId;
        InputStream stream = getResources().openRawResource(resourceId);
        movie = Movie.decodeStream(stream);
        try {
            stream.close();
        } catch (IOException ignored) {
        }
        // The layout is requested because the view's size depends on the movie. If decoding yields
        // null, nothing is drawn and the minimum size is used.
        requestLayout();
    }

}
