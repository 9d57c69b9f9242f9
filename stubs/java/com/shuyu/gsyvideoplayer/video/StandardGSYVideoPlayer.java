package com.shuyu.gsyvideoplayer.video;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (library not served): a view that takes a
 * URL, plays it into a TextureView through the engine PlayerFactory names, and reports preparing,
 * start, completion and errors to its VideoAllCallBack. Its layout (getLayoutId) is inflated over
 * the picture; a view with the id name "thumb" is the cover shown until playback starts.
 * A tap is reported as a blank click, a double tap pauses or resumes.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected View mThumbImageViewLayout;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected String mUrl;
    protected String mTitle = "";
    protected boolean mLooping;
    protected boolean mReleaseWhenLossAudio = true;
    protected String mPlayTag = "";
    protected int mPlayPosition = -1;
    protected VideoAllCallBack mVideoAllCallBack;
    protected IPlayerManager mPlayer;
    protected Surface mSurface;
    private GestureDetector gestureDetector;
    private TextureView textureView;
    private float downX;
    private float downY;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public int getLayoutId() {
        // Zero inflates nothing, so this player has no controls, while the library's standard
        // player returns its own layout with a start button, a progress bar and a title.
        return 0;
    }

    protected void init(Context context) {
        // This is always a TextureView, whatever GSYVideoType's render type says, while the
        // library can also draw into a SurfaceView or a GL view.
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
        int thumbId = getResources().getIdentifier("thumb", "id", context.getPackageName());
        mThumbImageViewLayout = thumbId == 0 ? null : findViewById(thumbId);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickBlank(mUrl, mTitle);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return true;
            }
        });
    }

    /**
     * cacheWithPlay is ignored here, and the other setUp drops its cache path and headers, while
     * the library can cache the video as it plays and sends the headers with the request.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitle = title == null ? "" : title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        return setUp(url, cacheWithPlay, title);
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        // The flag is only stored, since this stub never asks for audio focus, while the library
        // releases the video on losing focus, or pauses it when this flag is false.
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    /** Hands the callback the frame on screen now (null before anything is drawn). */
    public void taskShotPic(callback.BitmapCallback callback) {
        callback.onBitmapCaptured(textureView.getBitmap());
    }

    public void onVideoPause() {
        // A pause while preparing is dropped, so the video still starts once prepared, while the
        // library remembers that pause and stays paused.
        if (mPlayer != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mPlayer != null && mCurrentState == CURRENT_STATE_PAUSE) {
            mPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    public void startPlayLogic() {
        if (mUrl == null) {
            return;
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle);
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
        // In the library all players share one engine, so starting here stops the one that played
        // before, while here the previous player keeps its own engine and is not stopped.
        GSYVideoManager.instance().setCurrent(this);
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = PlayerFactory.getPlayManager();
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
        mPlayer.prepare(getContext(), mUrl, mLooping, new IPlayerManager.Listener() {
            @Override
            public void onPrepared() {
                mPlayer.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPrepared(mUrl, mTitle);
                    mVideoAllCallBack.onPlayEvent(mUrl, mTitle);
                }
            }

            @Override
            public void onCompletion() {
                setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onAutoComplete(mUrl, mTitle);
                }
            }

            @Override
            public void onError(int what, int extra) {
                setStateAndUi(CURRENT_STATE_ERROR);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPlayError(mUrl, mTitle);
                }
            }
        });
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        boolean coverShown = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR || state == CURRENT_STATE_PREPAREING;
        setViewShowState(mThumbImageViewLayout, coverShown ? VISIBLE : INVISIBLE);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void touchDoubleUp(MotionEvent e) {
        if (mPlayer == null) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            mPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * A horizontal drag seeks, a vertical one changes the volume or the brightness; this player
     * only records which one the drag would be.
     */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        int threshold = (int) (40 * getResources().getDisplayMetrics().density);
        if (absDeltaX > threshold || absDeltaY > threshold) {
            mChangePosition = absDeltaX >= absDeltaY;
            mChangeVolume = !mChangePosition && downX >= getWidth() * 0.5f;
            mBrightness = !mChangePosition && !mChangeVolume;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            mChangePosition = mChangeVolume = mBrightness = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            touchSurfaceMoveFullLogic(Math.abs(event.getX() - downX), Math.abs(event.getY() - downY));
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    protected void onSurfaceAvailable(Surface surface) {
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    protected void onSurfaceUpdated(Surface surface) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        onSurfaceAvailable(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        onSurfaceUpdated(mSurface);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
    }
}
