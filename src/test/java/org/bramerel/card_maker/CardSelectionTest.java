/*
 * Drives the category and frame screens against the server's catalogue. The guest test checks the
 * list contents, a thumbnail replacing its placeholder, a paid unlock that charges both server and
 * local user, and a refused unlock that changes nothing. The second test opens the frames without
 * any user and checks that a locked frame leads to login.
 */
package org.bramerel.card_maker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.bramerel.card_maker.cardCategory.SelectCategoryActivity;
import org.bramerel.card_maker.cardsFrames.CardsSelectionActivity;
import org.bramerel.card_maker.login.LoginActivity;
import org.bramerel.card_maker.main.MainCanvasActivity;
import org.bramerel.card_maker.usersession.UserSession;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ecards.greetings.wishes.maker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 8: the server's categories, a category's frames with their locks, unlocking one. */
public class CardSelectionTest extends AppTestBase {

    /**
     * Goes through row, so a frame off screen is scrolled into view before it is returned.
     */
    private static View frame(CardsSelectionActivity frames, int position) {
        return row(frames, R.id.recyclerView, position);
    }

    /**
     * A frame counts as locked only while its lock overlay is visible.
     */
    private static boolean locked(View frame) {
        return frame.findViewById(R.id.lock_back_iv).getVisibility() == View.VISIBLE;
    }

    @Test
    public void guestSeesCategoriesAndFramesAndUnlocksAFrameForCredits() throws Exception {
        startAsGuest().findViewById(R.id.make_card_btn).performClick();
        SelectCategoryActivity categories = follow(SelectCategoryActivity.class);
        View birthday = firstRow(categories, R.id.recycler);
        RecyclerView list = categories.findViewById(R.id.recycler);
        // The server serves 3 categories, with Birthday first.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Birthday", ((TextView) birthday.findViewById(R.id.mainCategoryName)).getText().toString());
        assertEquals("Cards for birthdays", ((TextView) birthday.findViewById(R.id.mainCategoryDesc)).getText().toString());

        birthday.findViewById(R.id.categoryCv).performClick();
        CardsSelectionActivity frames = follow(CardsSelectionActivity.class);
        // The tapped first category passes id 1 to the frames screen.
        assertEquals(1, frames.getIntent().getIntExtra("CATEGORY_ID", 0));
        assertTrue(!locked(frame(frames, 0)) && locked(frame(frames, 1)) && locked(frame(frames, 2)));
        assertEquals(3, ((RecyclerView) frames.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ImageView thumbnail = frame(frames, 0).findViewById(R.id.cards_iv);
        // Drawables from one resource share a ConstantState, so a different state means the
        // server's image has replaced the placeholder.
        Drawable.ConstantState placeholder = app.getDrawable(R.drawable.ic_default_image).getConstantState();
        waitFor("the server's thumbnail", () -> thumbnail.getDrawable() != null
                && thumbnail.getDrawable().getConstantState() != placeholder);

        // Frame f2 costs 30 of the guest's 100 credits: confirm, charge, then the editor opens it.
        String uid = UserSession.getCurrentUser(app).getUserId();
        frame(frames, 1).findViewById(R.id.cards_iv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the editor", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(MainCanvasActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getStringExtra("FULL_IMAGE_NAME").endsWith("/frame2.png"));
        // 100 minus 30 leaves 70, checked on the server and again in the local user.
        assertEquals(70, server.user(uid).get("credits").getAsLong());
        assertEquals(70, UserSession.getCurrentUser(app).getCredits());
        assertFalse(locked(frame(frames, 1)));

        // Frame f3 costs 80: refused, nothing charged, nothing opened.
        Intent last = shadowOf(app).peekNextStartedActivity();
        frame(frames, 2).findViewById(R.id.cards_iv).performClick();
        assertEquals("You don't have enough credits to unlock, Please earn credits to unlock!!",
                ShadowToast.getTextOfLatestToast());
        // peekNextStartedActivity leaves the queue as it was, so the same value before and after
        // the tap shows that no activity was started.
        assertSame(last, shadowOf(app).peekNextStartedActivity());
        assertEquals(70, server.user(uid).get("credits").getAsLong());
    }

    @Test
    public void lockedFrameWithNoUserAsksToLogIn() throws Exception {
        // Built directly rather than through launch, so with the user cleared in setUp no one is
        // signed in.
        SelectCategoryActivity categories = Robolectric.buildActivity(SelectCategoryActivity.class).setup().get();
        firstRow(categories, R.id.recycler).findViewById(R.id.categoryCv).performClick();
        CardsSelectionActivity frames = follow(CardsSelectionActivity.class);

        frame(frames, 1).findViewById(R.id.cards_iv).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt is a custom Dialog rather than an AlertDialog, so its button is found by id.
        assertTrue(prompt.isShowing() && !(prompt instanceof AlertDialog));
        prompt.findViewById(R.id.positive_button).performClick();
        follow(LoginActivity.class);
        // setUp set the target to LaunchScreenActivity, so this shows that the prompt changed it
        // to the frames screen.
        assertEquals(CardsSelectionActivity.class, LoginActivity.targetActivity);
    }
}
