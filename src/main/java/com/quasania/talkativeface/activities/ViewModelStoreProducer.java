/*
 * Supplies an activity's ViewModelStore as a Kotlin no-argument function: each invoke reads the
 * store from the held activity again rather than caching it.
 */
package com.quasania.talkativeface.activities;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
   public final ComponentActivity activity;

   public ViewModelStoreProducer(ComponentActivity activity) {
      // Arity 0 matches Function0.
      super(0);
      this.activity = activity;
   }

   @Override
   public final ViewModelStore invoke() {
      return this.activity.getViewModelStore();
   }
}
