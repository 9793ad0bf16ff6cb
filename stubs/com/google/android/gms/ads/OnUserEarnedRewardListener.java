// Stand-in for the ad service's OnUserEarnedRewardListener (not served here); the stand-in ad grants
// no reward.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
