/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds (com.google.android.gms.ads), not the real
 * library: no ad network is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }

    /**
     * Returns a new ad object on each call, where the SDK hands back one shared object.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
