/*
 * Exercises ImageRemake, the photo editor, both as the card editor opens it on a selected canvas
 * photo and when it is started directly on a file or a content Uri. The shared fields are set in a
 * fixed order: openOnAPhoto fills editor, started and remake, while start replaces only remake, so
 * done, which hands the result back to the editor, works only after openOnAPhoto. A typical test
 * opens a tool with tool(index), waits for that tool's gallery with open, picks an entry, applies
 * it, and finishes with done. Sizes are checked on the 60x40 red photo, and drawing is checked
 * through the descriptions Robolectric keeps on its bitmaps.
 */
package org.bramerel.card_maker.imageEditor;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;


import org.bramerel.card_maker.AppTestBase;
import org.bramerel.card_maker.main.MainCanvasActivity;
import org.bramerel.filters.FilterEffects;
import org.bramerel.single_touch_sticker_text_control.view.ResizableStickerView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import ecards.greetings.wishes.maker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageRemakeTest extends AppTestBase {

    /**
     * The card editor that started the photo editor; done delivers the result back to it.
     */
    private MainCanvasActivity editor;
    /**
     * The request the card editor made, reused in receiveResult so the result matches request code
     * 5.
     */
    private ShadowActivity.IntentForResult started;
    /**
     * The photo editor under test, replaced each time openOnAPhoto or start builds a new one.
     */
    private ImageRemake remake;

    @Before
    public void reportOpenGlEs2() {
        // reqGlEsVersion packs the major version into the upper 16 bits and the minor version into
        // the lower 16, so 0x20000 reports OpenGL ES 2.0 for every test unless a test overrides
        // it.
        deviceGlEs(0x20000);
    }

    private void deviceGlEs(int version) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /**
     * From the card editor, a red 60x40 photo, tapped after a second photo was added, opened in
     * the photo editor with its edit button.
     */
    private void openOnAPhoto() throws Exception {
        editor = openEditor();
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        addPhoto(editor, photo);
        addPhoto(editor, Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        // The second photo was added last and is the selected one, so a down-up tap at (100,100)
        // on child 0 moves the selection to the red photo before the edit button is pressed.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            photo().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, 100, 0));
        }
        editor.findViewById(R.id.edit_image_fab).performClick();
        // The card editor starts the photo editor for request code 5, and the test waits until
        // that request appears.
        waitFor("the photo editor", () -> shadowOf(editor).peekNextStartedActivityForResult().requestCode == 5);
        started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImageRemake.class.getName(), started.intent.getComponent().getClassName());
        remake = Robolectric.buildActivity(ImageRemake.class, started.intent).setup().get();
    }

    /** The photo editor started on this image as the card editor starts it. */
    private void start(Uri image) {
        // Mirrors the extras the card editor sends: a 1080 resolution and the five tool titles
        // that the tool helper indexes.
        Intent intent = new Intent(app, ImageRemake.class).setData(image).putExtra("picresolution", 1080)
                .putExtra("tool_title", new String[]{"CROP", "ORIENTATION", "EFFECTS", "BORDER", "RESET"});
        remake = Robolectric.buildActivity(ImageRemake.class, intent).setup().get();
    }

    private ViewGroup view(int id) {
        return remake.findViewById(id);
    }

    private ImageView image() {
        return remake.findViewById(R.id.iv_image_maker);
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * The tool buttons, once the photo has loaded, in the order of the card editor's tool_title
     * extra: crop, orientation, effects, border, reset.
     */
    private void tool(int index) {
        // The tool bar gets one entry per tool_title item once the photo has loaded, so five
        // children means it is ready; each entry is a group whose first child takes the click.
        waitFor("the tools", () -> view(R.id.btn_gallery).getChildCount() == 5);
        ((ViewGroup) view(R.id.btn_gallery).getChildAt(index)).getChildAt(0).performClick();
    }

    private void open(int galleryId) {
        waitFor("the tool's gallery", () -> view(galleryId).getVisibility() == View.VISIBLE);
    }

    private void slide(SeekBar bar, int progress) {
        // Maps the progress value to an x position on the track between the paddings, so progress
        // 50 of a max of 100 lands at the track's midpoint; a full down, move and up gesture then
        // sets the bar as a user's drag would.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
    }

    /**
     * Done in the photo editor: the image of the file it returns, which the card editor takes
     * and deletes.
     */
    private Bitmap done() {
        remake.findViewById(R.id.pic_done_layout).performClick();
        assertTrue(remake.isFinishing());
        Intent result = shadowOf(remake).getResultIntent();
        File saved = new File(result.getData().getPath());
        // Decoded before receiveResult on purpose, because the card editor deletes the file once
        // it takes the result, as the exists check below confirms.
        Bitmap edited = BitmapFactory.decodeFile(saved.getPath());
        shadowOf(editor).receiveResult(started.intent, shadowOf(remake).getResultCode(), result);
        // Robolectric's MediaStore answers getBitmap with a stand-in bitmap that names the Uri.
        assertTrue(shadowOf(shown(photo().mainIv)).getDescription().contains(result.getData().toString()));
        assertFalse(saved.exists());
        return edited;
    }

    private ResizableStickerView photo() {
        return (ResizableStickerView) ((ViewGroup) editor.findViewById(R.id.txt_sticker_container_rl)).getChildAt(0);
    }

    private void crop1to1() {
        tool(0);
        open(R.id.crop_gallery);
        ((ViewGroup) view(R.id.crop_gallery).getChildAt(1)).getChildAt(0).performClick();
        remake.findViewById(R.id.pic_apply_layout).performClick();
    }

    @Test
    public void cropAndEffectAtAnIntensityComeBackOntoTheCanvas() throws Exception {
        openOnAPhoto();
        assertFalse(remake.isFinishing());
        crop1to1();
        Bitmap cropped = shown(image());
        // A square crop of the 60x40 photo keeps its shorter side, giving 40x40.
        assertEquals(40, cropped.getWidth());
        assertEquals(40, cropped.getHeight());

        tool(2);
        open(R.id.effect_gallery);
        remake.findViewById(FilterEffects.GRAYSCALE).performClick();
        // The effect replaces the shown Bitmap with a new object, so a change in identity marks
        // the effect as having been drawn.
        waitFor("the effect", () -> shown(image()) != cropped);
        SeekBar intensity = remake.findViewById(R.id.pic_seekbar);
        slide(intensity, 50);
        remake.findViewById(R.id.pic_apply_layout).performClick();

        Bitmap edited = done();
        assertEquals(40, edited.getWidth());
        // At half intensity the red photo is only partly gray: red drops from 255 to 154 while
        // green and blue rise together to 27.
        assertEquals(Color.rgb(154, 27, 27), edited.getPixel(20, 20));

        // The flip handle flips the edited photo, not the one first added.
        Bitmap onCanvas = shown(photo().mainIv);
        // Child 2 of the sticker view is its flip handle; the flipped bitmap's description has to
        // contain the edited photo's description, not the first photo's.
        photo().getChildAt(2).performClick();
        assertTrue(shadowOf(photo().getMainImageBitmap()).getDescription().contains(shadowOf(onCanvas).getDescription()));
    }

    @Test
    public void orientationRotatesAndFlips() throws Exception {
        openOnAPhoto();
        tool(1);
        open(R.id.orientation_gallery);
        remake.findViewById(R.id.rotate_right).performClick();
        Bitmap turned = shown(image());
        // Rotating the 60x40 photo right swaps its sides to 40 wide, and the later flip keeps the
        // size, so the saved file is 40x60.
        assertEquals(40, turned.getWidth());
        remake.findViewById(R.id.flip_x).performClick();
        waitFor("the flip", () -> shown(image()) != turned);
        remake.findViewById(R.id.pic_apply_layout).performClick();

        Bitmap edited = done();
        assertEquals(40, edited.getWidth());
        assertEquals(60, edited.getHeight());
    }

    @Test
    public void borderTakesTheSlidersWidthAndResetBringsTheOriginalBack() throws Exception {
        openOnAPhoto();
        crop1to1();
        tool(3);
        open(R.id.border_gallery);
        ((ViewGroup) view(R.id.border_gallery).getChildAt(1)).getChildAt(0).performClick();
        SeekBar width = remake.findViewById(R.id.pic_seekbar);
        // Choosing a border starts the width slider at 6, and the test waits for the slider to be
        // laid out, because slide needs its width to find a position.
        assertEquals(6, width.getProgress());
        waitFor("the slider", () -> width.getWidth() > 0);
        slide(width, 8);
        // Robolectric's bitmaps record what was drawn on them: the photo framed 10 px in.
        assertTrue(shadowOf(shown(image())).getDescription().contains("at (10,10) with height=20 and width=20"));
        remake.findViewById(R.id.pic_apply_layout).performClick();

        tool(4);
        // Reset asks for confirmation first; answering yes brings back the uncropped 60x40
        // original.
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_dialog_yes).performClick();
        assertEquals(60, shown(image()).getWidth());
        assertEquals(40, shown(image()).getHeight());
    }

    @Test
    public void leavingWithBackKeepsTheCanvasPhoto() throws Exception {
        openOnAPhoto();
        // Waits for the photo to load so that the back key reaches the loaded editor rather than
        // an editor still loading.
        waitFor("the photo", () -> image().getDrawable() != null);
        Drawable before = photo().mainIv.getDrawable();
        // Back pressed and let go asks first: the editor stays open behind the question.
        remake.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        remake.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(remake.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_dialog_yes).performClick();
        assertTrue(remake.isFinishing());
        // Leaving without saving returns a result intent with no data, and the card editor keeps
        // the exact Drawable it had before.
        assertNull(shadowOf(remake).getResultIntent().getData());
        shadowOf(editor).receiveResult(started.intent, shadowOf(remake).getResultCode(), shadowOf(remake).getResultIntent());
        assertSame(before, photo().mainIv.getDrawable());
    }

    @Test
    public void aCameraPhotoOpensTurnedAsItsExifSays() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "camera.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // ROTATE_90 in the EXIF data makes the editor turn the 60x40 JPEG as it loads it, so it
        // shows up as 40x60.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        start(Uri.fromFile(photo));
        waitFor("the photo", () -> image().getDrawable() != null);
        assertEquals(40, shown(image()).getWidth());
        assertEquals(60, shown(image()).getHeight());
    }

    @Test
    public void imagesItCannotReadCloseTheEditorWithAMessage() throws Exception {
        // As on a device, data that does not decode gives no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "not an image".getBytes());
        start(Uri.fromFile(broken));
        waitFor("the editor to close", () -> remake.isFinishing());
        assertEquals("Image Format not supported .", ShadowToast.getTextOfLatestToast());

        // A gallery Uri whose photo is gone, and an intent with no Uri.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        for (Uri image : new Uri[]{ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99), null}) {
            start(image);
            // The lambda reads the remake field each time it runs, so it checks the editor that
            // start has just built in this pass of the loop.
            waitFor("the editor to close", () -> remake.isFinishing());
            assertEquals("Unsupported media file.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void deviceWithoutOpenGlEs2IsTurnedAway() throws Exception {
        // 0x10001 reports OpenGL ES 1.1 and overrides the value set in the @Before method, so the
        // photo editor closes with its message as soon as openOnAPhoto builds it.
        deviceGlEs(0x10001);
        openOnAPhoto();
        assertTrue(remake.isFinishing());
        assertEquals("Editor is not supported in this device.", ShadowToast.getTextOfLatestToast());
    }
}
