/*
 * Supplies a new, empty ListState for message-centre results; the shared INSTANCE is handed to a
 * lazy delegate, which calls invoke once to create the state on first access.
 */
package app.recommend;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageCenter;

import state.ListState;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class MessageCenterSourceFactory extends Lambda<ListState<BeanMessageCenter>> implements Function0<ListState<BeanMessageCenter>> {
    public static final MessageCenterSourceFactory INSTANCE = new MessageCenterSourceFactory();
    public MessageCenterSourceFactory() {
        super(0);
    }
    
    @Override
    @NotNull
    public final ListState<BeanMessageCenter> invoke() {
        return new ListState<>();
    }
}
