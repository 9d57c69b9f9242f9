/*
 * Turns a loaded operate-permission result into a list of post extras and hands it to the callback
 * given at construction. Each extra is a type key with a description and a flag. Error, empty and
 * failure results each show a toast and pass null instead of a list, so the callback has to accept
 * null. A non-null result always yields a list, which may be empty, built in a fixed order: vote,
 * singleGame, battle, clan, then aiTank.
 */
package publish;

import com.qihoo.wargame.uimodule.main.community.bean.AITank;
import com.qihoo.wargame.uimodule.main.community.bean.BeanOperatePermission;
import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions;
import com.qihoo.wargame.uimodule.main.community.bean.BotInfo;
import com.qihoo.wargame.uimodule.main.community.bean.Insert30dayData;
import com.qihoo.wargame.uimodule.main.community.bean.InsertArena;
import com.qihoo.wargame.uimodule.main.community.bean.InsertClan;
import com.qihoo.wargame.uimodule.main.community.bean.InsertVote;
import com.qihoo.wg.wotbox.an.R;

import kotlin.Unit;

import app.ui.ToastHelper;

import network.DataCallback;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function1;

import app.util2.AppUtils;

import api.ApiError;

/**
 * Turns the loaded operate permissions into the list of extras that may be attached to a post.
 */
public final class PublishController$PermissionLoadCallback extends DataCallback<BeanOperatePermission> {
    /**
     * Receives either the built list or null, once for each result delivered to this callback. The
     * constructor stores it with the wildcard type cast away.
     */
    public final Function1<ArrayList<BeanPermissions>, Unit> onSuccess;

    public PublishController$PermissionLoadCallback(Function1<? super ArrayList<BeanPermissions>, Unit> onSuccess) {
        this.onSuccess = (Function1<ArrayList<BeanPermissions>, Unit>) (Function1) onSuccess;
    }

    @Override
    public void onError(int code, @Nullable String message) {
        super.onError(code, message);
        ToastHelper.showToastSafely(message);
        // The server message goes to the toast as given, without the fallback text that onFailure
        // uses. The callback then gets null, meaning nothing could be loaded.
        this.onSuccess.invoke(null);
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
        ToastHelper.showToastSafely(AppUtils.getStringRes(R.string.yangxi_netmsg));
        this.onSuccess.invoke(null);
    }

    @Override
    public void onFailure(@Nullable ApiError error) {
        super.onFailure(error);
        String message;
        // A missing error and an error without a message both fall back to the shared
        // network-message resource, so the toast always has text.
        if (error == null || (message = error.getMessage()) == null) {
            message = AppUtils.getStringRes(R.string.yangxi_netmsg);
        }
        ToastHelper.showToastSafely(message);
        this.onSuccess.invoke(null);
    }

    @Override
    public void onSuccess(@Nullable BeanOperatePermission data) {
        super.onSuccess(data);
        // Only the aiTank branch sets this name. It stays null when the tank or its bot info is
        // missing.
        String name = null;
        if (data != null) {
            ArrayList<BeanPermissions> permissionData = new ArrayList<>();
            InsertVote insertVote = data.getInsertVote();
            // Only Boolean.TRUE passes, so an enable value of null counts as disabled. Example:
            // vote and clan enabled with the rest off gives a list of two entries, vote then clan.
            if (insertVote != null && Boolean.TRUE.equals(insertVote.getEnable())) {
                InsertVote voteForDesc = data.getInsertVote();
                // The block is read again for each field. If it turned null between reads, the
                // description and flag would simply be null.
                String desc = voteForDesc != null ? voteForDesc.getDesc() : null;
                InsertVote voteForFlag = data.getInsertVote();
                Boolean atyFlag = voteForFlag != null ? voteForFlag.getAtyFlag() : null;
                permissionData.add(new BeanPermissions("vote", desc, atyFlag));
            }
            InsertArena insertArena = data.getInsertArena();
            if (insertArena != null && Boolean.TRUE.equals(insertArena.getEnable())) {
                InsertArena arenaForDesc = data.getInsertArena();
                String desc = arenaForDesc != null ? arenaForDesc.getDesc() : null;
                InsertArena arenaForFlag = data.getInsertArena();
                Boolean atyFlag = arenaForFlag != null ? arenaForFlag.getAtyFlag() : null;
                permissionData.add(new BeanPermissions("singleGame", desc, atyFlag));
            }
            Insert30dayData insert30dayData = data.getInsert30dayData();
            if (insert30dayData != null && Boolean.TRUE.equals(insert30dayData.getEnable())) {
                Insert30dayData battleForDesc = data.getInsert30dayData();
                String desc = battleForDesc != null ? battleForDesc.getDesc() : null;
                Insert30dayData battleForFlag = data.getInsert30dayData();
                Boolean atyFlag = battleForFlag != null ? battleForFlag.getAtyFlag() : null;
                permissionData.add(new BeanPermissions("battle", desc, atyFlag));
            }
            InsertClan insertClan = data.getInsertClan();
            if (insertClan != null && Boolean.TRUE.equals(insertClan.getEnable())) {
                InsertClan clanForDesc = data.getInsertClan();
                String desc = clanForDesc != null ? clanForDesc.getDesc() : null;
                InsertClan clanForFlag = data.getInsertClan();
                Boolean atyFlag = clanForFlag != null ? clanForFlag.getAtyFlag() : null;
                permissionData.add(new BeanPermissions("clan", desc, atyFlag));
            }
            AITank iTank = data.getITank();
            // This enable value is tested directly rather than compared against Boolean.TRUE like
            // the other blocks.
            if (iTank != null && iTank.getEnable()) {
                AITank tank = data.getITank();
                if (tank != null) {
                    BotInfo botInfo = tank.getBotInfo();
                    if (botInfo != null) {
                        name = botInfo.getName();
                    }
                }
                // The bot name takes the description slot, and the flag is always null for this
                // entry.
                permissionData.add(new BeanPermissions("aiTank", name, null));
            }
            // The list is handed over even when empty. An empty list therefore means no extra is
            // enabled, while null means no data arrived.
            this.onSuccess.invoke(permissionData);
        } else {
            this.onSuccess.invoke(null);
        }
    }
}
