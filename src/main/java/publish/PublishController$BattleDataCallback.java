package publish;

import com.qihoo.wargame.uimodule.main.community.bean.BeanBattleInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanMoreExtraInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.listener.ResultCallback;

/**
 * Stores loaded battle data and shows it as the post's extra info.
 */
public final class PublishController$BattleDataCallback extends Lambda implements Function1 {
    public final PublishController controller;
    public final BeanPermissions permissions;
    public final ResultCallback<Boolean> onFinish;

    /**
     * The result from showMoreInfoView is ignored. This always schedules the delayed scroll and
     * then reports TRUE.
     */
    public static final void onMoreInfoShown(PublishController controller, ResultCallback callback, Boolean result) {
        controller.scrollToBottomDelayed();
        if (callback != null) {
            callback.onResult(Boolean.TRUE);
        }
    }

    /**
     * Null data does nothing. onFinish is then never called, so a failed load gives callers no
     * signal. When moreExtraInfo is null, nothing is stored and showMoreInfoView only clears the
     * container.
     */
    public final void applyBattleInfo(@Nullable BeanBattleInfo data) {
        if (data != null) {
            BeanMoreExtraInfo info = this.controller.getMoreExtraInfo();
            if (info != null) {
                // Data and type must both be set before showMoreInfoView, which picks the view by
                // type and binds the stored data.
                info.setBattleData(data);
            }

            info = this.controller.getMoreExtraInfo();
            if (info != null) {
                info.setMoreInfoType(this.permissions.getType());
            }

            this.controller.showMoreInfoView(this.controller.getMoreExtraInfo(), result -> onMoreInfoShown(this.controller, this.onFinish, result));
        }
    }

    public PublishController$BattleDataCallback(PublishController controller, BeanPermissions permissions, ResultCallback<Boolean> onFinish) {
        super(1);
        this.controller = controller;
        this.permissions = permissions;
        this.onFinish = onFinish;
    }

    @Override
    public Object invoke(Object data) {
        applyBattleInfo((BeanBattleInfo) data);
        return Unit.INSTANCE;
    }
}
