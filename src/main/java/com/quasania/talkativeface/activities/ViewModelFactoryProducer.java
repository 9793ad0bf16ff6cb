/*
 * Each invoke asks the wrapped activity for its default factory at call time, not when this object
 * is made.
 */
package com.quasania.talkativeface.activities;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Returns this activity's default ViewModel provider factory, used as the factory supplier for
 * memeViewModelDelegate.
 */
public final class ViewModelFactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
   public final ComponentActivity activity;

   public ViewModelFactoryProducer(ComponentActivity activity) {
      // Arity 0, matching Function0's no-argument invoke.
      super(0);
      this.activity = activity;
   }

   @Override
   public final ViewModelProvider.Factory invoke() {
      return this.activity.getDefaultViewModelProviderFactory();
   }
}
