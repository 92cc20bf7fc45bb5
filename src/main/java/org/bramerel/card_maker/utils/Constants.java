/*
 * Holds the default text and shadow colours, parsed from hex once when the class loads, and
 * inherits every PrefKeys key unchanged.
 */
package org.bramerel.card_maker.utils;

import android.graphics.Color;

/**
 * The editor's name for PrefKeys: the same keys, plus the default text and shadow colours that
 * TextDecoratorActivity also starts with.
 */
public class Constants extends PrefKeys {

    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#4149b6");
    public static final int DEFAULT_SHADOW_COLOR = Color.parseColor("#7641b6");
}
