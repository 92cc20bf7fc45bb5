/*
 * Swings each pager page around a vertical edge like the faces of a cube, on top of the base
 * reset.
 */
package org.bramerel.card_maker.transformer;

import android.view.View;

public class CubeTransformer extends BasePageTransformer {

    @Override
    protected void transformItem(View page, float position) {
        // A page left of centre hinges on its right edge, and any other page on its left edge. At
        // position -0.5 that gives a -45 degree turn about the edge it shares with its neighbour.
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90.f * position);
    }

    @Override
    public boolean isTranslationFixed() {
        return true;
    }
}
