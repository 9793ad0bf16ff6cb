package d.h.a;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.quasania.talkativeface.utils.VpSharePreferences;

import kotlin.jvm.internal.Ref;

/**
 * Rewarded ad listener: a reward writes the heart count saved in l_2.b plus one under
 * avail_hearts.
 */
public final class a implements OnUserEarnedRewardListener {
    private final Ref.ObjectRef<VpSharePreferences> preferences;

    /**
     * @param which the caller's case; 1 is LoadingActivity's, the only one
     */
    public a(int which, Ref.ObjectRef<VpSharePreferences> preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        preferences.element.putInt("avail_hearts", l_2.b + 1);
    }
}
