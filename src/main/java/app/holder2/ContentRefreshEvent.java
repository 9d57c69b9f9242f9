package app.holder2;

import com.qihoo.wargame.uimodule.main.community.bean.BeanCirCleInfo;

import org.jetbrains.annotations.NotNull;

/**
 * Posted when the circle (category) of the post being written is picked; the publish screen
 * shows its title and sends its id with the post.
 */
public final class ContentRefreshEvent {
    @NotNull
    public final BeanCirCleInfo data;

    public ContentRefreshEvent(@NotNull BeanCirCleInfo data) {
        this.data = data;
    }

    @NotNull
    public final BeanCirCleInfo getData() {
        return this.data;
    }
}
