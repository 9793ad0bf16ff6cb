/*
 * Robolectric tests for ShowResult, with a VideoServer that the app reaches through
 * R.string.server_url. When "from" is "online", the activity fetches the video named by "videoid",
 * saves it and plays it. Any other "from" value is played as a path. Each test stops the server
 * and clears sticky events afterwards.
 */
package com.quasania.talkativeface.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import com.pereface.facedance.magicface.R;

import com.quasania.talkativeface.model.PrimeMessageModel;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import videoserver.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class ShowResultTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and upload map.
     */
    private final VideoServer server = new VideoServer(Uri.parse(context.getString(R.string.server_url)).getPort());

    /**
     * The constructor exists only to declare the IOException that the server field's initializer
     * can throw.
     */
    public ShowResultTest() throws Exception {
    }

    @After
    public void stop() {
        server.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    private ShowResult show(Intent extras) {
        return Robolectric.buildActivity(ShowResult.class, new Intent(context, ShowResult.class).putExtras(extras))
                .setup().get();
    }

    private static String playing(ShowResult activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoPath();
    }

    @Test
    public void onlineVideoIsSavedAnnouncedAndPlayed() throws Exception {
        VideoServer.Upload upload = new VideoServer.Upload();
        upload.image = new byte[] {7, 8, 9};
        // The upload is placed straight into the map under id "7", so GET /video/7 serves the
        // bytes 7, 8, 9 as the video.
        server.uploads.put("7", upload);
        ShowResult activity = show(new Intent().putExtra("from", "online").putExtra("videoid", "7"));
        // The video path is set only once the download is done, so a non-null path means the file
        // exists.
        Idle.until(() -> playing(activity) != null);

        File saved = new File(playing(activity));
        assertEquals("Pic Talk", saved.getParentFile().getName());
        assertArrayEquals(upload.image, Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        PrimeMessageModel event = EventBus.getDefault().getStickyEvent(PrimeMessageModel.class);
        assertEquals(saved.getPath(), event.getPath());
        assertTrue(event.isEnabled());
    }

    @Test
    public void unknownVideoToastsAndCloses() throws Exception {
        // No upload has id "404", so the server answers 404, and the activity should toast and
        // finish.
        ShowResult activity = show(new Intent().putExtra("from", "online").putExtra("videoid", "404"));
        Idle.until(activity::isFinishing);
        assertEquals("Server error. Try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedVideoPlaysItsPath() {
        // This value is not "online", so it is played as a path without contacting the server.
        assertEquals("/sdcard/Pic Talk/1.mp4", playing(show(new Intent().putExtra("from", "/sdcard/Pic Talk/1.mp4"))));
    }
}
