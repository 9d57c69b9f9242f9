/*
 * Shows a row of five tappable stars, each with a static icon and a Lottie overlay, and animates
 * the selected stars one after another. setScore rebuilds the children and then calls
 * setRatingStarState, which sets icons and overlay visibility and starts a Timer that ticks every
 * 100 ms. Each tick runs on the Timer thread as a ScoreAnimTask, which posts a ScoreStepRunnable
 * to the main thread. That runnable plays starViews[animIndex] and advances animIndex until the
 * last selected star is done, then stops the timer. The detached flag, set on window detach, makes
 * later ticks stop the timer instead of animating.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.jump.AppJumper;

import login.LoginChecker;

import app.util2.AppUtils;

public class AnimRatingBar extends LinearLayout {
    public final int starCount = 5;
    public View.OnClickListener clickListener;

    public int score;

    /**
     * At most one timer exists at a time, because startTimer cancels the old one first; the field
     * is null whenever no animation is pending.
     */
    public Timer timer;

    public List<LottieAnimationView> starViews = new ArrayList<>();

    public boolean detached = false;

    /**
     * Index of the next star whose overlay plays; ScoreStepRunnable reads and advances it, and
     * setRatingStarState resets it to 0 before each new run.
     */
    public int animIndex = 0;

    public AnimRatingBar(Context context) {
        super(context);
        init();
    }

    public AnimRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        setOrientation(HORIZONTAL);
    }

    /**
     * The field is nulled after cancel because a cancelled java.util.Timer cannot schedule further
     * tasks, so startTimer always creates a new one.
     */
    public final void stopTimer(){
        if(null != timer){
            timer.cancel();
            timer = null;
        }
    }

    public final void startTimer(int lastStartIndex){
        stopTimer();
        timer = new Timer();
        // The first tick fires at 0 ms, then every 100 ms; lastStartIndex is the zero-based index
        // of the last star to animate.
        timer.scheduleAtFixedRate(new ScoreAnimTask(this,lastStartIndex),0,100);
    }

    private void setRatingStarState(int state) {
        if (state > 0 && state <=5){
            // Example: state 3 gives startAt 2, so stars 0 to 2 get the pressed icon and a visible
            // overlay, stars 3 and 4 hide it, and the timer plays stars 0, 1 and 2 within 200 ms.
            int startAt = state-1;
            for (int i = 0; i < 5; i++) {
                View layout = getChildAt(i);
                ImageView iv_n =layout.findViewById(R.id.rating_score_n);
                LottieAnimationView iv_s = layout.findViewById(R.id.rating_score_s);
                if (i <= startAt){
                    iv_n.setImageResource(R.drawable.rating_score_icon_p);
                    iv_s.setVisibility(VISIBLE);
                } else {
                    iv_n.setImageResource(R.drawable.rating_score_icon_n);
                    iv_s.setVisibility(INVISIBLE);
                }
            }
            animIndex = 0;
            startTimer(startAt);
        } else {
            // Out of range: below 1 clears every star, above 5 lights and plays every star at once
            for (int i = 0; i < 5; i++) {
                View layout = getChildAt(i);
                ImageView iv_n =layout.findViewById(R.id.rating_score_n);
                LottieAnimationView iv_s = layout.findViewById(R.id.rating_score_s);
                if (state <= 0){
                    iv_n.setImageResource(R.drawable.rating_score_icon_n);
                    iv_s.setVisibility(INVISIBLE);
                } else if(state >5){
                    iv_n.setImageResource(R.drawable.rating_score_icon_p);
                    iv_s.setVisibility(VISIBLE);
                    iv_s.playAnimation();
                }
            }
        }
    }

    public void setStarsClickable(boolean enabled) {
        for (int i = 0; i < 5; i++) {
            getChildAt(i).setClickable(enabled);
        }
    }

    public void setScore(int setScore) {
        score = setScore;
        // Cleared so that timer ticks animate even before the view is attached to a window.
        detached =false;

        int star_w_h = getResources().getDimensionPixelSize(R.dimen.rating_star_wh);
        // The margin comes from -10 + 8 = -2 dp converted to pixels; the outer edge of the first
        // and the last star gets 0.
        int padding_w = AppUtils.dpToPx(-10.0f + 8.0f);
        // Old children and their overlays are dropped so that starViews indexes match the new
        // children 0 to 4.
        starViews.clear();
        removeAllViews();
        for (int i = 0; i < starCount; i++) {
            View layout = View.inflate(getContext(), R.layout.rating_star_item, null);
            // The tag carries the zero-based position, which the click handler turns into a
            // 1-based state.
            layout.setTag(i);
            LottieAnimationView iv_s=layout.findViewById(R.id.rating_score_s);
            iv_s.setAnimation("rating_score_anim.json");
            starViews.add(iv_s);

            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(star_w_h, star_w_h);
            if (i == 0){
                p.leftMargin = 0;
                p.rightMargin = padding_w;
            } else if(i == 4){
                p.leftMargin = padding_w;
                p.rightMargin = 0;
            } else {
                p.leftMargin = padding_w;
                p.rightMargin = padding_w;
            }
            addView(layout, p);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who are not logged in get a login prompt, and the stars stay
                    // unchanged.
                    if (!LoginChecker.isLoggedIn()){
                        AppJumper.promptSimLogin(getContext());
                        return;
                    }
                    int index = (int) v.getTag();
                    // Only the display changes here; score keeps the value last passed to
                    // setScore, so callers learn the tapped star through their listener.
                    setRatingStarState((index + 1));
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    AppUtils.vibrate(getContext(), 50L);
                }
            });

        }
        setRatingStarState(setScore);
    }

    public void setOnStarClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public int getScore() {
        return score;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any tick still queued sees detached and also stops the timer.
        detached = true;
        stopTimer();
    }
}
