package org.bramerel.card_maker.textDecorator;

import android.support.v4.app.Fragment;
import android.support.v4.app.m;
import android.support.v4.app.q;

public class TextPagerAdapter extends q {
    public TextPagerAdapter(m fm, int mode) {
        super(fm);
    }

    @Override
    public Fragment a(int position) {
        // Only position 0 has a page. Every other position returns null.
        if (position == 0) {
            return new GradientTextFragment();
        }
        return null;
    }

    @Override
    public int b() {
        return 1;
    }
}
