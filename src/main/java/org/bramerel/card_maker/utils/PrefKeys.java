/*
 * Constants shared across the app: preference and bundle key strings, broadcast action names, page
 * slugs, two colors parsed from hex, and three negative integer codes. The String fields are
 * public static but not final, so any class can reassign them and every later reader sees the new
 * value.
 */
package org.bramerel.card_maker.utils;

import android.graphics.Color;

public class PrefKeys {

    public static String PREVIOUS_USER_NAME_KEY = "PREVIOUS_USER_NAME";
    /**
     * Action strings for broadcasts; sender and receiver must use the same field for the intent to
     * match.
     */
    public static String BILLING_BROADCAST_ACTION = "BILLING_BROADCAST_INTENT";
    public static String BILLING_ORDER_CARD_BROADCAST_ACTION = "BILLING_ORDER_CARD_BROADCAST_INTENT";
    public static String GUEST_ID_KEY = "";

    public static String FONT_NAME_KEY = "PREFER_KEY_FONT_NAME";
    public static String TEXT_COLOR_KEY = "PREFER_KEY_TEXT_COLOR";
    public static String TEXT_SHADOW_COLOR_KEY = "PREFER_KEY_TEXT_SHADOW_COLOR";
    public static String TEXT_SHADOW_INTENSITY_KEY = "PREFER_KEY_TEXT_SHADOW_INTENSITY";
    public static String TEXT_ROTATION_KEY = "PREFER_KEY_TEXT_ROTATION";
    public static String TEXT_BACKGROUND_DRAWABLE_KEY = "PREFER_KEY_TEXT_BACKGROUND_DRAWABLE";
    public static String TEXT_BACKGROUND_COLOR_KEY = "PREFER_KEY_TEXT_BACKGROUND_COLOR";
    public static String TEXT_BACKGROUND_ALPHA_KEY = "PREFER_KEY_TEXT_BACKGROUND_ALPHA";
    public static String TEXT_ALPHA_KEY = "PREFER_KEY_TEXT_ALPHA";
    public static String TEXT_WIDTH_KEY = "PREFER_KEY_TEXT_WIDTH";
    public static String TEXT_HEIGHT_KEY = "PREFER_KEY_TEXT_HEIGHT";
    public static String TEXT_ALIGNMENT_KEY = "PREFER_KEY_TEXT_ALIGNMENT";
    public static String TEXT_FIELD_TWO_KEY = "PREFER_KEY_TEXT_FIELD_TWO";
    public static String TEXT_KEY = "PREFER_KEY_TEXT";
    public static String FONT_CAT_NAME_KEY = "KEY_BUNDLE_FONT_CAT_NAME";
    public static String TEXT_POSITION_X_KEY = "PREFER_KEY_TEXT_POSITION_X";
    public static String TEXT_POSITION_Y_KEY = "PREFER_KEY_TEXT_POSITION_Y";
    public static String PICKED_COLOR_KEY = "KEY_TEXT_PICKED_COLOR";
    public static String PICKED_COLOR_VISIBLE_POS_KEY = "KEY_TEXT_PICKED_COLOR_VISIBLE_POS";
    public static String PICKED_WAY_KEY = "KEY_TEXT_PICKED_WAY";


    public static String EMPTY_VALUE_TWO = "";
    public static String ANDROID_APP_TYPE = "ANDROID_APP";
    /**
     * Typed as CharSequence, so callers that need a String must call toString().
     */
    public static final CharSequence TERMS_OF_SERVICE_SLUG = "terms-of-service";
    public static final CharSequence PRIVACY_POLICY_SLUG = "privacy-policy";

    /**
     * Parsed once when the class loads; a #RRGGBB value yields an opaque ARGB int.
     */
    public static final int PINK_COLOR = Color.parseColor("#ED0860");
    public static final int PURPLE_COLOR = Color.parseColor("#780C80");

    /**
     * Boxed Integers, so compare them with equals() or after unboxing, because == on two
     * references compares identity.
     */
    public static final Integer DEFAULT_CODE_ONE = -11;
    public static final Integer DEFAULT_CODE_TWO = -22;
    public static final Integer DEFAULT_CODE_THREE = -99;

}
