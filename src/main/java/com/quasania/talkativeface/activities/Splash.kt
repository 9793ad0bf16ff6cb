package com.quasania.talkativeface.activities

import android.os.Bundle

import com.pereface.facedance.magicface.R

/**
 * The screen after consent: the app's name.
 */
class Splash : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }
}
