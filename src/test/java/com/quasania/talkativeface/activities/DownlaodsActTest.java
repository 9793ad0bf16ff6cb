/*
 * Drives the downloads screen under Robolectric. Each test seeds files with MediaStore rows
 * through add, launches DownlaodsAct and waits with loaded for the list to finish. It then taps or
 * long-presses grid cells and checks the list, the selection marks, the ShowResult intents
 * started, and what is left on disk and in the media store. The static long-press flag and
 * EventBus sticky events outlive an activity, so they are reset before and cleared after each
 * test. OthersVideos models a store that refuses deletes until the user approves them.
 */
package com.quasania.talkativeface.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.pereface.facedance.magicface.R;

import com.quasania.talkativeface.model.PrimeMessageModel;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.CoroutineScopeKt;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class DownlaodsActTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DownlaodsAct activity;

    @Before
    public void registerMediaStore() {
        // Registers the media provider under the media authority, so the screen's queries and the
        // helpers' inserts reach the same store.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The flag is static and a long press sets it, so it would otherwise carry over from an
        // earlier test.
        DownlaodsAct.Companion.setLongPress(false);
    }

    @After
    public void clearEvents() {
        // Sticky events stay in the default bus after an activity is gone and would reach the next
        // test's screen.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Saves a video file and its MediaStore row, as a media scan would. */
    private String add(String folder, String name, long modified) throws Exception {
        // The folder name is part of the path; the first test shows that a Camera file is left out
        // of the list.
        File file = new File(context.getExternalFilesDir(null), folder + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1});
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        // DATE_MODIFIED sets the order: higher values are listed first.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        return file.getPath();
    }

    private List<String> rows() {
        List<String> paths = new ArrayList<>();
        try (android.database.Cursor cursor = context.getContentResolver().query(
                MediaStore.Files.getContentUri("external"), new String[] {"_data"}, null, null, "_data")) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /** Waits for the list's load to end. */
    private RecyclerView loaded() throws Exception {
        // The progress view going GONE marks the end of a load.
        Idle.until(() -> activity.findViewById(R.id.videosProgress).getVisibility() == View.GONE);
        return activity.findViewById(R.id.vidrecycler);
    }

    /** The item's view, as the grid lays it out now. */
    private static View item(RecyclerView grid, int position) {
        // Lets pending layout run; before that, the holder may not exist yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean marked(RecyclerView grid, int position) {
        return item(grid, position).findViewById(R.id.selected).getVisibility() == View.VISIBLE;
    }

    /** The media store as it answers for videos that another app saved: a delete needs the user's approval. */
    public static final class OthersVideos extends MediaProvider {
        final List<Uri> asked = new ArrayList<>();
        boolean approved;

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            if (approved) {
                return super.delete(uri, selection, selectionArgs);
            }
            asked.add(uri);
            // The delete fails for each uri not yet approved, and the uri is kept so the test can
            // delete it later.
            throw new SecurityException(uri + " belongs to another app");
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            // MediaStore's request helpers read a PendingIntent under the key result; this returns
            // one for any method, so the screen can launch an approval request.
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(method), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
    }

    @Test
    public void listsPicTalkVideosNewestFirstAndOpensOne() throws Exception {
        // Newest first: new.mp4 (300) is position 0, old.mp4 (100) is position 1, and the Camera
        // file is left out, so the count is 2.
        add("Pic Talk", "old.mp4", 100);
        String newest = add("Pic Talk", "new.mp4", 300);
        add("Camera", "other.mp4", 200);
        // the last visit found no videos
        context.getSharedPreferences("vp_preferences", Context.MODE_PRIVATE).edit().putBoolean("is_firsttime_entered", false).commit();
        ActivityController<DownlaodsAct> screen = Robolectric.buildActivity(DownlaodsAct.class).setup();
        activity = screen.get();
        RecyclerView grid = loaded();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.nodownloads).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relout).getVisibility());
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // A long press enters selecting mode, which shows selectAll; leaveit ends it.
        item(grid, 0).performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selectAll).getVisibility());
        activity.findViewById(R.id.leaveit).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.selectAll).getVisibility());

        // Outside selecting mode, a tap opens the video: ShowResult gets the path as from.
        item(grid, 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowResult.class.getName(), opened.getComponent().getClassName());
        assertEquals(newest, opened.getStringExtra("from"));
        activity.findViewById(R.id.dback).performClick();
        assertTrue(activity.isFinishing());
        // Destroying the screen must unregister its observer on the video table.
        screen.destroy();
        assertTrue(shadowOf(context.getContentResolver()).getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }

    @Test
    public void selectsThenDeletesExactlyTheSelected() throws Exception {
        String first = add("Pic Talk", "1.mp4", 100);
        String second = add("Pic Talk", "2.mp4", 200);
        String third = add("Pic Talk", "3.mp4", 300);
        activity = Robolectric.setupActivity(DownlaodsAct.class);
        RecyclerView grid = loaded();

        // selectAll toggles: the first click marks all three cells, the second clears them and
        // hides the delete button.
        item(grid, 0).performLongClick();
        activity.findViewById(R.id.selectAll).performClick();
        grid = loaded();
        assertTrue(marked(grid, 0) && marked(grid, 1) && marked(grid, 2));
        activity.findViewById(R.id.selectAll).performClick();
        grid = loaded();
        assertFalse(marked(grid, 0) || marked(grid, 1) || marked(grid, 2));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.del).getVisibility());

        // Cells are newest first, so positions 0, 1 and 2 hold 3.mp4, 2.mp4 and 1.mp4; tapping
        // position 1 twice unselects it, leaving third and first selected.
        item(grid, 0).performClick();
        item(grid, 2).performClick();
        item(grid, 1).performClick();
        item(grid, 1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.del).getVisibility());
        activity.findViewById(R.id.del).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // seclinear confirms the delete.
        dialog.findViewById(R.id.seclinear).performClick();
        // before the reload: the grid holds just the unselected video
        grid.requestLayout();
        // Measuring and laying out directly, without idling the looper, shows the grid before the
        // reload runs; position 0 is then second.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(second, shadowOf(activity).getNextStartedActivity().getStringExtra("from"));
        grid = loaded();

        // Only the two selected videos lose their row and file.
        assertEquals(List.of(second), rows());
        assertFalse(new File(third).exists() || new File(first).exists());
        assertTrue(new File(second).exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deletingOtherAppsVideosWaitsForApproval() throws Exception {
        // Replaces the plain store, so both deletes below throw and are recorded in asked.
        OthersVideos store = Robolectric.setupContentProvider(OthersVideos.class, "media");
        String first = add("Pic Talk", "1.mp4", 100);
        String second = add("Pic Talk", "2.mp4", 200);
        String third = add("Pic Talk", "3.mp4", 300);
        activity = Robolectric.setupActivity(DownlaodsAct.class);
        RecyclerView grid = loaded();
        // The long press selects position 0 (third) and the tap selects position 2 (first).
        item(grid, 0).performLongClick();
        item(grid, 2).performClick();
        activity.findViewById(R.id.del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.seclinear).performClick();
        grid = loaded();
        // Nothing is deleted yet: every row is still there.
        assertEquals(3, rows().size());

        // the user approves both requests, and the system deletes the two rows
        store.approved = true;
        for (Uri uri : store.asked) {
            store.delete(uri, null, null);
        }
        // Both approvals are answered with the last request's code, one RESULT_OK for each asked
        // uri.
        int request = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        activity.getActivityResultRegistry().dispatchResult(request, Activity.RESULT_OK, new Intent());
        activity.getActivityResultRegistry().dispatchResult(request, Activity.RESULT_OK, new Intent());
        // After both results, the grid shows only second, and the scanner was given both deleted
        // paths.
        assertEquals(1, grid.getAdapter().getItemCount());
        item(grid, 0).performClick();
        assertEquals(second, shadowOf(activity).getNextStartedActivity().getStringExtra("from"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(List.of(first, third)));
    }

    @Test
    public void newVideoEventReloadsTheList() throws Exception {
        add("Pic Talk", "1.mp4", 100);
        activity = Robolectric.setupActivity(DownlaodsAct.class);
        loaded();
        // Posted after the first load, the sticky event reaches the running screen, which reloads,
        // marks the event handled and scans its path.
        PrimeMessageModel event = new PrimeMessageModel(add("Pic Talk", "2.mp4", 200), true);
        EventBus.getDefault().postSticky(event);
        assertEquals(2, loaded().getAdapter().getItemCount());
        assertFalse(event.isEnabled());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(event.getPath()));

        // two saves in a row: the second load starts while the first runs, and each video is listed once
        String third = add("Pic Talk", "3.mp4", 300);
        // The same video posted twice starts two loads that overlap.
        EventBus.getDefault().postSticky(new PrimeMessageModel(third, true));
        EventBus.getDefault().postSticky(new PrimeMessageModel(third, true));
        // Waits for the screen's list coroutine to end, so the count below is final; three rather
        // than four means the overlapping loads did not list third twice.
        Idle.until(() -> !CoroutineScopeKt.isActive(activity.getSetListToCourotine()));
        assertEquals(3, loaded().getAdapter().getItemCount());
    }
}
