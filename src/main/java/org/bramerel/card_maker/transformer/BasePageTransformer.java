package org.bramerel.card_maker.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base for pager transforms: each call first resets the page, then applies the subclass effect,
 * then optional extras.
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    protected abstract void transformItem(View view, float position);

    protected void transformExtras(View page, float position) {}

    protected void resetPage(View page, float position) {
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1.f);
        page.setScaleY(1.f);

        page.setPivotX(0);
        page.setPivotY(0);

        page.setTranslationY(0);
        // Offsetting by -width * position cancels the pager's slide, so the page stays put, e.g.
        // width 1080 at position 0.5 gives -540.
        page.setTranslationX(isTranslationFixed() ? 0 : -page.getWidth() * position);

        if (isFadeEnabled()) {
            // Both bounds are exclusive, so pages at exactly -1 or 1 are hidden.
            page.setAlpha(position > -1.f && position < 1.f ? 1.f : 0.f);
            page.setEnabled(false);
        } else {
            page.setEnabled(true);
            page.setAlpha(1.f);
        }
    }

    /**
     * If false, each page is translated against the swipe so it stays in place;
     * if true, the pager's own sliding movement is kept.
     *
     * @return if page translation is fixed
     */
    protected boolean isTranslationFixed() {
        return false;
    }

    /**
     * If fade is enabled, pages more than one position away are hidden and
     * every page is disabled.
     *
     * @return if fade is enabled
     */
    protected boolean isFadeEnabled() {
        return true;
    }

    @Override
    public void transformPage(View page, float position) {
        // Reset must come first so transforms never build on values left from an earlier frame.
        resetPage(page, position);

        transformItem(page, position);

        transformExtras(page, position);
    }
}
