/*
 * Tests for the share flow. The editor's share button saves the card into the GreetingsMaker
 * folder and opens SaveShareCard, which shows AppController.backgroundBitmap. Each share button is
 * then pressed, and the intent it starts is read with shared(), which unwraps a chooser when one
 * is present. The second test sets a square bitmap itself and builds SaveShareCard with the Square
 * orientation extra. It checks the profile-picture button and the done menu item.
 */
package org.bramerel.card_maker;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.bramerel.card_maker.creations.MyCreationsActivity;
import org.bramerel.card_maker.launchScreen.LaunchScreenActivity;
import org.bramerel.card_maker.main.AppController;
import org.bramerel.card_maker.main.MainCanvasActivity;
import org.bramerel.card_maker.saveShare.SaveShareCard;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import ecards.greetings.wishes.maker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the editor's share saves the card and opens SaveShareCard, which shares it. */
public class SaveShareTest extends AppTestBase {

    /**
     * Sends a raw down event at time 0 and an up event at time 10, both at 0,0, for buttons that
     * act on touch events, which performClick would skip.
     */
    static void tap(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private void install(String packageName) {
        // An installed-package entry with only a name, so that share buttons aimed at that package
        // find it installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The intent the app started last, unwrapped from its chooser if it has one. */
    private Intent shared() {
        // Consumes the start, so the next call sees the following one.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing shared", started);
        return Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the view holds a BitmapDrawable, as the share screen sets it.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void theEditorsShareSavesTheCardAndSharesIt() throws Exception {
        MainCanvasActivity editor = openEditor();
        install("com.whatsapp");
        // Granted before the tap so saving is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.share_image_ll).performClick();
        // Saving finishes off the test thread, so this waits for the start.
        waitFor("the share screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        SaveShareCard share = follow(SaveShareCard.class);
        assertNotNull(AppController.backgroundBitmap);
        // The share screen shows the very same bitmap object as AppController.backgroundBitmap.
        assertSame(AppController.backgroundBitmap, shown(share.findViewById(R.id.share_imageview)));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "GreetingsMaker").listFiles();
        // Exactly one file is written per share.
        assertEquals(1, saved.length);

        tap(share.findViewById(R.id.more));
        Intent any = shared();
        assertEquals(Intent.ACTION_SEND, any.getAction());
        Uri image = any.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());

        tap(share.findViewById(R.id.whatsapp));
        Intent whatsapp = shared();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertNotNull(whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
        // The text ends with a link carrying the app's own package name as its id.
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app.getPackageName()));

        share.findViewById(R.id.full_image).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertSame(AppController.backgroundBitmap, shown(preview.findViewById(R.id.image_dialog)));
        preview.findViewById(R.id.cancel).performClick();
        assertFalse(preview.isShowing());

        shadowOf(share).clickMenuItem(R.id.action_home);
        // The home menu item closes the share screen and opens the launch screen.
        assertTrue(share.isFinishing());
        LaunchScreenActivity home = follow(LaunchScreenActivity.class);
        home.findViewById(R.id.my_creations_btn).performClick();
        MyCreationsActivity creations = follow(MyCreationsActivity.class);
        // The card just saved shows in the list.
        assertEquals(1, ((RecyclerView) creations.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aSquareCardSetsTheProfilePictureAndDoneCloses() {
        install("com.whatsapp");
        // Set directly as the static bitmap before the screen is built, since no editor runs in
        // this test.
        AppController.backgroundBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        SaveShareCard share = Robolectric.buildActivity(SaveShareCard.class,
                new Intent(app, SaveShareCard.class).putExtra("ORIENTATION", "Square")).setup().get();
        // The square layout shows the whatsapp1 button and hides facebook1.
        assertTrue(share.findViewById(R.id.whatsapp1).isShown());
        assertFalse(share.findViewById(R.id.facebook1).isShown());

        share.findViewById(R.id.whatsapp1).performClick();
        waitFor("the bounce", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent profile = shared();
        // ATTACH_DATA with a data URI, aimed at the com.whatsapp package, is the request to set
        // the image as a picture.
        assertEquals("android.intent.action.ATTACH_DATA", profile.getAction());
        assertEquals("com.whatsapp", profile.getPackage());
        assertNotNull(profile.getData());

        shadowOf(share).clickMenuItem(R.id.action_done);
        assertTrue(share.isFinishing());
    }
}
