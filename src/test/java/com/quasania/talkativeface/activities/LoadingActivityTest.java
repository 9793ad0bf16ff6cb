/*
 * Robolectric tests for LoadingActivity that run it against a local VideoServer on the port named
 * in R.string.server_url. Before each test a five-byte photo is written to the cache and its path
 * and name are stored in preferences; start() then sets the heart count and launches the activity
 * with a dialog text and an ad flag. The tests cover a successful upload that spends a heart, the
 * rewarded-ad path, a failed upload, and the confirmation shown on back while processing. The
 * server field, the sticky EventBus events and the static RewardedAds fields are shared state, and
 * the @After method resets the first two.
 */
package com.quasania.talkativeface.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.pereface.facedance.magicface.R;

import com.quasania.talkativeface.ads.RewardedAds;
import com.quasania.talkativeface.model.ServerErrorModel;
import com.quasania.talkativeface.utils.VpSharePreferences;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import videoserver.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The server each test starts must listen on this port, because it is the port the app's
     * server URL points at.
     */
    private final int port = Uri.parse(context.getString(R.string.server_url)).getPort();
    /**
     * The server must receive exactly these bytes in the "image" part.
     */
    private final byte[] photo = {1, 2, 3, 4, 5};
    private VpSharePreferences preferences;
    private VideoServer server;

    @Before
    public void savePhoto() throws Exception {
        File file = new File(context.getCacheDir(), "face.jpg");
        Files.write(file.toPath(), photo);
        preferences = new VpSharePreferences(context);
        // The keys file_path and file_name point at the photo just written, so each test starts
        // with a photo in place.
        preferences.editor.putString("file_path", file.getPath()).putString("file_name", "face.jpg").apply();
    }

    @After
    public void stop() {
        // Only some tests start a server, so the field can still be null here.
        if (server != null) {
            server.stop();
        }
        // Sticky events outlive the activity, so they are cleared here to keep one test's results
        // out of the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private ActivityController<LoadingActivity> start(int hearts, boolean showAd) {
        preferences.putInt("avail_hearts", hearts);
        Intent intent = new Intent(context, LoadingActivity.class).putExtra("dailog", "Hello there")
                .putExtra("showAd", showAd);
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(LoadingActivity.class, intent).setup();
    }

    /** Uploads, waits for the answer and its 1 s delay, and returns what was opened. */
    private Intent upload(int hearts, boolean showAd) throws Exception {
        ActivityController<LoadingActivity> controller = start(hearts, showAd);
        LoadingActivity activity = controller.get();
        // the answer, and the upload's progress, reported up to 100 and stored plus one
        Idle.until(() -> !activity.isProcessing() && activity.getMyPercentage() == 101);
        // This advances the looper clock past the 1 s delay; without it, no started activity would
        // be recorded yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        // Destroying the activity lets a second upload in the same test start from a fresh
        // activity.
        controller.destroy();
        return opened;
    }

    @Test
    public void uploadSendsPhotoAndDialogThenOpensResultSpendingAHeart() throws Exception {
        server = new VideoServer(port);
        Intent opened = upload(2, false);
        assertEquals(ShowResult.class.getName(), opened.getComponent().getClassName());
        assertEquals("online", opened.getStringExtra("from"));
        // The id is "1" because a fresh server numbers uploads as its map size plus one.
        assertEquals("1", opened.getStringExtra("videoid"));
        assertArrayEquals(photo, server.uploads.get("1").image);
        assertEquals("Hello there", server.uploads.get("1").dialog);
        assertEquals(1, preferences.getAvailableHearts());

        // Starting at 0 hearts, the second upload still goes through and gets id "2", and the
        // count stays at 0.
        assertEquals("2", upload(0, false).getStringExtra("videoid"));
        assertEquals(0, preferences.getAvailableHearts());
    }

    @Test
    public void rewardAdPathSpendsNoHeart() throws Exception {
        server = new VideoServer(port);
        // The RewardedAd stub dismisses itself on the main looper as soon as it is shown and
        // grants no reward.
        RewardedAds.rewardedAd = new RewardedAd();
        Intent opened = upload(2, true);
        assertNull(RewardedAds.rewardedAd);
        assertFalse(RewardedAds.isShowing);
        assertEquals(ShowResult.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("videoid"));
        // The count is still the 2 set by start(), so the ad path spends no heart.
        assertEquals(2, preferences.getAvailableHearts());
    }

    @Test
    public void failedUploadToastsAndCloses() throws Exception {
        // No server is started, so nothing listens on the port and the upload cannot connect.
        ActivityController<LoadingActivity> controller = start(2, false);
        Idle.until(() -> controller.get().isFinishing());
        assertEquals("Server error. Try again", ShadowToast.getTextOfLatestToast());
        controller.destroy();
        // After destroy, no ServerErrorModel is left as a sticky event.
        assertNull(EventBus.getDefault().getStickyEvent(ServerErrorModel.class));
    }

    @Test
    public void backWhileProcessingAsksFirst() throws Exception {
        // A bare socket accepts the connection but never answers, so the activity stays in
        // processing while back is pressed; closing it ends the test.
        try (ServerSocket silent = new ServerSocket(port)) {
            LoadingActivity activity = start(2, false).get();
            assertEquals("Connecting to server...",
                    ((TextView) activity.findViewById(R.id.loadingmessage)).getText().toString());
            activity.onBackPressed();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Stop Processing?", shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The looper has to run before the dialog's dismissal shows in isShowing().
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
    }
}
