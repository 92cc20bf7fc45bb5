/*
 * Loads shared UI resources for an activity: the default.ttf typeface from the app's assets and
 * the slide-up and slide-down animations from R. Each call loads them again, because this class
 * keeps no result.
 */
package org.bramerel.card_maker.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import ecards.greetings.wishes.maker.R;

public class ResourceLoader
{  
    public static Typeface loadDefaultTypeface(Activity activity)
    {
        return Typeface.createFromAsset(activity.getAssets(), "default.ttf");
    }
    
    public static Animation loadSlideUpAnimation(Activity activity)
    {
        return AnimationUtils.loadAnimation(activity, R.anim.slide_up);
    }

    public static Animation loadSlideDownAnimation(Activity activity)
    {
        return AnimationUtils.loadAnimation(activity, R.anim.slide_down);
    }
}
