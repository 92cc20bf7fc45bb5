/*
 * Stand-in for the Google Mobile Ads SDK's RewardItem (com.google.android.gms.ads.reward), not the
 * real library: the reward a watched video earns.
 */
package com.google.android.gms.ads.reward;

/**
 * Lacks the SDK's getType(); only the amount is given.
 */
public interface RewardItem {

    int getAmount();
}
