/*
 * Checks the app's Glide setup through the public Glide entry points: Glide.with must return the
 * app's AppRequestManager, the bitmap pool has a fixed maximum, and an opaque JPEG decodes as
 * RGB_565. The decode is asynchronous, so the test waits for the drawable with waitFor.
 */
package org.bramerel.card_maker.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import org.bramerel.card_maker.AppTestBase;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GlideModuleTest extends AppTestBase {

    @Test
    public void glideHandsOutTheAppsRequestManagerWithTheModulesOptions() throws Exception {
        Activity home = startAsGuest();
        RequestManager requests = Glide.with(home);
        assertTrue(requests instanceof AppRequestManager);
        // 100 × 1024 × 1024 = 104,857,600 bytes, that is 100 MiB.
        assertEquals(100L * 1024 * 1024, Glide.get(home).getBitmapPool().getMaxSize());

        // The module's default format: an opaque photo decodes at two bytes a pixel.
        File photo = new File(home.getCacheDir(), "opaque.jpg");
        Bitmap opaque = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        opaque.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // JPEG keeps no alpha, so the saved photo is opaque whatever the source bitmap's
            // config was.
            opaque.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageView view = new ImageView(home);
        ((AppRequestManager) requests).asBitmap().load(photo).apply(RequestOptions.overrideOf(40, 30)).into(view);
        waitFor("the photo", () -> view.getDrawable() instanceof BitmapDrawable);
        assertEquals(Bitmap.Config.RGB_565, ((BitmapDrawable) view.getDrawable()).getBitmap().getConfig());
    }
}
