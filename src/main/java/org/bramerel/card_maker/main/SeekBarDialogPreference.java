/*
 * Dialog preference that edits an integer with a SeekBar. The bar works on an offset from
 * minValue: it runs from 0 to maxValue - minValue, and the stored value is progress plus minValue,
 * written only when the positive button closes the dialog. onCreateDialogView sets the bar from
 * the stored value, and onProgressChanged snaps progress to the step and updates the label. The
 * dependency and enabled overrides keep the bar's enabled state in line with the preference.
 */
package org.bramerel.card_maker.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

public class SeekBarDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar = null;
    private int step = 0;
    private int currentValue = 0;
    private int minValue = 0;
    private int maxValue = 100;
    private String unit = null;
    private TextView valueText = null;
    View dialogView;

    public SeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarDialogPreference);

        // Attributes are read by position in the styleable array (1 max, 2 min, 3 step, 4 unit),
        // with defaults 100, 0 and 1.
        maxValue = a.getInteger(1, 100);
        minValue = a.getInteger(2, 0);
        step = a.getInteger(3, 1);
        unit = a.getString(4);

        a.recycle();
    }

    protected void syncSeekBar(View dialog) {
        try {
            getView(null, null);
            seekBar.setProgress(currentValue);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (shouldPersist()) {
                persistInt(currentValue + minValue);
            }
        }
        super.onClick(dialog, which);
    }

    @Override
    protected View onCreateDialogView() {
        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.seekbar_dialog_preference_layout, null);

        seekBar = (SeekBar) dialogView.findViewById(R.id.seekbar);
        valueText = (TextView) dialogView.findViewById(R.id.value_text);

        // Converts the stored value back to an offset. Example: min 10, max 50 and stored 25 give
        // a bar maximum of 40 and progress 15; a stored value below min is clamped to 0.
        currentValue = getPersistedInt(minValue) - minValue;
        if (currentValue < 0) {
            currentValue = 0;
        }
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setKeyProgressIncrement(step);
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(currentValue);

        if (dialogView != null && !dialogView.isEnabled()) {
            seekBar.setEnabled(false);
        }

        syncSeekBar(dialogView);
        return dialogView;
    }

    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        super.onDependencyChanged(dependency, disableDependent);

        if (seekBar != null) {
            seekBar.setEnabled(!disableDependent);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 10);
    }

    @Override
    public void onProgressChanged(SeekBar skbar, int progress, boolean fromUser) {
        if (step >= 1) {
            // progress / step is integer division, done before Math.round. Example: progress 7
            // with step 5 gives 7 / 5 = 1, so currentValue is 5.
            currentValue = Math.round(progress / step) * step;
        } else {
            currentValue = progress;
        }

        valueText.setText(String.valueOf(currentValue + minValue) + (unit == null ? "" : unit));
        // Listeners get the offset value, not the minValue-adjusted number that the label shows.
        callChangeListener(currentValue);
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        // When restoring, the current value is the fallback for a missing entry. Otherwise the
        // default is persisted as it is, and a non-Integer default becomes 0.
        if (restore) {
            currentValue = getPersistedInt(currentValue);
        } else {
            int temp = 0;
            try {
                temp = (Integer) defaultValue;
            } catch (Exception ex) {
            }
            persistInt(temp);
            currentValue = temp;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
        // The summary shows the raw bar progress, without minValue or unit.
        setSummary("" + seek.getProgress());
        notifyChanged();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }
}
