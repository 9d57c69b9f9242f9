/*
 * Page-selection callback handed to the indicator binding; it unboxes the selected position and
 * does nothing further with it.
 */
package com.qihoo.wargame.uimodule.main.community.search.post.fragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class PageSelectListener extends Lambda implements Function1 {
   public static final PageSelectListener INSTANCE = new PageSelectListener();

   public PageSelectListener() {
      super(1);
   }

   /**
    * Generic Function1 entry point: casts the boxed argument to Number and returns Unit.
    */
   @Override
   public Object invoke(Object position) {
      this.invoke(((Number)position).intValue());
      return Unit.INSTANCE;
   }

   // Page selection needs no extra handling here.
   public final void invoke(int position) {
   }
}
