package com.quasania.talkativeface.ads;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.quasania.talkativeface.utils.VpSharePreferences;

/**
 * Rewarded ad listener: a reward writes the heart count saved in RewardedAds.savedHearts plus one
 * under avail_hearts.
 */
public final class RewardListener implements OnUserEarnedRewardListener {
    private final VpSharePreferences preferences;

    public RewardListener(VpSharePreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        preferences.putInt("avail_hearts", RewardedAds.savedHearts + 1);
    }
}
