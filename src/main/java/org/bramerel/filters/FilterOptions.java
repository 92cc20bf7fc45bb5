/*
 * Decides per effect id whether the intensity slider applies, which FilterEffects.render also uses
 * to scale its blend.
 */
package org.bramerel.filters;

/**
 * What each effect of FilterEffects offers besides its picture: whether the editor shows the
 * 0-100 intensity slider for it.
 */
public class FilterOptions {

    /**
     * Effects that are all or nothing (negative, posterize, black and white) have no slider.
     */
    public static boolean hasSlider(int effectId) {
        switch (effectId) {
            case FilterEffects.NEGATIVE:
            case FilterEffects.POSTERIZE:
            case FilterEffects.BLACK_WHITE:
                return false;
            default:
                // Ids outside the FilterEffects range get no slider.
                return FilterEffects.isEffect(effectId);
        }
    }
}
