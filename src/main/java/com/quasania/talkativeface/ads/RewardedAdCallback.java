/*
 * Runs when the user closes the rewarded ad. It clears the shared ad state, then, if
 * LoadingActivity holds a video id and no server error, starts ShowResult for that id and closes
 * the calling screen; otherwise nothing opens.
 */
package com.quasania.talkativeface.ads;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.quasania.talkativeface.activities.LoadingActivity;
import com.quasania.talkativeface.activities.ShowResult;

/**
 * Rewarded ad callback: once the ad is closed, opens the result if the server's answer is
 * already in.
 */
public final class RewardedAdCallback extends FullScreenContentCallback {
    private final Activity activity;

    public RewardedAdCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        RewardedAds.isShowing = false;
        // Dropping the ad means a later show needs a new load.
        RewardedAds.rewardedAd = null;
        LoadingActivity.Companion loading = LoadingActivity.Companion;
        if (!loading.getVidid().isEmpty() && !loading.getServerErrorDone()) {
            activity.startActivity(new Intent(activity, ShowResult.class).putExtra("from", "online")
                    .putExtra("videoid", loading.getVidid()));
            activity.finish();
        }
    }
}
