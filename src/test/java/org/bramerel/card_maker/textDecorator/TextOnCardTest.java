/*
 * Robolectric tests that drive the card editor's text features from the user's side, as taps,
 * slides and screen results. Each test opens the editor and adds text through the text button,
 * which starts TextDecoratorActivity for a result. typeAndDone builds that screen from the
 * captured intent, types into it, presses Done and hands the result back to the editor. The tests
 * then touch the new AutofitTextRel or the panel controls, and check both the text's stored values
 * and its inner TextView. After every action whose effect is posted, settle runs the main looper
 * so the asserts see the result.
 */
package org.bramerel.card_maker.textDecorator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.bramerel.card_maker.AppTestBase;
import org.bramerel.card_maker.main.MainCanvasActivity;
import org.bramerel.card_maker.textDecorator.textmodule.AutofitTextRel;
import org.bramerel.card_maker.textDecorator.textmodule.TextDecoratorActivity;
import org.bramerel.card_maker.utils.PrefKeys;
import org.bramerel.card_maker.view.ColorSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ecards.greetings.wishes.maker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TextOnCardTest extends AppTestBase {

    /**
     * Rebuilt before every test by openTheEditor, so no test sees another test's texts.
     */
    private MainCanvasActivity editor;
    /**
     * Holds the text stickers. Each added text becomes its last child, which addText relies on.
     */
    private ViewGroup canvas;

    @Before
    public void openTheEditor() throws Exception {
        editor = openEditor();
        canvas = editor.findViewById(R.id.txt_sticker_container_rl);
    }

    /**
     * Runs everything due on the main looper within 100 ms of clock time, including delayed
     * callbacks. Without it, posted work would not have run when the next assert is checked.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The text screen the editor opened, with this text typed and Done pressed; its result goes back. */
    private void typeAndDone(int requestCode, String typed) {
        // Taking the request removes it from the queue, so the next call sees the next started
        // activity. A missing request fails here with a null pointer.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextDecoratorActivity.class.getName(), request.intent.getComponent().getClassName());
        // Adding text uses request code 100 and editing after a double tap uses 500. A request
        // code that does not match fails the test.
        assertEquals(requestCode, request.requestCode);
        // The screen is built from the same intent the editor sent, so extras such as the text
        // being edited reach it.
        TextDecoratorActivity screen = Robolectric.buildActivity(TextDecoratorActivity.class, request.intent).setup().get();
        settle();
        ((EditText) screen.findViewById(R.id.auto_fit_edit_text)).setText(typed);
        shadowOf(screen).clickMenuItem(R.id.action_done);
        // A Done that was refused leaves the screen open and fails here, before any result is sent
        // back.
        assertTrue(screen.isFinishing());
        shadowOf(editor).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    private AutofitTextRel addText(String typed) {
        editor.findViewById(R.id.text_ll).performClick();
        typeAndDone(100, typed);
        // Assumes the editor appends each new text as the last child of canvas.
        return (AutofitTextRel) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    private static TextView textOf(AutofitTextRel text) {
        // Child index 2 is the TextView that shows the text. The tests also use child 0 for the
        // background and child 3 for the delete handle.
        return (TextView) text.getChildAt(2);
    }

    private static void touch(View view, long time, int action, float x, float y) {
        // The down time is always 0 and only the event time varies. Double taps and clicks depend
        // on these gaps. x and y are in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /** A tap on the row at this position, as the list sees it. */
    private static void tapRow(RecyclerView list, int position) {
        // A row that is not laid out has no view holder, which gives a null pointer here.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Row left and top are relative to the list, so the centre lands on that row in the list's
        // coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // The touch goes to the list, not the row, so the list's own touch handling decides which
        // row was tapped.
        touch(list, 0, MotionEvent.ACTION_DOWN, x, y);
        touch(list, 50, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /** The list that ends this panel page (found by place: the lists rename themselves once they hold rows). */
    private static RecyclerView lastList(ViewGroup page) {
        return (RecyclerView) page.getChildAt(page.getChildCount() - 1);
    }

    /** The user slides the bar to this point of its width. */
    private static void slide(SeekBar bar, float fraction) {
        // Maps the fraction onto the track between the paddings. For example, width 300 with 15 px
        // padding on each side and fraction 0.5 gives 15 + 270 × 0.5 = 150.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        touch(bar, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
    }

    private static void tapText(AutofitTextRel text) {
        touch(text, 0, MotionEvent.ACTION_DOWN, text.getWidth() / 2f, text.getHeight() / 2f);
        touch(text, 50, MotionEvent.ACTION_UP, text.getWidth() / 2f, text.getHeight() / 2f);
        settle();
    }

    /**
     * The selected font row is recognised by a grey ColorDrawable background on layItem. Any other
     * background type throws ClassCastException.
     */
    private static boolean marked(RecyclerView fonts, int position) {
        View row = fonts.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layItem);
        return ((ColorDrawable) row.getBackground()).getColor() == Color.GRAY;
    }

    /**
     * setProgress from code still calls the bar's listener, with fromUser false. The asserts show
     * that the app applies the value anyway.
     */
    private void setBar(int id, int progress) {
        ((SeekBar) editor.findViewById(id)).setProgress(progress);
    }

    private void openTab(int id) {
        editor.findViewById(id).performClick();
        settle();
    }

    @Test
    public void addTextThenEditItByDoubleTap() {
        AutofitTextRel text = addText("Happy day");
        // The new text is selected: it shows its border and the text panel opens.
        assertEquals(1, canvas.getChildCount());
        assertEquals("Happy day", text.getTextInfo().getText().toString());
        assertEquals("Happy day", textOf(text).getText().toString());
        assertTrue(text.getBorderVisibility());
        assertTrue(editor.findViewById(R.id.text_controls_container_rl).isShown());
        // Shadow offsets are set before the edit so the test can check that they survive it.
        setBar(R.id.x_angle_seekbar_shadow, 15);
        setBar(R.id.y_angle_seekbar_shadow, 5);

        float x = text.getWidth() / 2f, y = text.getHeight() / 2f;
        // Two taps 150 ms apart, each held for 60 ms, make a double tap, which starts the edit
        // screen.
        touch(text, 0, MotionEvent.ACTION_DOWN, x, y);
        touch(text, 60, MotionEvent.ACTION_UP, x, y);
        touch(text, 150, MotionEvent.ACTION_DOWN, x, y);
        touch(text, 210, MotionEvent.ACTION_UP, x, y);

        // Peeking leaves the request queued for typeAndDone to take.
        Intent edit = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals("Happy day", edit.getStringExtra(PrefKeys.TEXT_KEY));
        typeAndDone(500, "Happy birthday");
        // The edit replaces the words in the same sticker instead of adding a second one.
        assertEquals(1, canvas.getChildCount());
        assertEquals("Happy birthday", textOf(text).getText().toString());
        // x progress 15 gives dx 5 and y progress 5 gives dy -6, the same pair the shadow test
        // checks.
        assertEquals(5f, textOf(text).getShadowDx(), 0f);
        assertEquals(-6f, textOf(text).getShadowDy(), 0f);

        // The delete handle takes the text off and closes the panel.
        text.getChildAt(3).performClick();
        assertEquals(0, canvas.getChildCount());
        assertFalse(editor.findViewById(R.id.text_controls_container_rl).isShown());
    }

    @Test
    public void aCancelledEditLeavesTheNextTextANewOne() {
        AutofitTextRel first = addText("First");
        float x = first.getWidth() / 2f, y = first.getHeight() / 2f;
        touch(first, 0, MotionEvent.ACTION_DOWN, x, y);
        touch(first, 60, MotionEvent.ACTION_UP, x, y);
        touch(first, 150, MotionEvent.ACTION_DOWN, x, y);
        touch(first, 210, MotionEvent.ACTION_UP, x, y);
        // The edit request is answered RESULT_CANCELED with no data, as when the user backs out.
        ShadowActivity.IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);

        addText("Second");
        // After the cancelled edit, adding text still creates a second sticker and leaves the
        // first one's words alone.
        assertEquals(2, canvas.getChildCount());
        assertEquals("First", textOf(first).getText().toString());
    }

    @Test
    public void blankTextIsRefusedAndTheScreenStays() {
        editor.findViewById(R.id.text_ll).performClick();
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        TextDecoratorActivity screen = Robolectric.buildActivity(TextDecoratorActivity.class, open).setup().get();
        settle();
        ((EditText) screen.findViewById(R.id.auto_fit_edit_text)).setText("   ");
        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertFalse(screen.isFinishing());
        // The refusal is shown as the text_input_warn_text toast.
        assertEquals(screen.getString(R.string.text_input_warn_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontsColourAlphaAndGradientsFromThePanel() {
        AutofitTextRel text = addText("Hello");

        ViewPager fontPages = editor.findViewById(R.id.text_fonts_tab_viewpager);
        // The first font page is a RecyclerView of fonts. Row 1 gives a font whose name starts
        // with the font_category1 folder and a slash.
        RecyclerView scripts = (RecyclerView) fontPages.getChildAt(0);
        tapRow(scripts, 1);
        assertTrue(text.getFontName(), text.getFontName().startsWith(editor.getString(R.string.font_category1) + "/"));

        openTab(R.id.text_colors_rl);
        ColorSeekBar colours = editor.findViewById(R.id.textColorSeekbar);
        slide(colours, 0.5f);
        // The colour is stored on the text and also applied to its TextView.
        assertEquals(colours.getCurrentColor(), text.getTextColor());
        assertEquals(colours.getCurrentColor(), textOf(text).getCurrentTextColor());
        setBar(R.id.text_color_alpha_seekbar, 40);
        // Alpha progress 40 is stored as 40 and becomes view alpha 0.4, so the bar works in
        // percent.
        assertEquals(40, text.getTextAlpha());
        assertEquals(0.4f, textOf(text).getAlpha(), 0.001f);

        openTab(R.id.lay_multi_color);
        ViewPager designs = editor.findViewById(R.id.text_design_view_pager);
        ListView gradients = designs.getChildAt(0).findViewById(R.id.gradient_colors_listview);
        gradients.getChildAt(1).findViewById(R.id.gradient_font_tv).performClick();
        // A gradient row puts a shader on the text's paint.
        assertNotNull(textOf(text).getPaint().getShader());

        int before = text.getTextColor();
        designs.getChildAt(0).findViewById(R.id.random_color_iv).performClick();
        // A random colour clears the gradient shader and sets a new plain colour.
        assertNull(textOf(text).getPaint().getShader());
        assertNotEquals(before, text.getTextColor());
        designs.getChildAt(0).findViewById(R.id.random_gradient).performClick();
        // A random gradient puts a shader back on the paint.
        assertNotNull(textOf(text).getPaint().getShader());
    }

    @Test
    public void fontPagesMarkTheFontOfTheTouchedText() {
        AutofitTextRel first = addText("One");
        ViewPager fontPages = editor.findViewById(R.id.text_fonts_tab_viewpager);
        tapRow((RecyclerView) fontPages.getChildAt(0), 1);
        AutofitTextRel second = addText("Two");

        tapText(second);
        // The font rows are marked by the touched text, not by the last tapped row. The second
        // text does not use the font from row 1, so row 1 is unmarked.
        assertFalse(marked((RecyclerView) fontPages.getChildAt(0), 1));
        tapText(first);
        assertTrue(marked((RecyclerView) fontPages.getChildAt(0), 1));
    }

    @Test
    public void shadowFromTheDialogThePhotoAndTheBars() throws Exception {
        // The photo gives the photo colour picker an image to show.
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        addPhoto(editor, photo);
        AutofitTextRel text = addText("Hello");
        openTab(R.id.text_shadow_rl);

        setBar(R.id.text_intensity_seekbar, 8);
        setBar(R.id.x_angle_seekbar_shadow, 15);
        setBar(R.id.y_angle_seekbar_shadow, 5);
        assertEquals(8, text.getTextShadowProg());
        // Intensity 8 becomes shadow radius 8. The x and y pairs map as in the double-tap test.
        assertEquals(8f, textOf(text).getShadowRadius(), 0f);
        assertEquals(5f, textOf(text).getShadowDx(), 0f);
        assertEquals(-6f, textOf(text).getShadowDy(), 0f);

        editor.findViewById(R.id.text_choose_color_ib).performClick();
        AlertDialog colourDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        settle();
        // The dialog comes from the ambilwarna colour picker. A touch one third down its hue bar
        // picks a new hue.
        View hue = colourDialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        touch(hue, 0, MotionEvent.ACTION_DOWN, hue.getWidth() / 2f, hue.getHeight() / 3f);
        touch(hue, 50, MotionEvent.ACTION_UP, hue.getWidth() / 2f, hue.getHeight() / 3f);
        colourDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        int fromDialog = text.getTextShadowColor();
        // The asserts only require the picked colour to differ from this fixed one, and the
        // TextView's shadow to match the stored colour.
        assertNotEquals(Color.parseColor("#7641b6"), fromDialog);
        assertEquals(fromDialog, textOf(text).getShadowColor());

        // Picking from the photo (behind the photo, so at index 1): the borders go while the picker
        // is open, and its answer selects the text again. (Touching the photo samples the drawn
        // pixels, which Robolectric's default graphics mode does not paint; Done without a touch
        // answers the colour the picker opened with.)
        editor.findViewById(R.id.text_shadow_pick_color_ib).performClick();
        assertFalse(text.getBorderVisibility());
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The extras tell the picker which property it colours and which canvas index to show
        // behind it.
        assertEquals("txtShadow", pick.intent.getStringExtra(PrefKeys.PICKED_WAY_KEY));
        assertEquals(1, pick.intent.getIntExtra(PrefKeys.PICKED_COLOR_VISIBLE_POS_KEY, -1));
        Activity picker = Robolectric.buildActivity(PickColorFromImageActivity.class, pick.intent).setup().get();
        ImageView shown = picker.findViewById(R.id.image_holder_iv);
        // The picker loads the photo asynchronously, so this waits until the image view has a
        // drawable.
        waitFor("the photo in the picker", () -> shown.getDrawable() != null);
        picker.findViewById(R.id.done_iv).performClick();
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(text.getBorderVisibility());
        assertEquals(fromDialog, text.getTextShadowColor());
    }

    @Test
    public void alignmentCurveRotationAndBackground() {
        AutofitTextRel text = addText("Hello");

        openTab(R.id.text_alignment_rl);
        editor.findViewById(R.id.text_left_ll).performClick();
        // Left alignment is stored as "L".
        assertEquals("L", text.getTextGravity());

        openTab(R.id.text_curve_rl);
        setBar(R.id.text_curve_bend_seekbar1, 210);
        // Curve bar progress 210 is stored as 40.
        assertEquals(40, text.getCurveRotateProg());
        setBar(R.id.text_rotate_vertical_seekbar, 20);
        assertEquals(20, text.getXRotateProg());
        // Vertical rotate progress 20 is stored as 20 and gives a view rotationX of 25.
        assertEquals(25f, textOf(text).getRotationX(), 0f);

        openTab(R.id.text_colors_rl);
        RecyclerView backgrounds = lastList(editor.findViewById(R.id.text_pick_color_ll));
        tapRow(backgrounds, 2);
        // Background row 2 stores "btxt2" and puts a bitmap behind the text on child 0.
        assertEquals("btxt2", text.getBgDrawable());
        assertTrue(text.getChildAt(0).getBackground() instanceof BitmapDrawable);
        tapRow(backgrounds, 0);
        // Row 0 stores "0" and removes the background.
        assertEquals("0", text.getBgDrawable());
        assertNull(text.getChildAt(0).getBackground());
    }
}
