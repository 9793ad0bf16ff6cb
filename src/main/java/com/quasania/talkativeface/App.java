package com.quasania.talkativeface;

import android.app.Application;

import dagger.hilt.android.HiltAndroidApp;

/**
 * The application: Hilt's root, which injects LoadingActivity's view model.
 */
@HiltAndroidApp(Application.class)
public final class App extends Hilt_App {
}
