/*
 * Shows a pulsing busy indicator over an activity's whole window. The constructor inflates the
 * indicator layout and attaches it, hidden, to the window's root view. show makes it visible and
 * starts a looping scale animation on its icon, and hide takes it out of the layout again.
 */
package org.bramerel.card_maker.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import ecards.greetings.wishes.maker.R;

import org.bramerel.card_maker.utils.AppUtils;

public class ProgressIndicator {

    private Context context;
    private View indicatorView;

    /**
     * context must be an Activity, since it is cast to one to find the root view and to get the
     * inflater.
     */
    public ProgressIndicator(Context context, long delay) {
        this.context = context;
        ViewGroup rootView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content).
                getRootView();
        indicatorView = ((Activity) context).getLayoutInflater().inflate(R.layout.animated_progess_indicator,
                null);
        rootView.addView(indicatorView);
        hide();
    }

    public void show() {
        // Without a network connection show does nothing, so the indicator stays hidden.
        if (AppUtils.isNetworkAvailable(context.getApplicationContext())) {
            // An indicator that is already visible is skipped, so repeated calls do not restart
            // the animation.
            if (indicatorView.getVisibility() != View.VISIBLE) {
                indicatorView.setVisibility(View.VISIBLE);
                startBreathingAnimation(indicatorView.findViewById(R.id.animated_progress_indicator_icon_breather));
            }
        }
    }

    public void hide() {
        indicatorView.setVisibility(View.GONE);
    }

    private void startBreathingAnimation(View view) {
        // Scales from half to full size around the view's centre; with REVERSE and INFINITE, each
        // 1 s pass grows and then shrinks without end.
        Animation animation = new ScaleAnimation(
                0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000L);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });

        view.setAnimation(animation);
    }

}
