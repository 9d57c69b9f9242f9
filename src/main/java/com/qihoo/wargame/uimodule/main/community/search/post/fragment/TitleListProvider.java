/*
 * Builds the four tab titles for the search results indicator, as the initializer of
 * CommunitySearchAfterFragment's lazy title list; their order matches the page fragments from
 * FragmentListProvider by index.
 */
package com.qihoo.wargame.uimodule.main.community.search.post.fragment;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class TitleListProvider extends Lambda<ArrayList<String>> implements Function0<ArrayList<String>> {
   public static final TitleListProvider INSTANCE = new TitleListProvider();

   public TitleListProvider() {
      super(0);
   }

   @Override
   @NotNull
   public final ArrayList<String> invoke() {
      // A new list on every call from a stateless singleton.
      return CollectionsKt.arrayListOf(new String[]{"综合", "话题", "用户", "帖子"});
   }
}
