/*
 * Robolectric tests for sign-in through LoginActivity against the local ContentServer. Google
 * sign-in is played by answering the sign-in activity's start with a result intent that carries a
 * built GoogleSignInAccount. Facebook is played by shadowing GraphRequest.createConnection and
 * driving FacebookActivity's web login page to its redirect. Each test checks the server's user
 * record, the content provider's user table through userRows and the cached user, and some restart
 * the app with restart to check what survives. Two tests swap the server out and put a new
 * ContentServer back on the same port before returning.
 */
package org.bramerel.card_maker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookActivity;
import com.facebook.GraphRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import org.bramerel.card_maker.launchScreen.LaunchScreenActivity;
import org.bramerel.card_maker.login.LoginActivity;
import org.bramerel.card_maker.main.AppController;
import org.bramerel.card_maker.models.UserInfo;
import org.bramerel.card_maker.sticker.StickersActivity;
import org.bramerel.card_maker.utils.AppUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import contentserver.ContentServer;
import ecards.greetings.wishes.maker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 4: guest, Google and Facebook sign-in, from the launcher to a saved user and the next screen. */
@Config(shadows = SignInTest.GraphHost.class)
public class SignInTest extends AppTestBase {

    /** Facebook's Graph API as the test plays it: each connection the Facebook SDK opens is answered here. */
    @Implements(GraphRequest.class)
    public static class GraphHost {
        /**
         * Static, so it keeps its value between tests; the Facebook test sets it before signing
         * in.
         */
        static JSONObject me = new JSONObject();

        @Implementation
        protected static HttpURLConnection createConnection(final URL url) {
            return new HttpURLConnection(url) {
                @Override public void connect() { }
                @Override public void disconnect() { }
                @Override public boolean usingProxy() { return false; }
                @Override public int getResponseCode() { return 200; }
                // Request bodies are written into a buffer and thrown away.
                @Override public OutputStream getOutputStream() { return new ByteArrayOutputStream(); }
                @Override public InputStream getInputStream() {
                    // Every request gets status 200; a path ending in /me gets the me JSON, and
                    // any other path gets an empty object.
                    String answer = url.getPath().endsWith("/me") ? me.toString() : "{}";
                    return new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8));
                }
            };
        }
    }

    /** Taps Google sign-in and answers as the sign-in activity does for this account (its stored JSON form). */
    private void signInWithGoogle(Activity login) throws Exception {
        // The photo piece ends with a comma so that it fits into the JSON between displayName and
        // expirationTime.
        signInWithGoogle(login, "\"photoUrl\":\"https://example.com/ann.png\",");
    }

    private void signInWithGoogle(Activity login, String photo) throws Exception {
        login.findViewById(R.id.login_social_gplus_button).performClick();
        // The sign-in start is consumed here and passed back to receiveResult as the request being
        // answered.
        Intent signIn = shadowOf(app).getNextStartedActivity();
        // The expiration time is now plus 3600 seconds, so the account is not expired.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-42\",\"tokenId\":\"id-token\","
                + "\"email\":\"ann@example.com\",\"displayName\":\"Ann Lee\"," + photo
                + "\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\","
                + "\"obfuscatedIdentifier\":\"o-42\",\"grantedScopes\":[\"email\",\"profile\"]}");
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    /** The rows of the provider's user table, as "user_id/guest_id/credits". */
    private String userRows() {
        StringBuilder rows = new StringBuilder();
        // Sorted by _id, so rows come in insertion order; the cursor is closed by the try block.
        try (Cursor cursor = app.getContentResolver().query(UserInfo.UserEntity.CONTENT_URI, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                // A null column is appended as "null", so a Google user's row reads "id/null/100".
                rows.append(cursor.getString(cursor.getColumnIndex("user_id"))).append('/')
                        .append(cursor.getString(cursor.getColumnIndex("guest_id"))).append('/')
                        .append(cursor.getLong(cursor.getColumnIndex("credits"))).append(' ');
            }
        }
        // Trims the trailing space after the last row.
        return rows.toString().trim();
    }

    /** A new process: the cached user and the screens the old one started are gone; the launcher starts the app. */
    private Activity restart() throws Exception {
        // Runs the main looper's queued work first, so nothing from the old run fires after the
        // clear.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        ((AppController) app).setUserInfo(null);
        return launch();
    }

    @Test
    public void guestIsSavedAndKeptOnTheNextStart() throws Exception {
        startAsGuest();
        UserInfo guest = AppController.getInstance().getUserInfo();
        assertEquals(guest.getGuestId(), server.user(guest.getUserId()).get("guestId").getAsString());
        // A guest row is saved with 100 credits.
        waitFor("the saved guest", () -> userRows().equals(guest.getUserId() + "/" + guest.getGuestId() + "/100"));
        // Only one home screen was started.
        assertNull("a second home screen", shadowOf(app).peekNextStartedActivity());

        Activity login = restart();
        // Even with a saved guest, the restarted launcher opens nothing by itself; skip_login has
        // to be tapped.
        assertNull(shadowOf(app).peekNextStartedActivity());
        login.findViewById(R.id.skip_login).performClick();
        follow(LaunchScreenActivity.class);
        // The same guest id is read back, not a new guest.
        assertEquals(guest.getUserId(), AppController.getInstance().getUserInfo().getUserId());
    }

    /** A user row as UserSession writes it. */
    private static ContentValues user(String userId, String guestId, long credits) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("guest_id", guestId);
        values.put("credits", credits);
        return values;
    }

    @Test
    public void aKnownGuestIdIsSavedOverItsOwnRowOnly() throws Exception {
        Uri first = app.getContentResolver().insert(UserInfo.UserEntity.CONTENT_URI, user("u1", "g1", 100));
        app.getContentResolver().insert(UserInfo.UserEntity.CONTENT_URI, user("u2", "g2", 50));
        // Inserting g1 again returns the first row's URI: that row becomes u3/g1/70, and the u2
        // row is untouched.
        assertEquals(first, app.getContentResolver().insert(UserInfo.UserEntity.CONTENT_URI, user("u3", "g1", 70)));
        assertEquals("u3/g1/70 u2/g2/50", userRows());
    }

    @Test
    public void googleSignInSavesTheAccountAndSendsThePushToken() throws Exception {
        Activity login = launch();
        signInWithGoogle(login);
        waitFor("the home screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The home screen is told that the user has just logged in.
        assertTrue(follow(LaunchScreenActivity.class).getIntent().getBooleanExtra("LOGGED_IN", false));

        UserInfo user = AppController.getInstance().getUserInfo();
        assertEquals("Ann Lee", server.user(user.getUserId()).get("fullName").getAsString());
        assertEquals("https://example.com/ann.png", server.user(user.getUserId()).get("profileImage").getAsString());
        // The login prompts promise 100 credits for signing in.
        assertEquals(user.getUserId() + "/null/100", userRows());
        waitFor("the push token accepted by the server", () ->
                FirebaseInstanceId.getInstance().getToken().equals(AppUtils.getFirebaseToken(app)));
    }

    @Test
    public void googleAccountWithoutPhotoSignsIn() throws Exception {
        signInWithGoogle(launch(), "");
        waitFor("the home screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        follow(LaunchScreenActivity.class);
        UserInfo user = AppController.getInstance().getUserInfo();
        assertEquals("Ann Lee", server.user(user.getUserId()).get("fullName").getAsString());
        // With no photo given, profileImage is stored as JSON null.
        assertTrue(server.user(user.getUserId()).get("profileImage").isJsonNull());
        assertEquals(user.getUserId() + "/null/100", userRows());
    }

    @Test
    public void facebookSignInTakesInTheGuestAndIsKept() throws Exception {
        startAsGuest();
        // The guest's id, kept to check that the server dropped that guest.
        String guestId = AppController.getInstance().getUserInfo().getUserId();
        Activity login = restart();

        GraphHost.me = new JSONObject().put("id", "fb-7").put("first_name", "Ann").put("last_name", "Lee")
                .put("email", "ann@example.com");
        // Granted on install from the manifest; the Facebook SDK's web login checks it.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        login.findViewById(R.id.login_social_fb_button).performClick();
        waitFor("Facebook's login screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent request = shadowOf(app).getNextStartedActivity();
        ActivityController<FacebookActivity> facebook = Robolectric.buildActivity(FacebookActivity.class, request);
        // The calling activity is set so that FacebookActivity's result is recorded for the login
        // screen.
        shadowOf(facebook.get()).setCallingActivity(login.getComponentName());
        facebook.setup();
        // Facebook's login page, once the user has signed in, redirects with the token.
        WebView page = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The redirect carries the same state value the page was loaded with.
        String state = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("state");
        // The signed request is a part before the dot, then the JSON payload in base64url without
        // padding.
        String signedRequest = "signature." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString("{\"user_id\":\"fb-7\"}".getBytes(StandardCharsets.UTF_8));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success#access_token=fb-token"
                + "&expires_in=3600&granted_scopes=public_profile&signed_request=" + signedRequest + "&state=" + Uri.encode(state));
        // Hands FacebookActivity's recorded result back to the login screen.
        shadowOf(login).receiveResult(request, shadowOf(facebook.get()).getResultCode(), shadowOf(facebook.get()).getResultIntent());
        waitFor("the home screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        follow(LaunchScreenActivity.class);

        UserInfo user = AppController.getInstance().getUserInfo();
        assertEquals("Ann Lee", user.getFullName());
        // The profile image is a Graph picture URL built from the Facebook id fb-7.
        assertEquals("https://graph.facebook.com/fb-7/picture?width=200&height=150",
                server.user(user.getUserId()).get("profileImage").getAsString());
        assertNull(server.user(guestId));
        // 200 credits here, where the Google user with no guest before got 100.
        assertEquals(user.getUserId() + "/null/200", userRows());

        // After a restart, the signed-in user goes straight to the launch screen.
        restart();
        follow(LaunchScreenActivity.class);
    }

    @Test
    public void loginFromTheStickerPromptReturnsToTheStickers() throws Exception {
        // The sticker screen with nobody signed in, as StickersTest reaches it.
        StickersActivity stickers = Robolectric.buildActivity(StickersActivity.class).setup().get();
        // Row 1 is a locked sticker; tapping it brings up the prompt whose positive button leads
        // to login.
        View locked = row(stickers, R.id.recyclerView, 1);
        locked.findViewById(R.id.cards_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        Activity login = follow(LoginActivity.class);
        signInWithGoogle(login);
        waitFor("the login screen to close", login::isFinishing);
        // Login returns by finishing and starts no new screen.
        assertNull(shadowOf(app).peekNextStartedActivity());

        locked.findViewById(R.id.cards_iv).performClick();
        // Now signed in, the same tap offers to unlock the sticker for credits.
        assertEquals("Unlock this Sticker for 20 credits", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void signInFailsWithoutServerOrNetwork() throws Exception {
        Activity login = launch();
        // The port is kept so the new server can bind the same address the app uses.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        try {
            signInWithGoogle(login);
            waitFor("the failure message", () -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Restored in finally so later steps and tests still have a server.
            server = new ContentServer(ContentServer.defaultFolder(), port);
        }
        assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNull(AppController.getInstance().getUserInfo());

        goOffline();
        login.findViewById(R.id.login_social_fb_button).performClick();
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Offline, the Facebook button shows the no-connection message and starts nothing.
        assertEquals(app.getString(R.string.no_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void signInRefusedByTheServerFails() throws Exception {
        Activity login = launch();
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        // A server that turns the login down: a body with no user in it.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        refusing.createContext("/", exchange -> {
            byte[] answer = "{\"status\":false,\"data\":null}".getBytes(StandardCharsets.UTF_8);
            // Status 200 with a body that reports failure and holds no user.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        refusing.start();
        try {
            signInWithGoogle(login);
            waitFor("the failure message", () -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Stopped at once, with no delay, so the port is free for the new ContentServer.
            refusing.stop(0);
            server = new ContentServer(ContentServer.defaultFolder(), port);
        }
        assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNull(AppController.getInstance().getUserInfo());
    }

    /**
     * A depth-first search of the view tree that returns the first WebView found, or null when
     * there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Views that are not groups end the loop at once, because of the instanceof check in its
        // condition.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
