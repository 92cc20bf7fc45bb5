/*
 * Pages a single GradientTextFragment at position 0; getCount is 1, so no other position is
 * requested.
 */
package org.bramerel.card_maker.textDecorator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TextPagerAdapter extends FragmentStatePagerAdapter {
    public TextPagerAdapter(FragmentManager fm, int mode) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new GradientTextFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
