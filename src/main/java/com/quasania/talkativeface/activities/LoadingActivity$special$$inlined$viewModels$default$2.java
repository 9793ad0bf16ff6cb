package com.quasania.talkativeface.activities;

import androidx.activity.ComponentActivity;

import c.q.o0;

import g.n.a.a;
import g.n.b.j_2;
import g.n.b.k_2;

/**
 * Returns this activity's ViewModel store, so the MemeViewModel is scoped to this activity.
 */
public final class LoadingActivity$special$$inlined$viewModels$default$2 extends k_2<o0> implements a<o0> {
   public final ComponentActivity $this_viewModels;

   public LoadingActivity$special$$inlined$viewModels$default$2(ComponentActivity activity) {
      super(0);
      this.$this_viewModels = activity;
   }

   @Override
   public final o0 invoke() {
      o0 viewModelStore = this.$this_viewModels.getViewModelStore();
      j_2.d(viewModelStore, "viewModelStore");
      return viewModelStore;
   }
}
