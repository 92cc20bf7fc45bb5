/*
 * Sets up the home screen on creation. It counts the numbered fonts in the assets into a shared
 * static, wires the six buttons to this activity as their click listener, starts billing, and
 * shows the push message the screen was opened with, if there is one. After that, each click
 * either starts another screen or, for the buy button, starts a purchase through the billing code
 * in BaseBillingActivity.
 */
package org.bramerel.card_maker.launchScreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ecards.greetings.wishes.maker.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bramerel.card_maker.cardCategory.SelectCategoryActivity;
import org.bramerel.card_maker.creations.MyCreationsActivity;
import org.bramerel.card_maker.general.FaqsActivity;
import org.bramerel.card_maker.main.BaseBillingActivity;
import org.bramerel.card_maker.rewards.CreditsDescActivity;
import org.bramerel.card_maker.textDesigner.TextDesignerActivity;

/**
 * Home screen: opens card making, the saved cards, credits, FAQs and the text designer, sells
 * credits, and shows the push message it was opened with.
 */
public class LaunchScreenActivity extends BaseBillingActivity implements View.OnClickListener {

    /**
     * Number of numbered fonts, fonts/font1.ttf to fonts/fontN.ttf, in the assets.
     */
    public static int fontCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_screen);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The count is recomputed each time this screen is created, and the static keeps the
        // latest value for code elsewhere.
        fontCount = countFonts();

        // Every id here must have a case in onClick, or its click does nothing.
        int[] buttons = {R.id.make_card_btn, R.id.my_creations_btn, R.id.earn_credits_btn,
                R.id.faqs_btn, R.id.text_designer_btn, R.id.buy_credits_btn};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        // Billing must be set up before the buy button's purchaseItem call can work, so it starts
        // here in onCreate.
        initBilling(false, true);
        showPushMessage();
    }

    /**
     * Counts consecutive names from font1.ttf upward and stops at the first gap. For example,
     * font1.ttf, font2.ttf and font4.ttf give 2, because font3.ttf is missing.
     */
    private int countFonts() {
        try {
            // The list view of the array allows the contains checks; files with other names never
            // count.
            List<String> fonts = Arrays.asList(getAssets().list("fonts"));
            int count = 0;
            while (fonts.contains("font" + (count + 1) + ".ttf")) {
                count++;
            }
            return count;
        } catch (IOException e) {
            // If the folder can't be listed, the count is zero fonts.
            return 0;
        }
    }

    // CardMakerFcmService opens this screen with the message's title and text.
    private void showPushMessage() {
        // The title extra decides whether a dialog is shown; without it the screen opens silently.
        String title = getIntent().getStringExtra("category_Name");
        if (title != null) {
            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(getIntent().getStringExtra("MessageData"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.make_card_btn:
                startActivity(new Intent(this, SelectCategoryActivity.class));
                break;
            case R.id.my_creations_btn:
                startActivity(new Intent(this, MyCreationsActivity.class));
                break;
            case R.id.earn_credits_btn:
                startActivity(new Intent(this, CreditsDescActivity.class));
                break;
            case R.id.faqs_btn:
                startActivity(new Intent(this, FaqsActivity.class));
                break;
            case R.id.text_designer_btn:
                startActivity(new Intent(this, TextDesignerActivity.class));
                break;
            case R.id.buy_credits_btn:
                // The product id is sent to the billing flow that initBilling set up in onCreate.
                purchaseItem(this, "purchase_credit");
                break;
        }
    }
}
