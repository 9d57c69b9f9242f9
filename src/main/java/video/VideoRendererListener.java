package video;

import android.os.Handler;
import android.os.SystemClock;

import p5.u1_2;

import t5.f_2;
import t5.j_2;

import t7.y0_2;

/**
 * Video renderer callbacks. EventDispatcher delivers them on the thread of its Handler.
 */
public interface VideoRendererListener {

    /**
     * Called when a video decoder is created.
     *
     * @param decoderName        The decoder that was created.
     * @param initializedTimestampMs {@link SystemClock#elapsedRealtime()} when initialization finished.
     * @param initializationDurationMs The time taken to initialize the decoder, in milliseconds.
     */
    void onVideoDecoderInitialized(
            String decoderName, long initializedTimestampMs, long initializationDurationMs);

    /**
     * Called when the format of the media being consumed by the renderer changes.
     *
     * @param format The new format.
     * @param decoderReuseEvaluation The result of the decoder reuse evaluation for the new format.
     */
    void onVideoInputFormatChanged(
            u1_2 format, j_2 decoderReuseEvaluation);

    /**
     * Called to report the number of frames dropped by the renderer.
     *
     * @param count The number of dropped frames.
     * @param elapsedMs The duration in milliseconds over which the frames were dropped.
     */
    void onDroppedFrames(int count, long elapsedMs);

    /**
     * Called to report the video processing offset of video frames processed by the video renderer.
     *
     * @param totalProcessingOffsetUs The sum of all video frame processing offset samples, in
     *     microseconds.
     * @param frameCount The number of samples included in the {@code totalProcessingOffsetUs}.
     */
    void onVideoFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount);

    /**
     * Called when the size of the video being rendered changes.
     *
     * @param videoSize The video size.
     */
    void onVideoSizeChanged(b0_2 videoSize);

    /**
     * Called when a frame is rendered for the first time.
     *
     * @param output The output to which a frame has been rendered.
     * @param renderTimestampMs The value of {@link SystemClock#elapsedRealtime()} immediately after
     *     the output was rendered.
     */
    void onRenderedFirstFrame(Object output, long renderTimestampMs);

    /**
     * Called when a video decoder is released.
     *
     * @param decoderName The decoder that was released.
     */
    void onVideoDecoderReleased(String decoderName);

    /**
     * Called when the renderer is disabled.
     *
     * @param counters {@link f_2} that has been updated during
     *     the playback.
     */
    void onVideoDisabled(f_2 counters);

    /**
     * Called when the renderer is enabled.
     *
     * @param counters {@link f_2} that will be updated during
     *     the playback.
     */
    void onVideoEnabled(f_2 counters);

    /**
     * Called when a decoder error occurs.
     *
     * @param videoCodecError The error.
     */
    void onVideoCodecError(Exception videoCodecError);

    /**
     * This method has been deprecated, implement {@link #onVideoInputFormatChanged(u1_2,
     * j_2)} instead.
     */
    @Deprecated
    void onVideoInputFormatChanged(u1_2 format);

    /** Dispatches events to a {@link VideoRendererListener}. */
    final class EventDispatcher {

        /**
         * This is null whenever listener is null. Event methods check it before posting.
         */
        public final Handler handler;
        public final VideoRendererListener listener;

        /**
         * @param handler A handler for dispatching events, or null if creating a dummy instance.
         * @param listener The listener to which events should be dispatched, or null if creating a dummy
         *     instance.
         */
        public EventDispatcher(Handler handler, VideoRendererListener listener) {
            // The handler is null whenever the listener is null. Every event method then does
            // nothing, which is what makes a dummy instance.
            this.handler = listener != null ? t7.a_2.e(handler) : null;
            this.listener = listener;
        }

        /**
         * Events are posted rather than called directly, so the listener runs later on the
         * handler's thread. Events posted to the same handler without delay arrive in the order
         * they were posted.
         */
        public void enabled(f_2 counters) {
            if (handler != null) {
                handler.post(() -> dispatchVideoEnabled(counters));
            }
        }

        public void decoderInitialized(
                String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            if (handler != null) {
                handler.post(
                        () -> dispatchVideoDecoderInitialized(
                                decoderName, initializedTimestampMs, initializationDurationMs));
            }
        }

        public void inputFormatChanged(
                u1_2 format, j_2 decoderReuseEvaluation) {
            if (handler != null) {
                handler.post(
                        () ->
                                dispatchVideoInputFormatChanged(
                                        format, decoderReuseEvaluation));
            }
        }

        public void droppedFrames(int droppedFrameCount, long elapsedMs) {
            if (handler != null) {
                handler.post(() -> dispatchDroppedFrames(droppedFrameCount, elapsedMs));
            }
        }

        public void frameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {
            if (handler != null) {
                handler.post(
                        () -> dispatchVideoFrameProcessingOffset(totalProcessingOffsetUs, frameCount));
            }
        }

        public void videoSizeChanged(b0_2 videoSize) {
            if (handler != null) {
                handler.post(() -> dispatchVideoSizeChanged(videoSize));
            }
        }

        public void renderedFirstFrame(Object output) {
            if (handler != null) {
                // The timestamp is taken here, not inside the posted task, so it records when the
                // frame was rendered rather than when the handler gets round to delivering the
                // event.
                long renderTimestampMs = SystemClock.elapsedRealtime();
                handler.post(() -> dispatchRenderedFirstFrame(output, renderTimestampMs));
            }
        }

        public void disabled(f_2 counters) {
            // This runs on the calling thread before the post, and it runs even when there is no
            // handler. dispatchVideoDisabled calls c() again on the handler's thread before
            // notifying the listener.
            counters.c();
            if (handler != null) {
                handler.post(() -> dispatchVideoDisabled(counters));
            }
        }

        public void decoderReleased(String decoderName) {
            if (handler != null) {
                handler.post(() -> dispatchVideoDecoderReleased(decoderName));
            }
        }

        public void codecError(Exception videoCodecError) {
            if (handler != null) {
                handler.post(() -> dispatchVideoCodecError(videoCodecError));
            }
        }

        // Internal methods
        private void dispatchVideoEnabled(f_2 counters) {
            // Dispatch methods run only from tasks posted through handler. Those tasks exist only
            // when handler is non-null, so listener is non-null here.
            y0_2.j(listener).onVideoEnabled(counters);
        }

        private void dispatchVideoDecoderInitialized(
                String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            y0_2.j(listener)
                    .onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }

        @SuppressWarnings("deprecation") // Calling deprecated callback
        private void dispatchVideoInputFormatChanged(
                u1_2 format, j_2 decoderReuseEvaluation) {
            // The deprecated overload is called first, then the two-argument one, on every format
            // change. A listener that implements both sees each change twice.
            y0_2.j(listener).onVideoInputFormatChanged(format);
            y0_2.j(listener).onVideoInputFormatChanged(format, decoderReuseEvaluation);
        }

        private void dispatchDroppedFrames(int droppedFrameCount, long elapsedMs) {
            y0_2.j(listener).onDroppedFrames(droppedFrameCount, elapsedMs);
        }

        private void dispatchVideoFrameProcessingOffset(
                long totalProcessingOffsetUs, int frameCount) {
            y0_2.j(listener).onVideoFrameProcessingOffset(totalProcessingOffsetUs, frameCount);
        }

        private void dispatchVideoSizeChanged(b0_2 videoSize) {
            y0_2.j(listener).onVideoSizeChanged(videoSize);
        }

        private void dispatchRenderedFirstFrame(Object output, long renderTimestampMs) {
            y0_2.j(listener).onRenderedFirstFrame(output, renderTimestampMs);
        }

        private void dispatchVideoDisabled(f_2 counters) {
            counters.c();
            y0_2.j(listener).onVideoDisabled(counters);
        }

        private void dispatchVideoDecoderReleased(String decoderName) {
            y0_2.j(listener).onVideoDecoderReleased(decoderName);
        }

        private void dispatchVideoCodecError(Exception videoCodecError) {
            y0_2.j(listener).onVideoCodecError(videoCodecError);
        }
    }
}
