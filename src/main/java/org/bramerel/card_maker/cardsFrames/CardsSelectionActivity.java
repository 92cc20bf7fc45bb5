/*
 * Screen that shows the cards of one category in a tabbed pager. It reads the category id from the
 * launching intent's CATEGORY_ID extra and hands it to CardsPagerAdapter, which builds the card
 * grid fragment. The tab strip is linked to the pager, so the adapter's single title becomes the
 * one tab, and that tab's view is then replaced with a custom text label. The selected tab index
 * is saved with the instance state and put back on the pager on restore. Back, up and the home
 * menu item all end the activity.
 */
package org.bramerel.card_maker.cardsFrames;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

import org.bramerel.card_maker.transformer.CubeTransformer;

public class CardsSelectionActivity extends AppCompatActivity {

    /**
     * Bundle key under which the selected tab index is saved and later restored.
     */
    public static String POSITION_KEY = "POSITION";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CardView tabCard;
    private Toolbar toolbar;
    private int categoryId;

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.selection_toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.card_selection_title);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);
            // The action bar is read twice through the delegate, and any exception here is
            // ignored, so a missing bar just leaves the toolbar without an up arrow.
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_selection);
        setupToolbar();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("CATEGORY_ID")) {
            categoryId = bundle.getInt("CATEGORY_ID", 0);
        } else finish();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // CubeTransformer lays out the pages during swipes; true asks the pager to draw its
        // children in reverse order.
        viewPager.setPageTransformer(true, new CubeTransformer());
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabCard = (CardView) findViewById(R.id.tab_card);
        tabCard.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#991D1B"));
        viewPager.setAdapter(new CardsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), categoryId));

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        TextView view = ((TextView) inflater.inflate(R.layout.tab_text, null));
        view.setText("Portrait");
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setTextSize(25);
        view.setTextColor(Color.parseColor("#991D1B"));
        // Index 0 is the tab made from the adapter's only page title, so the custom label replaces
        // that tab's default text.
        tabLayout.getTabAt(0).setCustomView(view);
        view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends this screen and still lets the base class handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // setCurrentItem gets the index stored by onSaveInstanceState; with a single page that
        // index is 0.
        if (viewPager != null) viewPager.setCurrentItem(savedInstanceState.getInt(POSITION_KEY));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POSITION_KEY, tabLayout.getSelectedTabPosition());
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }
}
