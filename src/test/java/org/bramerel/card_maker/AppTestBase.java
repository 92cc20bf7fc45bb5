package org.bramerel.card_maker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.bramerel.card_maker.launchScreen.LaunchScreenActivity;
import org.bramerel.card_maker.login.LoginActivity;
import org.bramerel.card_maker.main.AppController;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import ecards.greetings.wishes.maker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the content server from stubs/, which one JVM shares:
 * each test starts with the server's catalogue, no users, and the app's shared statics as a fresh
 * process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ContentServer server;
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        if (server == null) {
            server = new ContentServer(ContentServer.defaultFolder(), 0);
            System.setProperty("cardmaker.server.url", server.baseUrl());
        }
        server.reset();
        app = RuntimeEnvironment.getApplication();
        ((AppController) app).setUserInfo(null);
        AppController.selectedPosition = -1;
        AppController.backgroundBitmap = null;
        LoginActivity.targetActivity = LaunchScreenActivity.class;
        setStatic(LoginActivity.class, "showSkipButton", true);
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the activity that the manifest names as the launcher, as the launcher does. */
    protected Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the app started last, checked to be of the expected class and brought up. */
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Runs the main looper until the condition holds: network answers and images arrive on it. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** From the launcher, skips sign-in as a guest and returns the home screen. */
    protected LaunchScreenActivity startAsGuest() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.skip_login).performClick();
        waitFor("the guest's home screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return follow(LaunchScreenActivity.class);
    }
}
