/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (io.github.carguo, not served): a view that
 * inflates its subclass's layout, plays the URL it is set up with through Android's MediaPlayer on
 * a TextureView, and reports its state to a VideoAllCallBack. Its layout may hold a "thumb" cover
 * and a "surface_container", as the library's own layouts do.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected ViewGroup mThumbImageViewLayout;
    protected ViewGroup mTextureViewContainer;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected String mUrl;
    protected VideoAllCallBack mVideoAllCallBack;
    protected TextureView mTextureView;
    protected Surface mSurface;
    protected MediaPlayer mMediaPlayer;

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
        return 0;
    }

    protected void init(Context context) {
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        mThumbImageViewLayout = findViewById(idOf("thumb"));
        mTextureViewContainer = findViewById(idOf("surface_container"));
        if (mTextureViewContainer == null) {
            mTextureViewContainer = this;
        }
        setOnClickListener(v -> {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickBlank(mUrl, this);
            }
        });
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCurrentState = CURRENT_STATE_NORMAL;
        return true;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void startPlayLogic() {
        if (mTextureView == null) {
            mTextureView = new TextureView(getContext());
            mTextureView.setSurfaceTextureListener(this);
            mTextureViewContainer.addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        GSYVideoManager.instance().setPlayer(player);
        player.setOnPreparedListener(mp -> {
            if (mMediaPlayer != mp) {
                return;
            }
            mCurrentState = CURRENT_STATE_PLAYING;
            mp.start();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPrepared(mUrl, this);
            }
        });
        player.setOnCompletionListener(mp -> {
            mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onAutoComplete(mUrl, this);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            onError();
            return true;
        });
        if (mSurface != null) {
            player.setSurface(mSurface);
        }
        mCurrentState = CURRENT_STATE_PREPAREING;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, this);
        }
        try {
            player.setDataSource(getContext(), Uri.parse(mUrl));
            player.prepareAsync();
        } catch (Exception e) {
            onError();
        }
    }

    private void onError() {
        mCurrentState = CURRENT_STATE_ERROR;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mUrl, this);
        }
    }

    public void onVideoPause() {
        if (mMediaPlayer != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mMediaPlayer.pause();
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (mMediaPlayer != null && mCurrentState == CURRENT_STATE_PAUSE) {
            mMediaPlayer.start();
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    public void taskShotPic(GSYVideoShotListener listener) {
        listener.getBitmap(mTextureView != null && mTextureView.isAvailable() ? mTextureView.getBitmap() : null);
    }

    protected void onSurfaceAvailable(Surface surface) {
    }

    protected void onSurfaceUpdated(Surface surface) {
    }

    protected void touchDoubleUp(MotionEvent e) {
    }

    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        mChangePosition = absDeltaX >= absDeltaY;
        mChangeVolume = !mChangePosition;
        mBrightness = false;
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        onSurfaceAvailable(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        onSurfaceUpdated(mSurface);
    }
}
