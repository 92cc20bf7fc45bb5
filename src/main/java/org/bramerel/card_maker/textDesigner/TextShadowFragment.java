/*
 * Edits the drop shadow of the shared preview text in TextDesignerActivity through a color bar and
 * three seek bars, for radius, horizontal offset and vertical offset. The four shadow values live
 * in this fragment's fields. Each listener changes one or more of them and then reapplies all four
 * with setShadowLayer. onAttach must have stored the host activity before onCreateView runs,
 * because the view setup reads the screen size from it.
 */
package org.bramerel.card_maker.textDesigner;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import ecards.greetings.wishes.maker.R;

import org.bramerel.card_maker.view.ColorSeekBar;

public class TextShadowFragment extends Fragment {

    View rootView;
    ColorSeekBar shadowColorSeekBar;
    SeekBar radiusSeekBar, xSeekBar, ySeekBar;
    /**
     * Current shadow state, all starting at 0, and the color listener treats all four being 0 as
     * no shadow chosen yet. Radius and offsets are in pixels and the color is an ARGB int.
     */
    int shadowColor, shadowDx, shadowDy, shadowRadius;
    /**
     * Set in onAttach, where a failed cast is caught and leaves it null. onCreateView dereferences
     * it, so this fragment needs a TextDesignerActivity host.
     */
    TextDesignerActivity activity;
    int screenWidth, screenHeight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            activity = (TextDesignerActivity)getActivity();
        }catch(ClassCastException e){

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.text_shadow_fragment_layout, container, false);

        // Reads the display size in pixels from the host's window so the color bar can be sized
        // against it.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        shadowColorSeekBar = (ColorSeekBar) rootView.findViewById(R.id.shadow_color_seek_bar);
        // Sets the color bar to 80% of the screen width before the first layout; on a 1080 px wide
        // screen that is (int) 864.0 = 864 px.
        shadowColorSeekBar.getLayoutParams().width = (int) (screenWidth*0.8);
        radiusSeekBar = (SeekBar)rootView.findViewById(R.id.radius_sb);

        xSeekBar = (SeekBar)rootView.findViewById(R.id.x_seek_bar);
        ySeekBar = (SeekBar) rootView.findViewById(R.id.y_seek_bar);

        // Listeners are attached after inflation, so progress values set by the layout do not
        // trigger them, and the fields stay 0 until the user moves a control.
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Radius is the raw progress, so 0 sets a zero radius.
                shadowRadius = progress;
                // Reapplies the stored offsets and color with the new radius, so the shadow keeps
                // its position and color.
                TextDesignerActivity.previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        shadowColorSeekBar.setOnSeekBarColorChangedListener(new ColorSeekBar.OnColorChangedListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, int value) {

                // All fields start at 0. A pick while none of them is set installs the defaults
                // (radius 1, offset 2, 2) with the chosen color; otherwise the color joins the
                // radius and offsets the user set.
                if(shadowColor == 0 && shadowDx == 0 && shadowDy == 0 && shadowRadius == 0){
                    shadowRadius = 1;
                    shadowColor = color;
                    shadowDx = 2;
                    shadowDy = 2;
                    TextDesignerActivity.previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }else{
                    // Clears any shader on the preview text's paint before the shadow is redrawn
                    // with the new color; the first-pick branch above and the radius bar leave the
                    // shader as it is.
                    TextDesignerActivity.previewText.getPaint().setShader(null);

                    shadowColor = color;
                    TextDesignerActivity.previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }
            }

            @Override
            public void onStartTracking(int startTrackingX, int startTrackingY) {

            }

            @Override
            public void onStopTracking(int stopTrackingX, int stopTrackingY) {

            }
        });

        xSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Drops any paint shader before the shadow is reapplied, as the color listener's
                // second branch does.
                TextDesignerActivity.previewText.getPaint().setShader(null);

                shadowDx = progress;
                // Maps the 0..20 slider to a signed offset: positions 10..20 give progress minus
                // 10 (0..10) and positions 0..9 give progress minus 11 (-11..-2). For example,
                // position 15 gives 5 and position 3 gives -8. A progress outside 0..20 keeps the
                // raw value assigned on the line above.
                if(progress == 10){
                    shadowDx = 0;
                }else if(progress == 11){
                    shadowDx = 1;
                }else if(progress == 12){
                    shadowDx = 2;
                }else if(progress == 13){
                    shadowDx = 3;
                }else if(progress == 14){
                    shadowDx = 4;
                }else if(progress == 15){
                    shadowDx = 5;
                }else if(progress == 16){
                    shadowDx = 6;
                }else if(progress == 17){
                    shadowDx = 7;
                }else if(progress == 18){
                    shadowDx = 8;
                }else if(progress == 19){
                    shadowDx = 9;
                }else if(progress == 20){
                    shadowDx = 10;
                }else if(progress == 9){
                    shadowDx = -2;
                }else if(progress == 8){
                    shadowDx = -3;
                }else if(progress == 7){
                    shadowDx = -4;
                }else if(progress == 6){
                    shadowDx = -5;
                }else if(progress == 5){
                    shadowDx = -6;
                }else if(progress == 4){
                    shadowDx = -7;
                }else if(progress == 3){
                    shadowDx = -8;
                }else if(progress == 2){
                    shadowDx = -9;
                }else if(progress == 1){
                    shadowDx = -10;
                }else if(progress == 0){
                    shadowDx = -11;
                }
                // Applies the new horizontal offset together with the stored radius, vertical
                // offset and color.
                TextDesignerActivity.previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        ySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                TextDesignerActivity.previewText.getPaint().setShader(null);

                // Same mapping as the horizontal bar: position 12 gives 2, position 9 gives -2 and
                // position 0 gives -11.
                shadowDy = progress;
                if(progress == 10){
                    shadowDy = 0;
                }else if(progress == 11){
                    shadowDy = 1;
                }else if(progress == 12){
                    shadowDy = 2;
                }else if(progress == 13){
                    shadowDy = 3;
                }else if(progress == 14){
                    shadowDy = 4;
                }else if(progress == 15){
                    shadowDy = 5;
                }else if(progress == 16){
                    shadowDy = 6;
                }else if(progress == 17){
                    shadowDy = 7;
                }else if(progress == 18){
                    shadowDy = 8;
                }else if(progress == 19){
                    shadowDy = 9;
                }else if(progress == 20){
                    shadowDy = 10;
                }else if(progress == 9){
                    shadowDy = -2;
                }else if(progress == 8){
                    shadowDy = -3;
                }else if(progress == 7){
                    shadowDy = -4;
                }else if(progress == 6){
                    shadowDy = -5;
                }else if(progress == 5){
                    shadowDy = -6;
                }else if(progress == 4){
                    shadowDy = -7;
                }else if(progress == 3){
                    shadowDy = -8;
                }else if(progress == 2){
                    shadowDy = -9;
                }else if(progress == 1){
                    shadowDy = -10;
                }else if(progress == 0){
                    shadowDy = -11;
                }
                // Applies the new vertical offset with the stored radius, horizontal offset and
                // color.
                TextDesignerActivity.previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return rootView;
    }

}
