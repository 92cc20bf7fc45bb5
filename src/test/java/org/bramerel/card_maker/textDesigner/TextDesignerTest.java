/*
 * Robolectric tests for the standalone text designer, opened from the home screen, whose preview
 * TextView shows every change. The tabs are used by index: 0 fonts, 1 colours, 2 shadow, 3
 * gradients. Colour changes are checked as per-character ForegroundColorSpans together with the
 * static SelectionHolder.selectedIds. The last test reads the input field's private watcher list
 * by reflection, to check that typing and page rebuilds do not register more watchers.
 */
package org.bramerel.card_maker.textDesigner;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.bramerel.card_maker.AppTestBase;
import org.bramerel.card_maker.state.SelectionHolder;
import org.bramerel.card_maker.view.ColorSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import ecards.greetings.wishes.maker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TextDesignerTest extends AppTestBase {

    private TextDesignerActivity designer;
    private TextView preview;

    @Before
    public void openTheDesigner() throws Exception {
        // startAsGuest and follow capture the activity started by the button and build it.
        startAsGuest().findViewById(R.id.text_designer_btn).performClick();
        designer = follow(TextDesignerActivity.class);
        preview = designer.findViewById(R.id.text_to_edit_tv);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Selecting a tab moves the ViewPager, and settle lets the page changes run.
     */
    private void openTab(int index) {
        ((TabLayout) designer.findViewById(R.id.text_design_tabLayout)).getTabAt(index).select();
        settle();
    }

    private void setBar(int id, int progress) {
        ((SeekBar) designer.findViewById(id)).setProgress(progress);
    }

    /** The user slides the bar to this point of its width. */
    private static void slide(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN at time 0 and UP at time 50, at the same point, as a single tap on the bar.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, action == MotionEvent.ACTION_UP ? 50 : 0, action, x, bar.getHeight() / 2f, 0));
        }
    }

    /** The text watchers on the input field. */
    private int watchers() {
        // Reads TextView's private mListeners list of TextWatchers. That list stays null until a
        // watcher is added, which would give a null pointer here.
        return ReflectionHelpers.<List<?>>getField(designer.findViewById(R.id.change_text_et), "mListeners").size();
    }

    private static boolean checked(ListView list, int row) {
        return ((CheckBox) list.getChildAt(row).findViewById(R.id.selected_item_cb)).isChecked();
    }

    private int[] spanColours() {
        // The preview must hold Spanned text, or the cast fails.
        Spanned text = (Spanned) preview.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        int[] colours = new int[spans.length];
        for (int i = 0; i < spans.length; i++) {
            colours[i] = spans[i].getForegroundColor();
        }
        return colours;
    }

    @Test
    public void designATextOnThePreview() {
        ((EditText) designer.findViewById(R.id.change_text_et)).setText("Hello");
        assertEquals("Hello", preview.getText().toString());

        setBar(R.id.text_size_seekbar, 30);
        // Progress 30 is a size in sp: at a scaledDensity of 2 the preview is 60 px.
        assertEquals(30 * designer.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01f);

        ListView fonts = designer.findViewById(R.id.font_listview);
        assertEquals(4, fonts.getCount());
        Object before = preview.getTypeface();
        fonts.getChildAt(2).findViewById(R.id.text_font_tv).performClick();
        // Only a change of Typeface object is checked, not which font it is.
        assertNotSame(before, preview.getTypeface());

        openTab(1);
        ColorSeekBar colours = designer.findViewById(R.id.seekbar_color);
        slide(colours, 0.3f);
        int[] applied = spanColours();
        // "Hello" has five characters, and five spans and five selected ids are expected, so the
        // colour goes on character by character over the whole selection.
        assertEquals(5, applied.length);
        for (int colour : applied) {
            assertEquals(colours.getCurrentColor(), colour);
        }
        assertEquals(5, SelectionHolder.selectedIds.size());
        designer.findViewById(R.id.random_color_iv).performClick();
        assertEquals(5, spanColours().length);
        assertEquals(5, SelectionHolder.selectedIds.size());
        SeekBar alpha = designer.findViewById(R.id.alpha);
        alpha.setProgress(alpha.getMax() / 2);
        // Half of the alpha bar's maximum gives preview alpha 0.5.
        assertEquals(0.5f, preview.getAlpha(), 0.01f);

        // The first colour sets up a small shadow in that colour; the next one recolours it.
        openTab(2);
        ColorSeekBar shadow = designer.findViewById(R.id.shadow_color_seek_bar);
        slide(shadow, 0.3f);
        slide(shadow, 0.6f);
        setBar(R.id.radius_sb, 5);
        setBar(R.id.x_seek_bar, 15);
        setBar(R.id.y_seek_bar, 5);
        assertEquals(shadow.getCurrentColor(), preview.getShadowColor());
        assertEquals(5f, preview.getShadowRadius(), 0f);
        assertEquals(5f, preview.getShadowDx(), 0f);
        // The pairs match the editor: x 15 gives dx 5 and y 5 gives dy -6.
        assertEquals(-6f, preview.getShadowDy(), 0f);

        openTab(3);
        ListView gradients = designer.findViewById(R.id.gradient_colors_listview);
        gradients.getChildAt(0).findViewById(R.id.gradient_font_tv).performClick();
        assertNotNull(preview.getPaint().getShader());

        shadowOf(designer).clickMenuItem(R.id.action_done);
        assertTrue(designer.isFinishing());
        // Done with text finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(designer).getResultCode());
    }

    @Test
    public void emptyTextIsRefusedAndBackAsksFirst() {
        ((EditText) designer.findViewById(R.id.change_text_et)).setText("");
        shadowOf(designer).clickMenuItem(R.id.action_done);
        assertFalse(designer.isFinishing());
        // The toast text is fixed in the code, not read from a resource.
        assertEquals("Please Enter Something", ShadowToast.getTextOfLatestToast());

        // Back does not finish the screen; it opens a confirm dialog.
        designer.onBackPressed();
        assertFalse(designer.isFinishing());
        View leave = ShadowDialog.getLatestDialog().findViewById(R.id.positive_button);
        settle();
        // The leave button is driven by touch events, not performClick, and leaving finishes with
        // RESULT_CANCELED.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            leave.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, leave.getWidth() / 2f, leave.getHeight() / 2f, 0));
        }
        assertTrue(designer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(designer).getResultCode());
    }

    @Test
    public void aFontCheckedByItsBoxStaysChecked() {
        ListView fonts = designer.findViewById(R.id.font_listview);
        // Clicking only the checkbox must check that row and leave the others unchecked.
        fonts.getChildAt(2).findViewById(R.id.selected_item_cb).performClick();
        settle();
        assertTrue(checked(fonts, 2));
        assertFalse(checked(fonts, 0));
    }

    @Test
    public void theFirstShadowColourKeepsTheUsersRadiusAndOffsets() {
        openTab(2);
        setBar(R.id.radius_sb, 5);
        setBar(R.id.y_seek_bar, 15);
        ColorSeekBar shadow = designer.findViewById(R.id.shadow_color_seek_bar);
        slide(shadow, 0.3f);
        assertEquals(shadow.getCurrentColor(), preview.getShadowColor());
        assertEquals(5f, preview.getShadowRadius(), 0f);
        // The x bar was never moved, so dx stays 0, and y progress 15 gives dy 5.
        assertEquals(0f, preview.getShadowDx(), 0f);
        assertEquals(5f, preview.getShadowDy(), 0f);
    }

    @Test
    public void typingAndTabSwitchesAddNoWatchersOrRows() {
        EditText input = designer.findViewById(R.id.change_text_et);
        settle();
        // The count is taken after settle, so watchers added when the first page is built are part
        // of the baseline.
        int onFonts = watchers();
        input.append("a");
        settle();
        input.append("b");
        settle();
        assertEquals(onFonts, watchers());

        // Tab by tab, as a swipe goes: the pages two tabs away are dropped and made again.
        for (int tab : new int[]{1, 2, 3}) {
            openTab(tab);
        }
        int onGradients = watchers();
        input.append("c");
        settle();
        assertEquals(onGradients, watchers());
        for (int tab : new int[]{2, 1, 0, 1, 2, 3}) {
            openTab(tab);
        }
        assertEquals(onGradients, watchers());
        ViewPager pages = designer.findViewById(R.id.text_design_view_pager);
        // After the swipes, the first font page still holds 39 samples, so rebuilding the page
        // does not add them again.
        assertEquals(39, ((FontFragment) ((TextDesignerPagerAdapter) pages.getAdapter()).getItem(0)).fontSamples.size());
    }
}
