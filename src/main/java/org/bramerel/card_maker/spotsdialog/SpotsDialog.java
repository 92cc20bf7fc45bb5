/*
 * AlertDialog showing a row of spots that slide across a fixed-width track with staggered starts.
 * onCreate inflates the layout, applies any message and builds the spot views inside
 * ProgressLayout. onStart then makes one animator per spot and loops them through
 * LoopAnimatorListener, and onStop ends the loop after the current run. createSpots must run
 * before createAnimators, because the animator array is sized from the spot count it sets.
 */
package org.bramerel.card_maker.spotsdialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

public class SpotsDialog extends AlertDialog {
    private CharSequence message;
    private SpotView[] spots;
    private LoopAnimatorListener animationListener;
    private int spotsCount;

    public SpotsDialog(Context context, int theme) {
        super(context, theme);
    }

    private Animator[] createAnimators() {
        // The array length and the loop bound agree because createSpots sized spots from this same
        // count.
        Animator[] animators = new Animator[spotsCount];
        for (int i = 0; i < spots.length; i++) {
            Animator animator = ObjectAnimator.ofFloat(spots[i], "xFactor", 0F, 1F);
            animator.setDuration(1500);
            animator.setInterpolator(new SpotInterpolator());
            // Staggers the starts by 150 ms: with 5 spots the last begins at 600 ms and the set
            // ends at 2100 ms, when the loop replays it.
            animator.setStartDelay(150 * i);
            animators[i] = animator;
        }
        return animators;
    }

    private void applyTitle() {
        if (message != null && message.length() > 0) {
            TextView textView = (TextView) findViewById(R.id.spots_title);
            textView.setText(message);
        }
    }

    private void createSpots() {
        ProgressLayout progress = (ProgressLayout) findViewById(R.id.spots_progress);
        spotsCount = progress.getSpotsCount();
        spots = new SpotView[spotsCount];

        int width = getContext().getResources().getDimensionPixelSize(R.dimen.spot_size);
        int length = getContext().getResources().getDimensionPixelSize(R.dimen.progress_width);
        for (int i = 0; i < spots.length; i++) {
            SpotView spot = new SpotView(getContext());
            spot.setBackgroundResource(R.drawable.dmax_spots_spot);
            spot.setTarget(length);
            // Factor -1 parks each spot at minus the track width, off to the left, until its
            // animator moves it.
            spot.setXFactor(-1F);
            progress.addView(spot, width, width);
            spots[i] = spot;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_spots_layout);
        setCanceledOnTouchOutside(false);
        applyTitle();
        createSpots();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Animator[] animators = createAnimators();
        animationListener = new LoopAnimatorListener(animators);
        animationListener.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops only the replays; onStart builds a fresh listener, so reopening the dialog
        // restarts the loop.
        animationListener.cancel();
    }

    /**
     * Kept for onCreate to apply; before the dialog is created no view is looked up, since a lookup
     * would build the window's content too early.
     */
    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        TextView textView = getWindow().peekDecorView() == null
                ? null : (TextView) findViewById(R.id.spots_title);
        if (textView != null) {
            textView.setText(message);
        }
    }
}
