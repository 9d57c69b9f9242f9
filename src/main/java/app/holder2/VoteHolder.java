/*
 * Wraps one BeanVote. It is created by the constructor or Companion.create(), whose parameter is
 * named topicInfo although it carries the vote.
 */
package app.holder2;

import com.qihoo.wargame.uimodule.main.community.bean.BeanVote;

import org.jetbrains.annotations.NotNull;

public final class VoteHolder {

    @NotNull
    public static final VoteHolderFactory Companion = new VoteHolderFactory(null);
    /**
     * Public and mutable, so the stored vote can be replaced after construction, and getVote()
     * returns the current one.
     */
    @NotNull
    public BeanVote vote;

    public VoteHolder(@NotNull BeanVote topicInfo) {
        this.vote = topicInfo;
    }

    @NotNull
    public final BeanVote getVote() {
        return this.vote;
    }

    public static final class VoteHolderFactory {
        public VoteHolderFactory() {
        }

        public /* synthetic */ VoteHolderFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final VoteHolder create(@NotNull BeanVote topicInfo) {
            return new VoteHolder(topicInfo);
        }
    }

}
