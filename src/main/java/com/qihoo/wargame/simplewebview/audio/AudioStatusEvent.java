/*
 * Immutable event carrying one audio command string; start, stop and cancel are the ones acted on.
 * It is built directly or through Companion.create.
 */
package com.qihoo.wargame.simplewebview.audio;

import org.jetbrains.annotations.NotNull;

public final class AudioStatusEvent {

    @NotNull
    public static final Companion Companion = new Companion();

    @NotNull
    public final String status;

    public AudioStatusEvent(@NotNull String status) {
        this.status = status;
    }

    @NotNull
    public final String getStatus() {
        return this.status;
    }

    /**
     * Static holder whose create method just calls the constructor.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * 静态工厂方法
         *
         * @param status 音频状态命令
         * @return AudioStatusEvent 实例
         */
        @NotNull
        public final AudioStatusEvent create(@NotNull String status) {
            return new AudioStatusEvent(status);
        }
    }
}
