/*
 * Robolectric test of UserConscent. On the first run the privacy text opens the policy page and
 * accepting opens Splash. Later runs, after is_first_time has been stored as false, skip the terms
 * and go straight to Splash.
 */
package com.quasania.talkativeface.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pereface.facedance.magicface.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserConscentTest {
    @Test
    public void termsShowOnceThenSplashOpensAtOnce() {
        UserConscent first = Robolectric.setupActivity(UserConscent.class);
        first.findViewById(R.id.privacyPolicyText).performClick();
        Intent privacy = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.app-maker.example/privacy-policy", privacy.getDataString());

        first.findViewById(R.id.acceptTerms).performClick();
        assertEquals(Splash.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
        // The default of true makes this assertion fail if the flag was never written.
        assertFalse(first.getVpSharePreferences().getPreferences().getBoolean("is_first_time", true));

        // The preferences persist within the test, so this second launch sees the stored flag.
        UserConscent later = Robolectric.setupActivity(UserConscent.class);
        assertEquals(Splash.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }
}
