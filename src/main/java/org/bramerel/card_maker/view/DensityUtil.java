/*
 * Converts dp to pixels from the given resources' metrics; at density 2.0, 1.3 dp gives 2.6,
 * truncated to 2 px.
 */
package org.bramerel.card_maker.view;

import android.content.res.Resources;
import android.util.TypedValue;

public class DensityUtil {

    /**
     * Pixels for the given dp at the resources' density, truncated.
     */
    public static int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
