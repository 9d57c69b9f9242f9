package publish;

import com.qihoo.wargame.uimodule.main.community.bean.BeanClanInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanMoreExtraInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.listener.ResultCallback;

/**
 * Stores loaded clan data and shows it as the post's extra info.
 */
public final class PublishController$ClanDataCallback extends Lambda implements Function1 {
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
     * Null data does nothing, and onFinish is never called. When moreExtraInfo is null, nothing is
     * stored and showMoreInfoView only clears the container.
     */
    public final void applyClanInfo(@Nullable BeanClanInfo data) {
        if (data != null) {
            BeanMoreExtraInfo info = this.controller.getMoreExtraInfo();
            if (info != null) {
                // Type and data must both be set before showMoreInfoView, which picks the view by
                // type and binds the stored data.
                info.setMoreInfoType(this.permissions.getType());
            }

            info = this.controller.getMoreExtraInfo();
            if (info != null) {
                info.setClanInfoData(data);
            }

            this.controller.showMoreInfoView(this.controller.getMoreExtraInfo(), result -> onMoreInfoShown(this.controller, this.onFinish, result));
        }
    }

    public PublishController$ClanDataCallback(PublishController controller, BeanPermissions permissions, ResultCallback<Boolean> onFinish) {
        super(1);
        this.controller = controller;
        this.permissions = permissions;
        this.onFinish = onFinish;
    }

    @Override
    public Object invoke(Object data) {
        applyClanInfo((BeanClanInfo) data);
        return Unit.INSTANCE;
    }
}
