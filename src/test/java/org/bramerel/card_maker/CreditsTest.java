/*
 * Checks credit balances against three sources: the screen text, the server's user record and the
 * locally held user. One test earns credits by clicking the rewarded-video button; the other buys
 * through IabHelper, first cancelled, then approved.
 */
package org.bramerel.card_maker;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.bramerel.card_maker.launchScreen.LaunchScreenActivity;
import org.bramerel.card_maker.main.AppController;
import org.bramerel.card_maker.rewards.CreditsDescActivity;
import org.bramerel.card_maker.usersession.UserSession;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import ecards.greetings.wishes.maker.R;

import static org.junit.Assert.assertEquals;

/** Jobs 15, 16 and 19: earning credits by video, buying them on the home screen, the balance kept in the user table. */
public class CreditsTest extends AppTestBase {

    /**
     * Reads the balance from the server's record for the signed-in user's id.
     */
    private long serverCredits() {
        return server.user(UserSession.getCurrentUser(app).getUserId()).get("credits").getAsLong();
    }

    @Test
    public void rewardedVideoRaisesTheBalanceOnServerScreenAndUserTable() throws Exception {
        startAsGuest().findViewById(R.id.earn_credits_btn).performClick();
        CreditsDescActivity credits = follow(CreditsDescActivity.class);
        TextView balance = credits.findViewById(R.id.credits_num_tv);
        // A guest starts with 100 credits, shown as "Credits\n100".
        waitFor("the balance", () -> balance.getText().toString().equals("Credits\n100"));
        TextView rule = firstRow(credits, R.id.sq_coins_rv).findViewById(R.id.share_tv);
        assertEquals("Watch a video", rule.getText().toString());

        // The video button is found by type among the balance's siblings, so every Button there is
        // clicked.
        ViewGroup screen = (ViewGroup) balance.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof Button) {
                screen.getChildAt(i).performClick();
            }
        }
        int reward = RewardedVideoAd.REWARD_AMOUNT;
        waitFor("the rewarded balance", () -> balance.getText().toString().equals("Credits\n" + (100 + reward)));
        assertEquals(100 + reward, serverCredits());
        ((AppController) app).setUserInfo(null);
        assertEquals(100 + reward, UserSession.getCurrentUser(app).getCredits());
    }

    @Test
    public void creditsAreBoughtOnlyWhenPaid() throws Exception {
        LaunchScreenActivity home = startAsGuest();
        home.findViewById(R.id.buy_credits_btn).performClick();
        // With no approved purchase, the flow ends cancelled and is logged with -1005.
        assertEquals("**** In-App Billing Error: Purchase did not go through. IabResult: User canceled. (response -1005)",
                ShadowLog.getLogsForTag("Greeting IAB").get(0).msg);
        assertEquals(100, UserSession.getCurrentUser(app).getCredits());

        // Only the next purchase succeeds; 100 plus the bought 100 gives the 200 checked below.
        InAppBillingService.approveNextPurchase();
        home.findViewById(R.id.buy_credits_btn).performClick();
        waitFor("the bought credits", () -> UserSession.getCurrentUser(app).getCredits() == 200);
        assertEquals(200, serverCredits());
    }
}
