/*
 * Tests MainCanvasActivity, the card editor, through its views: the frame and bottom bar, photos
 * from the gallery and the camera, stickers from the sticker screen, the control panel's seek
 * bars, the on-view handles, the layers panel, server quotes, and sharing. Each test starts from
 * the editor opened in the @Before method and looks at the canvas container, whose children are
 * the ResizableStickerView or AutofitTextRel items in the order they were added. Results from
 * other screens are handed back with receiveResult, and anything the editor does asynchronously is
 * waited for before it is asserted.
 */
package org.bramerel.card_maker.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.woxthebox.draglistview.DragListView;

import org.bramerel.card_maker.AppTestBase;
import org.bramerel.card_maker.saveShare.SaveShareCard;
import org.bramerel.card_maker.sticker.StickersActivity;
import org.bramerel.card_maker.textDecorator.textmodule.AutofitTextRel;
import org.bramerel.single_touch_sticker_text_control.view.ResizableStickerView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import contentserver.ContentServer;
import ecards.greetings.wishes.maker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainCanvasActivityTest extends AppTestBase {

    private MainCanvasActivity editor;
    private ViewGroup canvas;

    @Before
    public void openTheEditor() throws Exception {
        // cameraImagePath is static, so it is cleared first to keep a path left over from an
        // earlier test from reaching this one.
        MainCanvasActivity.cameraImagePath = null;
        editor = openEditor();
        canvas = editor.findViewById(R.id.txt_sticker_container_rl);
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private ResizableStickerView sticker(int index) {
        return (ResizableStickerView) canvas.getChildAt(index);
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private void setBar(int id, int progress) {
        ((SeekBar) editor.findViewById(id)).setProgress(progress);
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void frameIsShownBottomBarTogglesAndBackAsksFirst() {
        ImageView frame = editor.findViewById(R.id.frame_card_iv);
        // The frame loads asynchronously, and the progress bar is hidden once it is in place, so
        // that is what the test waits for before checking the frame's size.
        waitFor("the frame image", () -> editor.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // The server's frame fills the card, which is as large as the display.
        assertEquals(editor.getResources().getDisplayMetrics().heightPixels, shown(frame).getHeight());
        assertEquals(frame.getWidth(), shown(frame).getWidth());

        View bar = editor.findViewById(R.id.container_body);
        editor.findViewById(R.id.show_hide).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        editor.findViewById(R.id.show_hide).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // The first back press is answered no and the editor stays open; the second is answered
        // yes, and only then does the editor finish.
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void galleryPhotoBecomesASelectedSticker() throws Exception {
        addPhoto(editor, solid(Color.RED));

        ResizableStickerView photo = sticker(0);
        assertEquals(60, photo.getMainImageBitmap().getWidth());
        assertEquals(Color.RED, photo.getMainImageBitmap().getPixel(30, 20));
        // The photo that was just added is selected: its border shows, along with the sticker
        // controls and the photo-edit button.
        assertTrue(photo.getBorderVisbilty());
        assertTrue(editor.findViewById(R.id.sticker_control_container).isShown());
        assertTrue(editor.findViewById(R.id.edit_image_fab).isShown());
    }

    @Test
    public void cameraPhotoBecomesASticker() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registers an activity that handles ACTION_IMAGE_CAPTURE in the default category, so the
        // camera request has something to resolve to.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capturing);

        editor.findViewById(R.id.add_pic_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTakePhoto).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written where the editor's output Uri points, inside its external Pictures
        // folder, under the Uri's last path segment.
        File photo = new File(editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            solid(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the blue sticker proves the editor reads the photo from
        // the path it chose, not from the result intent.
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertEquals(Color.BLUE, sticker(0).getMainImageBitmap().getPixel(30, 20));
    }

    @Test
    public void stickerScreenResultBecomesASticker() {
        editor.findViewById(R.id.stickers_ll).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(StickersActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The sticker's address is built from the test server's base URL by putting the image path
        // in place of the API path.
        String url = server.baseUrl().replace(ContentServer.API, "/images/sticker1.png");
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("FULL_IMAGE_NAME", url));

        waitFor("the sticker", () -> canvas.getChildCount() == 1);
        assertEquals(96, sticker(0).getMainImageBitmap().getWidth());

        // The photo editor is for photos only.
        editor.findViewById(R.id.edit_image_fab).performClick();
        // A sticker from the sticker screen is not a photo, so the photo-edit button only shows
        // this toast.
        assertEquals("No Pic to edit, add one!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panelBarsAndDuplicateChangeOnlyTheSelectedSticker() throws Exception {
        addPhoto(editor, solid(Color.RED));
        addPhoto(editor, solid(Color.GREEN));
        ResizableStickerView selected = sticker(0);
        ResizableStickerView other = sticker(1);
        // A tap on the first photo moves the selection away from the photo added last, so the bars
        // below apply only to the first photo.
        touch(selected, MotionEvent.ACTION_DOWN, 100, 100);
        touch(selected, MotionEvent.ACTION_UP, 100, 100);
        assertTrue(selected.getBorderVisbilty());
        assertFalse(other.getBorderVisbilty());

        setBar(R.id.sticker_alpha_seekbar, 40);
        setBar(R.id.sticker_hue_seekbar, 90);
        setBar(R.id.sticker_compress_seekbar, 15);
        setBar(R.id.sticker_rotate_seekbar_vertical, 60);
        setBar(R.id.sticker_rotate_seekbar_horizontal, 30);
        setBar(R.id.sticker_rotate_seekbar, 200);

        // These asserts pin how each bar's progress is mapped: alpha 40 gives 0.4, compress 15
        // gives scale 1.5, vertical 60 gives rotationX -15, horizontal 30 gives rotationY 15, and
        // rotate 200 gives -20 degrees.
        assertEquals(0.4f, selected.mainIv.getAlpha(), 0.001f);
        assertEquals(90, selected.getHueProg());
        assertEquals(1.5f, selected.mainIv.getScaleX(), 0.001f);
        assertEquals(-15f, selected.mainIv.getRotationX(), 0.001f);
        assertEquals(15f, selected.mainIv.getRotationY(), 0.001f);
        assertEquals(-20f, selected.mainIv.getRotation(), 0.001f);
        assertEquals(1f, other.mainIv.getAlpha(), 0.001f);
        assertEquals(1f, other.mainIv.getScaleX(), 0.001f);

        // The duplicate is added at the end of the canvas and takes the selection, and it carries
        // the alpha, rotation and 60-px bitmap of the sticker it copies.
        editor.findViewById(R.id.duplicate_sticker_ll).performClick();
        assertEquals(3, canvas.getChildCount());
        ResizableStickerView copy = sticker(2);
        assertTrue(copy.getBorderVisbilty());
        assertFalse(selected.getBorderVisbilty());
        assertEquals(0.4f, copy.mainIv.getAlpha(), 0.001f);
        assertEquals(-20f, copy.mainIv.getRotation(), 0.001f);
        assertEquals(60, shown(copy.mainIv).getWidth());
    }

    @Test
    public void handlesDragFlipRotateResizeAndDelete() throws Exception {
        addPhoto(editor, solid(Color.RED));
        ResizableStickerView photo = sticker(0);
        float x = photo.getX();

        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 130, 110);
        touch(photo, MotionEvent.ACTION_UP, 130, 110);
        // Dragging the finger 30 px to the right moves the view 30 px; the half-pixel tolerance
        // absorbs float rounding.
        assertEquals(x + 30, photo.getX(), 0.5f);

        Bitmap before = photo.getMainImageBitmap();
        photo.getChildAt(2).performClick();
        // The flip handle at child 2 replaces the main bitmap with a new object, and that new
        // bitmap is also the one the view shows.
        assertTrue(photo.getMainImageBitmap() != before);
        assertEquals(photo.getMainImageBitmap(), shown(photo.mainIv));

        int width = photo.getLayoutParams().width;
        View resize = photo.getChildAt(5);
        touch(resize, MotionEvent.ACTION_DOWN, 200, 200);
        touch(resize, MotionEvent.ACTION_MOVE, 240, 200);
        touch(resize, MotionEvent.ACTION_UP, 240, 200);
        // A 40 px drag on the resize handle at child 5 widens the view by 80 px, twice the
        // finger's movement.
        assertEquals(width + 80, photo.getLayoutParams().width);

        View rotate = photo.getChildAt(3);
        touch(rotate, MotionEvent.ACTION_DOWN, 0, 100);
        touch(rotate, MotionEvent.ACTION_MOVE, 100, 0);
        touch(rotate, MotionEvent.ACTION_UP, 100, 0);
        assertTrue(photo.getRotation() != 0f);

        // Child 4 is the delete handle; the negative button of its dialog is the one that removes
        // the sticker here, and the controls hide once no sticker is left.
        photo.getChildAt(4).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the sticker to go", () -> canvas.getChildCount() == 0);
        assertFalse(editor.findViewById(R.id.sticker_control_container).isShown());
    }

    @Test
    public void layersPanelReordersByDragAndLocks() throws Exception {
        addPhoto(editor, solid(Color.RED));
        addPhoto(editor, solid(Color.GREEN));
        View red = canvas.getChildAt(0);
        View green = canvas.getChildAt(1);

        editor.findViewById(R.id.btn_layers_show_hide).performClick();
        DragListView layers = editor.findViewById(R.id.drag_list_view);
        RecyclerView rows = layers.getRecyclerView();
        // The drag below needs real row heights, so the test waits until both rows exist and have
        // been laid out.
        waitFor("the layer rows", () -> rows.getChildCount() == 2 && rows.getChildAt(1).getHeight() > 0);
        int rowHeight = rows.getChildAt(0).getHeight();

        // Pressing in the middle of the first row and moving down two row heights drags it below
        // the other row, which swaps the two stickers on the canvas.
        touch(layers, MotionEvent.ACTION_DOWN, 20, rowHeight / 2);
        touch(layers, MotionEvent.ACTION_MOVE, 20, rowHeight);
        touch(layers, MotionEvent.ACTION_MOVE, 20, rowHeight * 2);
        touch(layers, MotionEvent.ACTION_UP, 20, rowHeight * 2);
        waitFor("the new order", () -> canvas.getChildAt(1) == red);
        assertEquals(green, canvas.getChildAt(0));

        // After the swap, locking the row at position 1 freezes the green sticker: a drag of 30 px
        // leaves its x unchanged.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lock_iv).performClick();
        float x = green.getX();
        touch(green, MotionEvent.ACTION_DOWN, 100, 100);
        touch(green, MotionEvent.ACTION_MOVE, 130, 100);
        assertEquals(x, green.getX(), 0f);
    }

    @Test
    public void quoteFromTheServerIsAddedAsText() {
        Dialog before = ShadowDialog.getLatestDialog();
        editor.findViewById(R.id.input_data_ll).performClick();
        // The quotes come from the test server, so a new dialog appearing marks their arrival; the
        // server returns two, and the first is "Happy birthday!".
        waitFor("the quotes", () -> ShadowDialog.getLatestDialog() != before);
        AlertDialog quotes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, quotes.getListView().getAdapter().getCount());
        shadowOf(quotes.getListView()).performItemClick(0);

        AutofitTextRel text = (AutofitTextRel) canvas.getChildAt(0);
        assertEquals("Happy birthday!", text.getTextInfo().getText().toString());
    }

    @Test
    public void shareAsksForStorageThenSavesTheCardAndOpensTheShareScreen() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        File folder = new File(Environment.getExternalStorageDirectory(), "GreetingsMaker");
        editor.findViewById(R.id.share_image_ll).performClick();
        // Sharing first asks for storage under request code 14; a denial shows the toast and
        // leaves the GreetingsMaker folder uncreated.
        assertEquals(14, shadowOf(editor).getLastRequestedPermission().requestCode);
        editor.onRequestPermissionsResult(14, storage,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot Save photos on to your device, Pls allow the storage permission!",
                ShadowToast.getTextOfLatestToast());
        assertFalse(folder.exists());

        shadowOf(app).grantPermissions(storage);
        editor.onRequestPermissionsResult(14, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once permission is granted, the card is saved off the main flow, so the test waits for
        // the share screen to be started.
        waitFor("the share screen", () -> shadowOf(app).peekNextStartedActivity() != null);

        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(SaveShareCard.class.getName(), share.getComponent().getClassName());
        assertEquals("Portrait", share.getStringExtra("ORIENTATION"));
        assertNotNull(AppController.backgroundBitmap);
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // Exactly one file is saved, and its name starts with pic_0_; the rendered card is also
        // kept in AppController.backgroundBitmap.
        assertTrue(saved[0].getName().startsWith("pic_0_"));
    }
}
