/*
 * Wraps one SingleGameData. It is built by the constructor or Companion.create(), whose parameter
 * is named topicInfo but receives the game data.
 */
package app.holder2;

import com.qihoo.wargame.uimodule.main.community.bean.SingleGameData;

import org.jetbrains.annotations.NotNull;

public final class SingleGameHolder {

    @NotNull
    public static final SingleGameHolderFactory Companion = new SingleGameHolderFactory(null);
    /**
     * Public and not final, so any code may replace it after construction; getGameData() returns
     * whatever was assigned last.
     */
    @NotNull
    public SingleGameData gameData;

    public SingleGameHolder(@NotNull SingleGameData topicInfo) {
        this.gameData = topicInfo;
    }

    @NotNull
    public final SingleGameData getGameData() {
        return this.gameData;
    }

    public static final class SingleGameHolderFactory {

        public SingleGameHolderFactory() {
        }

        public /* synthetic */ SingleGameHolderFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final SingleGameHolder create(@NotNull SingleGameData topicInfo) {
            return new SingleGameHolder(topicInfo);
        }
    }

}
