/*
 * Fetches recent-battle data and merges it into a DiscoverData list supplied by the caller, then
 * passes that list to a callback. INSTANCE holds no state; loadRecentBattle edits the given list
 * in place and hands it back unchanged on every failure path. The callback's Boolean is false on
 * each failure path and otherwise comes from getHasweekly. The callback is invoked only while the
 * activity reports isUIExists.
 */
package discover;

import com.qihoo.wargame.bean.discover.DiscoverData;
import com.qihoo.wargame.bean.discover.DiscoverRecentBattle;
import com.qihoo.wg.wotbox.an.R;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import base.BaseActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import upload.ApiUrls;
import upload.HttpHelper;

import app.util2.AppUtils;
import app.util2.GsonUtil;
import app.util2.ListUtils;

public final class DiscoverRecentBattleRequest {
    @NotNull
    public static final DiscoverRecentBattleRequest INSTANCE = new DiscoverRecentBattleRequest();

    public final void loadRecentBattle(@NotNull BaseActivity context, @NotNull ArrayList<DiscoverData> list, @NotNull Function2<? super Boolean, ? super ArrayList<DiscoverData>, Unit> onSuccess) {
        // If the activity's UI is already gone, no request is sent and the callback is never
        // invoked.
        if (context.isUIExists()) {
            HttpHelper.getAsync(context, ApiUrls.TANK_RECENT_BATTLE, new HashMap(), new ResponseCallback() {
                @Override
                public void onFailure(@Nullable String message, @Nullable HttpError error) {
                    // The toast is shown whether or not the UI still exists; only the callback
                    // depends on isUIExists.
                    AppUtils.showToast(R.string.yangxi_netmsg);
                    if (context.isUIExists()) {
                        onSuccess.invoke(Boolean.FALSE, list);
                    }
                }

                @Override
                public void onSuccess(@Nullable ApiResponse response) {
                    if (response != null && response.isSuccess()) {
                        Object result = GsonUtil.fromJson(response.body, DiscoverRecentBattle.class);
                        if (result == null) {
                            AppUtils.showToast(R.string.yangxi_netmsg);
                            if (context.isUIExists()) {
                                onSuccess.invoke(Boolean.FALSE, list);
                            }
                        } else {
                            DiscoverRecentBattle battle = (DiscoverRecentBattle) result;
                            if (context.isUIExists()) {
                                // A non-empty battle list becomes one new entry of type
                                // recent_battle; an empty one adds nothing to the list.
                                if (!ListUtils.isEmpty(battle.getBattleList())) {
                                    DiscoverData data = new DiscoverData();
                                    data.recent_battle = battle;
                                    data.data_type = "recent_battle";
                                    boolean hasAiComment = false;
                                    for (DiscoverData item : list) {
                                        if ("ai_comment".equals(item.data_type)) {
                                            hasAiComment = true;
                                            break;
                                        }
                                    }
                                    // 有AI点评时插到第3位，否则插到第2位
                                    if (hasAiComment) {
                                        // Math.min keeps the index in range for short lists. With
                                        // a single ai_comment item, min(2, 1) = 1 appends the
                                        // entry at the end. In the other branch, an empty list
                                        // gives min(1, 0) = 0.
                                        list.add(Math.min(2, list.size()), data);
                                    } else {
                                        list.add(Math.min(1, list.size()), data);
                                    }
                                }
                                // Puts the first element of getWeekIndex at index 0 of the
                                // hot_activity list of every hot_activity entry. This needs
                                // getWeekIndex to be non-empty and hot_activity to be non-null on
                                // those entries.
                                if (battle.hasWeekly()) {
                                    for (DiscoverData data : list) {
                                        if ("hot_activity".equals(data.data_type)) {
                                            data.hot_activity.add(0, battle.getWeekIndex().get(0));
                                        }
                                    }
                                }
                                // Unlike the failure paths, this passes getHasweekly rather than a
                                // fixed false.
                                onSuccess.invoke(battle.getHasweekly(), list);
                            }
                        }
                    } else if (context.isUIExists()) {
                        onSuccess.invoke(Boolean.FALSE, list);
                    }
                }
            });
        }
    }
}
