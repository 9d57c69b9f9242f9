/*
 * Builds the page list for the search results pager, as the initializer of
 * CommunitySearchAfterFragment's lazy fragment list. Each invoke creates four new fragments in a
 * fixed order (all, topic, user, post); these indexes match the titles from TitleListProvider and
 * are the tab positions an IntHolder event selects.
 */
package com.qihoo.wargame.uimodule.main.community.search.post.fragment;

import androidx.fragment.app.Fragment;

import com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub.CommunitySearchAllFragment;
import com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub.CommunitySearchPostFragment;
import com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub.CommunitySearchTopicFragment;
import com.qihoo.wargame.uimodule.main.community.search.post.fragment.sub.CommunitySearchUserFragment;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FragmentListProvider extends Lambda<ArrayList<Fragment>> implements Function0<ArrayList<Fragment>> {
   public static final FragmentListProvider INSTANCE = new FragmentListProvider();

   public FragmentListProvider() {
      super(0);
   }

   @Override
   @NotNull
   public final ArrayList<Fragment> invoke() {
      // A fresh list on every call; INSTANCE holds no state, so one shared instance serves every
      // fragment.
      return CollectionsKt.arrayListOf(new Fragment[]{new CommunitySearchAllFragment(), new CommunitySearchTopicFragment(), new CommunitySearchUserFragment(), new CommunitySearchPostFragment()});
   }
}
