/*
 * Preference row that stores no value and shows an image with a line of text. Callers set the
 * public imageResId and description fields, and onBindView copies them into the row's views on
 * each bind, so changes show on the next bind.
 */
package org.bramerel.card_maker.main;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

public class MyImagePreference extends Preference {
    public String description;
    public int imageResId;

    private TextView textView;
    private ImageView imageView;

    public MyImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImagePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        imageView = (ImageView) view.findViewById(R.id.recommend_image);
        textView = (TextView) view.findViewById(R.id.recommend_text);

        imageView.setImageResource(imageResId);
        textView.setText(description);
    }

    /**
     * Returning false keeps this preference from reading or writing a value in shared preferences.
     */
    @Override
    public boolean isPersistent() {
        return false;
    }
}
