package d.h.a;

import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * The rewarded ad: a the loaded ad, b the heart count saved when it is shown, c true while it
 * shows.
 */
public final class l_2 {
    public static RewardedAd a;
    public static int b;
    public static boolean c;
}
