/*
 * Gives the post search view model lazy its ViewModelStore by asking the owner producer for an
 * owner and reading that owner's store. It runs when the view model is first accessed, not when
 * the fragment is constructed.
 */
package com.qihoo.wargame.uimodule.main.community.search.post.fragment;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PostStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
   public final Function0 ownerProducer;

   public PostStoreProvider(Function0 ownerProducer) {
      super(0);
      this.ownerProducer = ownerProducer;
   }

   @Override
   @NotNull
   public final ViewModelStore invoke() {
      // The producer's result is cast to ViewModelStoreOwner, so a producer returning any other
      // type throws ClassCastException here.
      ViewModelStore viewModelStore = ((ViewModelStoreOwner)this.ownerProducer.invoke()).getViewModelStore();
      Intrinsics.checkNotNullExpressionValue(viewModelStore, "ownerProducer().viewModelStore");
      return viewModelStore;
   }
}
