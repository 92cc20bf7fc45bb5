/*
 * Lets the user recolor the designer's shared preview text. A color seek bar paints every
 * character in the picked color, a tap on the random-color image gives each character its own
 * random opaque color, and an alpha seek bar sets the opacity of the whole view. All three act on
 * the static TextDesignerActivity.previewText, so the activity must have created it before this
 * fragment's view is used. Both coloring paths clear the paint's shader, rebuild a SpannableString
 * with one ForegroundColorSpan per character, and refill SelectionHolder.selectedIds with one
 * color per character, in text order.
 */
package org.bramerel.card_maker.textDesigner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

import java.util.Random;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.bramerel.card_maker.state.SelectionHolder;
import org.bramerel.card_maker.view.ColorSeekBar;

@SuppressWarnings("deprecation")
public class ColorFragment extends Fragment {

    ImageView randomColorView;
    DiscreteSeekBar alphaSeekBar;
    /**
     * Public static, so it points at the seek bar from the most recent onCreateView and is
     * replaced each time the view is inflated again.
     */
    public static ColorSeekBar colorSeekBar;
    /**
     * Starts as opaque black; the color listener overwrites it with each picked color.
     */
    int selectedColor = Color.parseColor("#000000");
    View rootView;
    int screenWidth, screenHeight;
    Activity attachedActivity = null;
    /**
     * Shared static copy of the last alpha seek bar value, starting fully opaque at 255; only the
     * progress listener below changes it.
     */
    public static int alpha = 255;
    TextDesignerActivity
            activity;


    /**
     * Keeps the context as attachedActivity when it is an Activity and casts the host to
     * TextDesignerActivity; a failed cast is only printed and leaves activity null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof Activity) {
                this.attachedActivity = (Activity) context;
            }
            activity = (TextDesignerActivity) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attachedActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.text_design_color_fragment, container, false);

        DisplayMetrics metrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        randomColorView = (ImageView) rootView.findViewById(R.id.random_color_iv);

        randomColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
                randomColorView.startAnimation(anim);

              // The bounce animation is started first, so it plays while the spans are rebuilt.
              applyRandomColors();
            }
        });

        colorSeekBar = (ColorSeekBar) rootView.findViewById(R.id.seekbar_color);
        alphaSeekBar = (DiscreteSeekBar) rootView.findViewById(R.id.alpha);

        alphaSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                alpha = value;
                // Alpha is applied to the whole view, not to the spans: with a max of 255, a value
                // of 128 gives about 0.50.
                float fraction = (float) value / seekBar.getMax();
                TextDesignerActivity.previewText.setAlpha(fraction);

            }
        });

        colorSeekBar.setOnSeekBarColorChangedListener(new ColorSeekBar.OnColorChangedListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int value, int position) {
                selectedColor = value;
                // Cleared before the loop so the list ends up with exactly one entry per
                // character, not entries left from earlier colorings.
                SelectionHolder.selectedIds.clear();
                // A shader on the paint would decide the drawn color in place of the spans, so it
                // is removed first; this also discards any gradient applied earlier.
                TextDesignerActivity.previewText.getPaint().setShader(null);

                // Built from the plain string, so every earlier span is dropped before the new
                // color is laid down.
                SpannableString spannableString = new SpannableString(TextDesignerActivity.previewText.getText().toString());

                // One span per character: for "Hi", spans cover [0,1) and [1,2), and two copies of
                // value are added to selectedIds.
                for (int i = 0; i < TextDesignerActivity.previewText.length(); i++) {
                    ForegroundColorSpan fcs = new ForegroundColorSpan(value);//specify the color
                    spannableString.setSpan(fcs, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SelectionHolder.selectedIds.add(value);
                }

                // BufferType.SPANNABLE keeps the spans on the stored text so the per-character
                // colors are drawn.
                TextDesignerActivity.previewText.setText(spannableString, TextView.BufferType.SPANNABLE);
                TextDesignerActivity.previewText.invalidate();
            }
            @Override
            public void onStopTracking(int color, int progress) {

            }

            @Override
            public void onStartTracking(int color, int progress) {

            }


        });
        return rootView;
    }

    /**
     * Same steps as the color listener, but each character draws its own color from randomColor,
     * so selectedIds holds a different value per position.
     */
    public void applyRandomColors() {
        SelectionHolder.selectedIds.clear();
        TextDesignerActivity.previewText.getPaint().setShader(null);
        SpannableString spannableString = new SpannableString(TextDesignerActivity.previewText.getText().toString());

        for (int i = 0; i < TextDesignerActivity.previewText.length(); i++) {
            int value = randomColor();
            ForegroundColorSpan fcs = new ForegroundColorSpan(value);//specify the color
            spannableString.setSpan(fcs, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SelectionHolder.selectedIds.add(value);
        }

        TextDesignerActivity.previewText.setText(spannableString, TextView.BufferType.SPANNABLE);
        TextDesignerActivity.previewText.invalidate();
    }


    /**
     * Uses a fresh Random on each call and picks each channel in 0 to 255. Alpha is fixed at 255,
     * so transparency comes only from the view alpha set by the alpha seek bar.
     */
    private int randomColor() {
        Random random = new Random();

        int red = random.nextInt(256);
        int green = random.nextInt(256);
        int blue = random.nextInt(256);

        return Color.argb(255, red, green, blue); // 255 for no transparency
    }

    /**
     * Holds color resource ids, not ARGB values, so each must be resolved through Resources before
     * use. yellowGreen appears twice, so the 31 entries give 30 distinct colors.
     */
    public static int[] colorResources = {R.color.dodgerBlue,R.color.see_green,R.color.fireBrick,
            R.color.forestGreen,R.color.fuchsia,R.color.gold,
            R.color.golden,R.color.grey,R.color.aqua,
            R.color.aquamarine,R.color.yellowGreen,
            R.color.brown,R.color.black,
            R.color.blue,R.color.burlyWood,
            R.color.cadetBlue,R.color.chartreuse,
            R.color.crimson,R.color.chocolate,
            R.color.coral,R.color.cornflowerBlue,
            R.color.darkCyan,R.color.darkGreen,
            R.color.yellowGreen,R.color.yellow,
            R.color.greenYellow,R.color.khaki,
            R.color.green,R.color.hotPink,
            R.color.indianRed,R.color.indigo};
}
