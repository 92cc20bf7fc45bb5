/*
 * Supplies the four designer tabs, titled from tabTitles, to the ViewPager; the tab count is the
 * length of that array. The font and color tabs reuse one instance each held by this adapter,
 * while shadow and gradient get a new fragment on every getItem call.
 */
package org.bramerel.card_maker.textDesigner;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TextDesignerPagerAdapter extends FragmentStatePagerAdapter {

    private String tabTitles[] = new String[]{"Font", "Color","Shadow" ,"Gradient"};
    private final ColorFragment colorFragment = new ColorFragment();
    private final FontFragment fontFragment = new FontFragment();


    public TextDesignerPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0: //font tab
                return fontFragment;
            case 1: //color tab
                return colorFragment;
            case 2: // shadow tab
                return new TextShadowFragment();

            case 3: // gradient tab
              return  new GradientTabFragment();


        }

        // Only reached for positions outside 0 to 3, which getCount keeps the pager from asking
        // for.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // These titles become the tab labels through setupWithViewPager.
        return tabTitles[position];

    }
}
