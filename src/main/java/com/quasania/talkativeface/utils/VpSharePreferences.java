package com.quasania.talkativeface.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store: one SharedPreferences file and its editor. Each put is written at
 * once.
 */
public final class VpSharePreferences {
    private final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public VpSharePreferences(Context context) {
        preferences = context.getSharedPreferences("vp_preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The hearts left, each one video.
     */
    public int getAvailableHearts() {
        return preferences.getInt("avail_hearts", 0);
    }

    /**
     * Whether the next result is the user's first video; cleared once a result opens.
     */
    public boolean isFirstVideo() {
        return preferences.getBoolean("first_video", false);
    }

    public void setFirstVideo(boolean firstVideo) {
        putBoolean("first_video", firstVideo);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void setHasVideos(boolean hasVideos) {
        putBoolean("has_videos", hasVideos);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }
}
