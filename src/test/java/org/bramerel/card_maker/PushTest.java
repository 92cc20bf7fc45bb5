/*
 * Robolectric tests for the two Firebase services, started directly with their action intents.
 * CardMakerFcmService turns a message intent into a notification, and the test polls the
 * NotificationManager shadow until it shows. Firing that notification's content intent must open
 * the launch screen with the message in a dialog. The second test checks that a run of
 * CardMakerFirebaseInstanceIDService clears the stored token, so the next launch sends it to the
 * server again. The work runs off the test thread, which is why the checks use waitFor.
 */
package org.bramerel.card_maker;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.bramerel.card_maker.launchScreen.LaunchScreenActivity;
import org.bramerel.card_maker.main.AppController;
import org.bramerel.card_maker.services.CardMakerFcmService;
import org.bramerel.card_maker.services.CardMakerFirebaseInstanceIDService;
import org.bramerel.card_maker.utils.AppUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: a pushed message becomes a notification that opens home with it; a token refresh sends the token again. */
public class PushTest extends AppTestBase {

    @Test
    public void messageBecomesANotificationThatOpensHomeWithIt() throws Exception {
        // An earlier message, still waiting: the newer one replaces it.
        Robolectric.buildService(CardMakerFcmService.class, new Intent(FirebaseMessagingService.ACTION)
                .putExtra("message", "Earlier")).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Both messages are read under notification id 0, so the second one replaces the first
        // rather than adding to it.
        waitFor("the earlier notification", () -> shadowOf(notifications).getNotification(0) != null);
        // The image URL points at the local test server's host and port, so the picture download
        // needs no outside network.
        URI api = URI.create(server.baseUrl());
        Intent push = new Intent(FirebaseMessagingService.ACTION).putExtra("title", "Card sale").putExtra("message", "Half price frames")
                .putExtra("image", "http://" + api.getHost() + ":" + api.getPort() + "/images/frame1.png");
        Robolectric.buildService(CardMakerFcmService.class, push).create().startCommand(0, 1);
        // Waits for the title to change, since id 0 already holds the earlier notification.
        waitFor("the notification", () -> "Card sale".equals(String.valueOf(
                shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE))));

        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("Half price frames", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A picture extra shows that the downloaded image was attached.
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        // Sends the pending intent as a tap on the notification would.
        notification.contentIntent.send();
        follow(LaunchScreenActivity.class);
        Dialog shown = ShadowDialog.getLatestDialog();
        // The title is looked up by the support library's alertTitle id, so the dialog must be an
        // appcompat AlertDialog.
        assertEquals("Card sale", ((TextView) shown.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Half price frames", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void tokenRefreshMakesTheNextStartSendTheToken() throws Exception {
        startAsGuest();
        String token = FirebaseInstanceId.getInstance().getToken();
        ((AppController) app).setUserInfo(null);
        launch();
        // The stored token equals Firebase's once the launch has sent it.
        waitFor("the token sent", () -> token.equals(AppUtils.getFirebaseToken(app)));
        Robolectric.buildService(CardMakerFirebaseInstanceIDService.class, new Intent(FirebaseInstanceIdService.ACTION))
                .create().startCommand(0, 1);
        // The refresh service drops the stored token.
        assertNull(AppUtils.getFirebaseToken(app));

        ((AppController) app).setUserInfo(null);
        launch();
        // With the stored token gone, the next launch sends it again.
        waitFor("the token sent again", () -> token.equals(AppUtils.getFirebaseToken(app)));
    }
}
