/*
 * FrameLayout that only records how many spots a progress animation should show, read once from
 * XML attributes at construction; SpotsDialog reads it with getSpotsCount and adds the spot views
 * itself.
 */
package org.bramerel.card_maker.spotsdialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ecards.greetings.wishes.maker.R;

public class ProgressLayout extends FrameLayout {
    private int spotsCount;

    /**
     * The shorter constructors chain into the three-argument one, so the count is read once
     * whichever constructor is used.
     */
    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument form forwards defStyleRes, so a style resource can supply the count.
     */
    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads the Dialog styleable's DialogSpotCount as the spot count; the count is 5 when that
     * attribute is not set.
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Dialog, defStyleAttr, defStyleRes);
        spotsCount = a.getInt(R.styleable.Dialog_DialogSpotCount, 5);
        a.recycle();
    }

    public int getSpotsCount() {
        return spotsCount;
    }
}
