// Stand-in for the ad service's RewardItem (not served here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
