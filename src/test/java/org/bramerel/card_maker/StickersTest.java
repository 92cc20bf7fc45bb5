/*
 * Drives StickersActivity from the card editor and checks where each pick ends up: the result
 * intent it hands back, the sticker views on the editor's canvas, and the credit balance held both
 * by the test server and by the local UserSession. The private pick helper is the only way the
 * first two tests open the sticker screen, and it delivers a result to the editor only when the
 * screen has finished. The last test opens the screen with no signed-in user, so no editor or
 * credits are involved.
 */
package org.bramerel.card_maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.bramerel.card_maker.login.LoginActivity;
import org.bramerel.card_maker.main.MainCanvasActivity;
import org.bramerel.card_maker.sticker.StickersActivity;
import org.bramerel.card_maker.usersession.UserSession;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ecards.greetings.wishes.maker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the sticker screen from the editor, free and locked stickers onto the canvas. */
public class StickersTest extends AppTestBase {

    /** Picks the sticker at this position from the editor's sticker screen; returns that screen. */
    private StickersActivity pick(MainCanvasActivity editor, int position, boolean unlock) {
        editor.findViewById(R.id.stickers_ll).performClick();
        // Peeked rather than taken, and before follow opens the screen, so this same Intent can
        // later be passed to receiveResult; the editor matches the result to the request it
        // started.
        Intent request = shadowOf(app).peekNextStartedActivity();
        StickersActivity stickers = follow(StickersActivity.class);
        row(stickers, R.id.recyclerView, position).findViewById(R.id.cards_iv).performClick();
        // A locked sticker is charged only after its confirmation dialog is accepted, and the
        // screen finishes once the charge succeeds, so the wait ends on isFinishing.
        if (unlock) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor("the charge", stickers::isFinishing);
        }
        // A refused pick leaves the screen open and produces no result, so the editor is only fed
        // a result when the screen actually closed with RESULT_OK.
        if (stickers.isFinishing()) {
            assertEquals(Activity.RESULT_OK, shadowOf(stickers).getResultCode());
            shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(stickers).getResultIntent());
        }
        return stickers;
    }

    @Test
    public void freeAndUnlockedStickersLandOnTheCanvas() throws Exception {
        MainCanvasActivity editor = openEditor();
        ViewGroup canvas = editor.findViewById(R.id.txt_sticker_container_rl);
        String uid = UserSession.getCurrentUser(app).getUserId();

        StickersActivity stickers = pick(editor, 0, false);
        assertTrue(shadowOf(stickers).getResultIntent().getStringExtra("FULL_IMAGE_NAME").endsWith("/sticker1.png"));
        waitFor("the free sticker on the canvas", () -> canvas.getChildCount() == 1);

        // Sticker s3 costs all of the guest's 100 credits.
        stickers = pick(editor, 2, true);
        assertTrue(shadowOf(stickers).getResultIntent().getStringExtra("FULL_IMAGE_NAME").endsWith("/sticker3.png"));
        // The charge is checked on both sides: 100 credits minus the 100 the sticker costs leaves
        // 0 on the server and 0 in the local session.
        assertEquals(0, server.user(uid).get("credits").getAsLong());
        assertEquals(0, UserSession.getCurrentUser(app).getCredits());
        waitFor("the unlocked sticker on the canvas", () -> canvas.getChildCount() == 2);

        // Sticker s2 costs 20: refused, the screen stays open.
        stickers = pick(editor, 1, false);
        // With the local balance at 0, the tap is refused before any confirmation dialog appears,
        // which is why pick is called without unlock here.
        assertFalse(stickers.isFinishing());
        assertEquals("You don't have enough credits to unlock, Please earn credits to unlock!!",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.user(uid).get("credits").getAsLong());
    }

    @Test
    public void chargeRefusedByTheServerKeepsTheStickerLocked() throws Exception {
        MainCanvasActivity editor = openEditor();
        // Buys sticker s2 for 20 credits, leaving 80 on the server, which is what makes the next
        // charge of 100 fail there.
        pick(editor, 1, true);
        UserSession.getCurrentUser(app).setCredits(100); // stale: the server holds 80
        // Called without unlock because pick would otherwise wait for the screen to finish, and a
        // refused charge never finishes it; the test accepts the dialog itself.
        StickersActivity stickers = pick(editor, 2, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the refusal", () -> "Transaction failed, please retry!! ".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stickers.isFinishing());
        // A refused charge leaves the stale local balance of 100 untouched rather than taking off
        // the price.
        assertEquals(100, UserSession.getCurrentUser(app).getCredits());
    }

    @Test
    public void lockedStickerWithNoUserAsksToLogIn() {
        // Built straight from Robolectric, with no editor and no signed-in user, so tapping a
        // locked row takes the login path instead of the charge path.
        StickersActivity stickers = Robolectric.buildActivity(StickersActivity.class).setup().get();
        View locked = row(stickers, R.id.recyclerView, 1);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.lock_back_iv).getVisibility());
        locked.findViewById(R.id.cards_iv).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.positive_button).performClick();
        follow(LoginActivity.class);
        // The login screen records StickersActivity as its static targetActivity, while the
        // sticker screen itself stays open underneath.
        assertEquals(StickersActivity.class, LoginActivity.targetActivity);
        assertFalse(stickers.isFinishing());
    }
}
