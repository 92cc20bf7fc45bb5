/*
 * Rotates a view about its horizontal center line over 300 ms with an accelerate-decelerate curve.
 * initialize, which Animation calls before the first frame, sets the pivot to the view's center
 * and creates the Camera that applyTransformation uses on each frame. From halfway on, both given
 * views are made visible.
 */
package org.bramerel.card_maker.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipXAnimation extends Animation {
    private Camera camera;

    private View backView;
    private View frontView;

    private float pivotY;
    private float pivotX;

    public FlipXAnimation(View fromView, View toView) {
        frontView = fromView;
        backView = toView;

        setDuration(300);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The two PI factors cancel, leaving interpolatedTime * 180 degrees. Past halfway 180 is
        // subtracted, so 0.25 gives 45 and 0.75 gives -45.
        float degreeRotate = (float) (Math.PI * interpolatedTime * 180 / Math.PI);

        if (interpolatedTime >= 0.5f) {
            degreeRotate -= 180;

            frontView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.VISIBLE);
        }


        final Matrix matrix = transformation.getMatrix();

        camera.save();
        camera.rotateX(degreeRotate);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        pivotX = width / 2;
        pivotY = height / 2;

        camera = new Camera();
    }
}
