/*
 * Builds the font picker pages, one FontListFragment per category, passing the category name under
 * FONT_CAT_NAME_KEY. Page titles come from six string resources.
 */
package org.bramerel.card_maker.textDecorator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ecards.greetings.wishes.maker.R;

import org.bramerel.card_maker.utils.PrefKeys;

public class FontPagerAdapter extends FragmentPagerAdapter {
    /**
     * Order must match the titles below, and each name must be one that FontListFragment
     * recognizes and an asset folder name.
     */
    String[] categories = {"Script", "Calligraphic", "Modern", "Decorative", "Vintage", "Misc"};
    private Context context;
    private String[] titles;

    public FontPagerAdapter(Context ctx, FragmentManager fm) {
        super(fm);
        this.context = ctx;
        this.titles = new String[]{ctx.getResources().getString(R.string.font_category1), ctx.getResources().getString(R.string.font_category2), ctx.getResources().getString(R.string.font_category3), ctx.getResources().getString(R.string.font_category4), ctx.getResources().getString(R.string.font_category5), ctx.getResources().getString(R.string.font_category6)};
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment with its arguments each time the pager asks for a page at this
        // position.
        String category = this.categories[position];
        FontListFragment fragment = new FontListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PrefKeys.FONT_CAT_NAME_KEY, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }

    @Override
    public int getCount() {
        // Both arrays hold six entries, so every page position has a category.
        return this.titles.length;
    }

    // POSITION_NONE lets the pager drop and recreate every page
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
