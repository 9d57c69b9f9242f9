/*
 * Wraps one BeanTopicInfo. An instance comes from the constructor or from Companion.create(),
 * which forwards its argument unchanged.
 */
package app.holder2;

import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo;

import org.jetbrains.annotations.NotNull;

public final class TopicInfoHolder {

    @NotNull
    public static final TopicInfoHolderFactory Companion = new TopicInfoHolderFactory(null);
    /**
     * Public and not final, unlike the fields in several neighbouring holders, so callers can swap
     * the topic after construction; getTopicInfo() reflects the latest value.
     */
    @NotNull
    public BeanTopicInfo topicInfo;

    public TopicInfoHolder(@NotNull BeanTopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    @NotNull
    public final BeanTopicInfo getTopicInfo() {
        return this.topicInfo;
    }

    public static final class TopicInfoHolderFactory {

        public TopicInfoHolderFactory() {
        }

        public /* synthetic */ TopicInfoHolderFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final TopicInfoHolder create(@NotNull BeanTopicInfo topicInfo) {
            return new TopicInfoHolder(topicInfo);
        }
    }

}
