package d.h.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store: one SharedPreferences file, c its editor. Each put is written at
 * once.
 */
public final class m {
    private final SharedPreferences preferences;
    public final SharedPreferences.Editor c;

    public m(Context context) {
        preferences = context.getSharedPreferences("vp_preferences", Context.MODE_PRIVATE);
        c = preferences.edit();
    }

    /**
     * The hearts left, each one video.
     */
    public int a() {
        return preferences.getInt("avail_hearts", 0);
    }

    /**
     * Whether the next result is the user's first video; cleared once a result opens.
     */
    public boolean b() {
        return preferences.getBoolean("first_video", false);
    }

    public SharedPreferences d() {
        return preferences;
    }

    public void f(boolean firstVideo) {
        putBoolean("first_video", firstVideo);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void setHasVideos(boolean hasVideos) {
        putBoolean("has_videos", hasVideos);
    }

    public void putInt(String key, int value) {
        c.putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        c.putBoolean(key, value).apply();
    }
}
