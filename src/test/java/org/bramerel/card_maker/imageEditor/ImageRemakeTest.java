package org.bramerel.card_maker.imageEditor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ecards.greetings.wishes.maker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageRemakeTest extends AppTestBase {

    private MainCanvasActivity editor;
    private ShadowActivity.IntentForResult started;
    private ImageRemake remake;

    @Before
    public void reportOpenGlEs2() {
        deviceGlEs(0x20000);
        MainCanvasActivity.imagePath = null;
    }

    private void deviceGlEs(int version) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /** From the card editor, a red 60x40 photo opened in the photo editor with its edit button. */
    private void openOnAPhoto() throws Exception {
        editor = openEditor();
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        addPhoto(editor, photo);
        editor.findViewById(R.id.edit_image_fab).performClick();
        waitFor("the photo editor", () -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImageRemake.class.getName(), started.intent.getComponent().getClassName());
        remake = Robolectric.buildActivity(ImageRemake.class, started.intent).setup().get();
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

    /** The tool buttons in the order of the editor's tool_title extra: crop, orientation, effects, border, reset. */
    private void tool(int index) {
        ((ViewGroup) view(R.id.btn_gallery).getChildAt(index)).getChildAt(0).performClick();
    }

    private void open(int galleryId) {
        waitFor("the tool's gallery", () -> view(galleryId).getVisibility() == View.VISIBLE);
    }

    private void slide(SeekBar bar, int progress) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
    }

    /** Done in the photo editor, and its answer handed back to the card editor. */
    private ResizableStickerView done() {
        remake.findViewById(R.id.pic_done_layout).performClick();
        assertTrue(remake.isFinishing());
        android.net.Uri u = shadowOf(remake).getResultIntent().getData();
        System.out.println("PROBE uri " + u + " exists " + new java.io.File(u.getPath()).length());
        try { Bitmap b = android.provider.MediaStore.Images.Media.getBitmap(editor.getContentResolver(), u); System.out.println("PROBE dec " + b.getWidth() + " " + Integer.toHexString(b.getPixel(1,1))); } catch (Exception e) { e.printStackTrace(); }
        Bitmap b2 = android.graphics.BitmapFactory.decodeFile(u.getPath()); System.out.println("PROBE dec2 " + b2.getWidth() + " " + Integer.toHexString(b2.getPixel(1,1)));
        shadowOf(editor).receiveResult(started.intent, shadowOf(remake).getResultCode(), shadowOf(remake).getResultIntent());
        return (ResizableStickerView) ((ViewGroup) editor.findViewById(R.id.txt_sticker_container_rl)).getChildAt(0);
    }

    @Test
    public void cropAndEffectAtAnIntensityComeBackOntoTheCanvas() throws Exception {
        openOnAPhoto();
        waitFor("the tools", () -> view(R.id.btn_gallery).getChildCount() == 5);

        tool(0);
        open(R.id.crop_gallery);
        ((ViewGroup) view(R.id.crop_gallery).getChildAt(1)).getChildAt(0).performClick();
        remake.findViewById(R.id.pic_apply_layout).performClick();
        Bitmap cropped = shown(image());
        System.out.println("PROBE cropped " + cropped.getWidth() + "x" + cropped.getHeight() + " " + Integer.toHexString(cropped.getPixel(1, 1)));

        tool(2);
        open(R.id.effect_gallery);
        remake.findViewById(FilterEffects.GRAYSCALE).performClick();
        waitFor("the effect", () -> shown(image()) != cropped);
        SeekBar intensity = remake.findViewById(R.id.pic_seekbar);
        assertTrue(intensity.isShown());
        slide(intensity, 50);
        System.out.println("PROBE intensity " + intensity.getProgress() + " px " + Integer.toHexString(shown(image()).getPixel(1, 1)));
        remake.findViewById(R.id.pic_apply_layout).performClick();

        ResizableStickerView photo = done();
        Bitmap result = shown(photo.mainIv);
        System.out.println("PROBE result " + result.getWidth() + "x" + result.getHeight() + " " + Integer.toHexString(result.getPixel(1, 1)));
        assertEquals(Color.rgb(154, 27, 27), result.getPixel(1, 1));
    }
}
