package app.recommend;

import app.mvvm.request.BaseViewModel;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageCenter;

import kotlin.Lazy;
import kotlin.LazyKt;

import state.ListState;

import org.jetbrains.annotations.NotNull;

public final class MessageCenterViewModel extends BaseViewModel {

    @NotNull
    public final Lazy messageCenterSource$delegate = LazyKt.lazy(MessageCenterSourceFactory.INSTANCE);

    @NotNull
    public final ListState<BeanMessageCenter> getMessageCenter() {
        return (ListState) messageCenterSource$delegate.getValue();
    }

    public final void release() {

    }

}
