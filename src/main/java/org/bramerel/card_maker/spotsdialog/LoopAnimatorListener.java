/*
 * Replays a group of animators without end: each run wraps them in a new AnimatorSet that plays
 * them together with this listener attached, and the end of one run starts the next.
 */
package org.bramerel.card_maker.spotsdialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

public class LoopAnimatorListener extends AnimatorListenerAdapter {
    private Animator[] animators;
    private boolean cancelled = false;

    public LoopAnimatorListener(Animator[] animators) {
        this.animators = animators;
    }

    private void playAnimators() {
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(animators);
        animationSet.addListener(this);
        animationSet.start();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            playAnimators();
        }
    }

    public void start() {
        playAnimators();
    }

    /**
     * Stops only the next repeat; a run already playing finishes, and the flag is never reset.
     */
    public void cancel() {
        cancelled = true;
    }
}
