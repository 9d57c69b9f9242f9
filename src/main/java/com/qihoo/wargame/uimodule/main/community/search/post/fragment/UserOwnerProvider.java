/*
 * Supplies the fragment whose ViewModelStore scopes the user search view model; UserStoreProvider
 * calls invoke to obtain it.
 */
package com.qihoo.wargame.uimodule.main.community.search.post.fragment;

import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class UserOwnerProvider extends Lambda<Fragment> implements Function0<Fragment> {
   /**
    * Kept for as long as the fragment's view model lazy holds this provider.
    */
   public final Fragment fragment;

   public UserOwnerProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   @NotNull
   public final Fragment invoke() {
      return this.fragment;
   }
}
