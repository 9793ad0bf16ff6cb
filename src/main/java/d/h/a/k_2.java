package d.h.a;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.quasania.talkativeface.activities.LoadingActivity;
import com.quasania.talkativeface.activities.ShowResult;

/**
 * Rewarded ad callback: once the ad is closed, opens the result if the server's answer is
 * already in.
 */
public final class k_2 extends FullScreenContentCallback {
    private final Activity activity;

    /**
     * @param which the caller's case; 1 is LoadingActivity's, the only one
     */
    public k_2(Activity activity, int which) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        l_2.c = false;
        l_2.a = null;
        LoadingActivity.Companion loading = LoadingActivity.Companion;
        if (!loading.getVidid().isEmpty() && !loading.getServerErrorDone()) {
            activity.startActivity(new Intent(activity, ShowResult.class).putExtra("from", "online")
                    .putExtra("videoid", loading.getVidid()));
            activity.finish();
        }
    }
}
