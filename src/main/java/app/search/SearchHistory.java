/*
 * Keeps two search histories, community and tank, in AppContext2.Cache under separate keys, each
 * stored as one comma-separated string with the newest keyword first. Adding a keyword prepends it
 * with a comma unless the history already starts with it; clearing removes the key.
 */
package app.search;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import core.AppContext2;
import kotlin.text.StringsKt;

public final class SearchHistory {
    @NotNull
    public static final SearchHistory INSTANCE = new SearchHistory();

    @Nullable
    public final String getCommunityHistory() {
        // An absent key yields the empty-string default.
        return AppContext2.Cache.getString("community_search_history", "");
    }

    @Nullable
    public final String getTankHistory() {
        return AppContext2.Cache.getString("tank_search_history", "");
    }

    // 新关键词加在最前，以逗号分隔；已在最前时不重复添加
    public final boolean addCommunityKeyword(@Nullable String keyword) {
        if (keyword == null || keyword.length() == 0) {
            return false;
        }
        String communityHistory = getCommunityHistory();
        // Only the front of the history is checked. Starting from "", adding "a" stores "a,";
        // adding "a" again returns false; adding "b" stores "b,a,"; adding "a" after that stores
        // "a,b,a,".
        if (communityHistory != null && StringsKt.startsWith(communityHistory, keyword + ",", false)) {
            return false;
        }
        StringBuilder history = new StringBuilder(keyword).append("," + communityHistory);
        AppContext2.Cache.putString("community_search_history", history.toString());
        return true;
    }

    /**
     * Same rules as addCommunityKeyword, applied to the tank key; returns true only when a new
     * string was stored.
     */
    public final boolean addTankKeyword(@Nullable String keyword) {
        if (keyword == null || keyword.length() == 0) {
            return false;
        }
        String tankHistory = getTankHistory();
        if (tankHistory != null && StringsKt.startsWith(tankHistory, keyword + ",", false)) {
            return false;
        }
        StringBuilder history = new StringBuilder(keyword).append("," + tankHistory);
        AppContext2.Cache.putString("tank_search_history", history.toString());
        return true;
    }

    public final void clearCommunityHistory() {
        AppContext2.Cache.remove("community_search_history");
    }

    public final void clearTankHistory() {
        AppContext2.Cache.remove("tank_search_history");
    }
}
