package video;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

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
            Format format, DecoderReuseEvaluation decoderReuseEvaluation);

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
    void onVideoSizeChanged(VideoSize videoSize);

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
     * @param counters {@link DecoderCounters} that has been updated during
     *     the playback.
     */
    void onVideoDisabled(DecoderCounters counters);

    /**
     * Called when the renderer is enabled.
     *
     * @param counters {@link DecoderCounters} that will be updated during
     *     the playback.
     */
    void onVideoEnabled(DecoderCounters counters);

    /**
     * Called when a decoder error occurs.
     *
     * @param videoCodecError The error.
     */
    void onVideoCodecError(Exception videoCodecError);

    /**
     * This method has been deprecated, implement {@link #onVideoInputFormatChanged(Format,
     * DecoderReuseEvaluation)} instead.
     */
    @Deprecated
    void onVideoInputFormatChanged(Format format);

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
            this.handler = listener != null ? com.google.android.exoplayer2.util.Assertions.checkNotNull(handler) : null;
            this.listener = listener;
        }

        /**
         * Events are posted rather than called directly, so the listener runs later on the
         * handler's thread. Events posted to the same handler without delay arrive in the order
         * they were posted.
         */
        public void enabled(DecoderCounters counters) {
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
                Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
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

        public void videoSizeChanged(VideoSize videoSize) {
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

        public void disabled(DecoderCounters counters) {
            // This runs on the calling thread before the post, and it runs even when there is no
            // handler. dispatchVideoDisabled calls ensureUpdated() again on the handler's thread before
            // notifying the listener.
            counters.ensureUpdated();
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
        private void dispatchVideoEnabled(DecoderCounters counters) {
            // Dispatch methods run only from tasks posted through handler. Those tasks exist only
            // when handler is non-null, so listener is non-null here.
            Util.castNonNull(listener).onVideoEnabled(counters);
        }

        private void dispatchVideoDecoderInitialized(
                String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            Util.castNonNull(listener)
                    .onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }

        @SuppressWarnings("deprecation") // Calling deprecated callback
        private void dispatchVideoInputFormatChanged(
                Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
            // The deprecated overload is called first, then the two-argument one, on every format
            // change. A listener that implements both sees each change twice.
            Util.castNonNull(listener).onVideoInputFormatChanged(format);
            Util.castNonNull(listener).onVideoInputFormatChanged(format, decoderReuseEvaluation);
        }

        private void dispatchDroppedFrames(int droppedFrameCount, long elapsedMs) {
            Util.castNonNull(listener).onDroppedFrames(droppedFrameCount, elapsedMs);
        }

        private void dispatchVideoFrameProcessingOffset(
                long totalProcessingOffsetUs, int frameCount) {
            Util.castNonNull(listener).onVideoFrameProcessingOffset(totalProcessingOffsetUs, frameCount);
        }

        private void dispatchVideoSizeChanged(VideoSize videoSize) {
            Util.castNonNull(listener).onVideoSizeChanged(videoSize);
        }

        private void dispatchRenderedFirstFrame(Object output, long renderTimestampMs) {
            Util.castNonNull(listener).onRenderedFirstFrame(output, renderTimestampMs);
        }

        private void dispatchVideoDisabled(DecoderCounters counters) {
            counters.ensureUpdated();
            Util.castNonNull(listener).onVideoDisabled(counters);
        }

        private void dispatchVideoDecoderReleased(String decoderName) {
            Util.castNonNull(listener).onVideoDecoderReleased(decoderName);
        }

        private void dispatchVideoCodecError(Exception videoCodecError) {
            Util.castNonNull(listener).onVideoCodecError(videoCodecError);
        }
    }
}
