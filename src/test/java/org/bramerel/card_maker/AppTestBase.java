/*
 * Gives each Robolectric test the shared content server and resets server and app statics before
 * every test. It also supplies helpers that drive the app as a user does: launch and follow start
 * activities from intents, waitFor pumps the main looper until a condition holds, and the row,
 * guest, editor and photo helpers build on these. Helpers must be called in the order the app
 * moves through its screens, because follow consumes the next started-activity intent and fails on
 * any other class.
 */
package org.bramerel.card_maker;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.bramerel.card_maker.cardCategory.SelectCategoryActivity;
import org.bramerel.card_maker.cardsFrames.CardsSelectionActivity;
import org.bramerel.card_maker.launchScreen.LaunchScreenActivity;
import org.bramerel.card_maker.login.LoginActivity;
import org.bramerel.card_maker.main.AppController;
import org.bramerel.card_maker.main.MainCanvasActivity;
import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import java.lang.reflect.Field;
import java.time.Duration;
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

    /**
     * Static so it outlives test instances: the first setUp creates it, and every later test
     * reuses it.
     */
    protected static ContentServer server;
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        // The URL property is set only with the first server, so it stays the same for the whole
        // JVM.
        if (server == null) {
            server = new ContentServer(ContentServer.defaultFolder(), 0);
            System.setProperty("cardmaker.server.url", server.baseUrl());
        }
        server.reset();
        // Glide outlives a test, and with it the loads that an earlier test's cleared looper never
        // finished: a load of the same image would wait on them.
        Glide.tearDown();
        // These statics keep their values between tests because the classes stay loaded, so each
        // one is set back here.
        MainCanvasActivity.imagePath = null;
        app = RuntimeEnvironment.getApplication();
        ((AppController) app).setUserInfo(null);
        AppController.selectedPosition = -1;
        AppController.backgroundBitmap = null;
        LoginActivity.targetActivity = LaunchScreenActivity.class;
        // Set through setStatic, which uses getDeclaredField and setAccessible, so the field's
        // access modifier does not matter.
        setStatic(LoginActivity.class, "showSkipButton", true);
    }

    /**
     * Works only for static fields, since null is passed as the instance; a wrong name throws
     * NoSuchFieldException.
     */
    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the activity that the manifest names as the launcher, as the launcher does. */
    protected Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        // The class comes from the manifest's launch intent, so a test follows whatever the app
        // declares as its entry screen.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the app started last, checked to be of the expected class and brought up. */
    protected <T extends Activity> T follow(Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be followed only once; peekNextStartedActivity is used where the queue must stay
        // untouched.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Builds a fresh instance from the captured intent; the activity that started it is left
        // running.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Runs the main looper until the condition holds: network answers and images arrive on it. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // With a 10000 ms deadline, 20 ms of looper time idled and 20 ms of real sleep per round,
        // the check runs at most about 250 times.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check, so even a condition that already holds costs
            // one round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The real sleep lets background threads, such as network calls, make progress
                // before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Takes the device off Wi-Fi and mobile data, as the connectivity service then reports it. */
    protected void goOffline() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Both types are cleared, so a check of either Wi-Fi or mobile data sees no network from
        // this call on.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    /** From the launcher, skips sign-in as a guest and returns the home screen. */
    protected LaunchScreenActivity startAsGuest() throws Exception {
        // setUp set showSkipButton to true, so the launcher screen offers the skip control.
        Activity login = launch();
        login.findViewById(R.id.skip_login).performClick();
        // Once the guest is saved, home opens and the skip control is hidden.
        Field skip = LoginActivity.class.getDeclaredField("showSkipButton");
        skip.setAccessible(true);
        // The field is read again on every round of waitFor, so the lambda sees the app's change
        // as soon as it happens.
        waitFor("the saved guest", () -> {
            try {
                return !skip.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return follow(LaunchScreenActivity.class);
    }

    /** The first row of a list once the server's answer has filled it. */
    protected static View firstRow(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Child 0 is the first laid-out row, which is adapter position 0 only while the list has
        // not been scrolled.
        waitFor("the list's rows", () -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    /** The row at this position of a list, scrolled into view once the list holds it. */
    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Position 2, for example, needs an item count of at least 3 before scrolling.
        waitFor("row " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        // The scroll takes effect only at the next layout, so the view holder is looked up after
        // the looper has run.
        waitFor("row " + position + " in view", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** As a guest, from the home screen through the first category to its first (free) frame. */
    protected MainCanvasActivity openEditor() throws Exception {
        // Depends on the first frame of the first category being unlocked; otherwise no
        // MainCanvasActivity is started and follow fails.
        startAsGuest().findViewById(R.id.make_card_btn).performClick();
        SelectCategoryActivity categories = follow(SelectCategoryActivity.class);
        firstRow(categories, R.id.recycler).findViewById(R.id.categoryCv).performClick();
        CardsSelectionActivity frames = follow(CardsSelectionActivity.class);
        firstRow(frames, R.id.recyclerView).findViewById(R.id.cards_iv).performClick();
        return follow(MainCanvasActivity.class);
    }

    /**
     * Adds a photo to the editor the way a user does: storage allowed, Photo, gallery; the gallery
     * answers with a media-store item holding the bitmap as a PNG file.
     */
    protected void addPhoto(MainCanvasActivity editor, Bitmap photo) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.add_pic_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnChoosePath).performClick();
        // The pick intent is kept so receiveResult can answer that same request later.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // From here on, insert and query calls for the media-store authority go to
        // FakeMediaProvider.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri item = editor.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The DATA column gives the file path the provider assigned to the new item; the PNG is
        // written there, so the app finds real image bytes behind the URI.
        Cursor cursor = editor.getContentResolver().query(item, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        // The provider assigns a path but creates no folder, so the folders are made here before
        // writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(item));
        // Runs the work the result posted, so the photo is handled before addPhoto returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
