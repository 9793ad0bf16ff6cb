/*
 * Shows a consent screen only while the "is_first_time" preference is true. Accepting opens
 * Splash, clears the flag and closes this screen; later launches forward to Splash at once.
 */
package com.quasania.talkativeface.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pereface.facedance.magicface.R;
import com.quasania.talkativeface.utils.VpSharePreferences;

import kotlin.jvm.internal.Intrinsics;

public final class UserConscent extends AppCompatActivity {
   public VpSharePreferences vpSharePreferences;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.vpSharePreferences = new VpSharePreferences(this);
      // Defaults to true, so a fresh install or cleared app data shows the consent screen.
      boolean isFirstTime = this.getVpSharePreferences().getPreferences().getBoolean("is_first_time", true);
      if (isFirstTime) {
         this.setContentView(R.layout.activity_user_conscent);
         this.findViewById(R.id.acceptTerms).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
               // The flag is cleared only on accept; leaving any other way shows the screen again
               // on the next launch.
               UserConscent.this.startActivity(new Intent(UserConscent.this, Splash.class));
               UserConscent.this.getVpSharePreferences().putBoolean("is_first_time", false);
               UserConscent.this.finish();
            }
         });
         this.findViewById(R.id.privacyPolicyText).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
               // Opens the privacy policy in an app that handles web links while the consent
               // screen stays open.
               UserConscent.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-maker.example/privacy-policy")));
            }
         });
      } else {
         this.startActivity(new Intent(this, Splash.class));
         this.finish();
      }

   }

   public void _$_clearFindViewByIdCache() {
   }

   /**
    * Throws if read before onCreate assigns the field.
    */
   public final VpSharePreferences getVpSharePreferences() {
      VpSharePreferences vpSharePreferences = this.vpSharePreferences;
      if (vpSharePreferences == null) {
         Intrinsics.throwUninitializedPropertyAccessException("vpSharePreferences");
      }

      return vpSharePreferences;
   }

   public final void setVpSharePreferences(VpSharePreferences vpSharePreferences) {
      Intrinsics.checkNotNullParameter(vpSharePreferences, "<set-?>");
      this.vpSharePreferences = vpSharePreferences;
   }
}
