package com.quasania.talkativeface.activities;

import androidx.activity.ComponentActivity;

import c.q.n0;

import g.n.a.a;
import g.n.b.j_2;
import g.n.b.k_2;

/**
 * Returns this activity's default ViewModel provider factory, used as the factory supplier for
 * memeViewModelDelegate.
 */
public final class LoadingActivity$special$$inlined$viewModels$default$1 extends k_2<n0.b_2> implements a<n0.b_2> {
   public final ComponentActivity $this_viewModels;

   public LoadingActivity$special$$inlined$viewModels$default$1(ComponentActivity activity) {
      super(0);
      this.$this_viewModels = activity;
   }

   @Override
   public final n0.b_2 invoke() {
      n0.b_2 defaultViewModelProviderFactory = this.$this_viewModels.getDefaultViewModelProviderFactory();
      j_2.d(defaultViewModelProviderFactory, "defaultViewModelProviderFactory");
      return defaultViewModelProviderFactory;
   }
}
