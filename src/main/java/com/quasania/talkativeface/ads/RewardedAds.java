package com.quasania.talkativeface.ads;

import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * The rewarded ad: the loaded ad, the heart count saved when it is shown, and whether it shows.
 */
public final class RewardedAds {
    public static RewardedAd rewardedAd;
    public static int savedHearts;
    public static boolean isShowing;
}
