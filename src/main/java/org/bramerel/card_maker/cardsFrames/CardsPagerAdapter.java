/*
 * Supplies the one page of the card selection pager: a card grid fragment that learns its category
 * through the CATEGORY_ID argument. The title array sets both the page count and the tab label.
 */
package org.bramerel.card_maker.cardsFrames;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import org.bramerel.card_maker.main.CardGridFragment;

public class CardsPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles = {"Portrait"};
    private int categoryId;

    public CardsPagerAdapter(FragmentManager fm, int numOfTabs, int categoryId) {
        super(fm);
        this.categoryId = categoryId;
    }

    @Override
    public int getCount() {
        // One title means one page, so the pager only ever asks getItem for position 0.
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                CardGridFragment card = new CardGridFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("CATEGORY_ID", categoryId);
                card.setArguments(bundle);
                return card;
        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
