package com.quasania.talkativeface.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.quasania.talkativeface.utils.VpSharePreferences;

/**
 * Base of the app's screens: the preference store, made in onCreate, and the event log.
 */
public class BaseActivity extends AppCompatActivity {
    private VpSharePreferences vpSharePreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vpSharePreferences = new VpSharePreferences(this);
    }

    public final VpSharePreferences getVpSharePreferences() {
        return vpSharePreferences;
    }

    /**
     * Records that the user reached a screen.
     */
    public final void eventLog(String id, String name, String screen) {
        Log.i("eventLog", id + ": " + name + " (" + screen + ")");
    }

    public void _$_clearFindViewByIdCache() {
    }
}
