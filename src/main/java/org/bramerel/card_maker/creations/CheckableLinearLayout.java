/*
 * Linear layout that carries a checked flag, so rows built from it can show that they are
 * selected. The flag is added to the drawable state as state_checked and also swaps the background
 * between a selected border drawable and a plain one.
 */
package org.bramerel.card_maker.creations;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import ecards.greetings.wishes.maker.R;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private boolean checked = false;
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so state_checked can be merged in without growing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        return drawableState;
    }

    public void setChecked(boolean isChecked) {
        if (isChecked != checked) {
            checked = isChecked;
            refreshDrawableState();
        }
        // The background is replaced on every call, even when the flag did not change.
        Resources resources;
        int backgroundId;
        if (isChecked) {
            resources = getResources();
            backgroundId = R.drawable.border_creations;
        } else {
            resources = getResources();
            backgroundId = R.drawable.border_bg;
        }
        setBackgroundDrawable(resources.getDrawable(backgroundId));
    }

    public void toggle() {
        setChecked(!checked);
    }
}
