/*
 * A FrameLayout card that moves itself with two rebound springs, one for each axis, and can fade
 * in after a delay. springTo seeds both springs from the card's current left and top and then sets
 * their targets. Every spring update offsets the view to the truncated value and calls
 * parentView.onCardPositionChanged, so setParentView must be called before the springs move.
 * stopSprings halts motion, and setSpringPosition seeds the springs without setting a target.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view.card;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.SpringSystem;

@SuppressLint("NewApi")
public class CardItemView extends FrameLayout {
    /**
     * Must be set before any spring update, because both listeners call it on every step.
     */
    public CardSlidePanel parentView;
    public Spring springX;
    public Spring springY;
    /**
     * Kept so that a new fade cancels the one still running.
     */
    public ObjectAnimator alphaAnimator;

    public CardItemView(Context context) {
        this(context, null);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSprings();
    }

    public void setParentView(CardSlidePanel parentView) {
        this.parentView = parentView;
    }

    /**
     * Moves by the difference from the current left edge: with left at 100, setScreenX(140) shifts
     * the view by 40 without a new layout pass.
     */
    public void setScreenX(int x) {
        this.offsetLeftAndRight(x - getLeft());
    }

    public void setScreenY(int y) {
        this.offsetTopAndBottom(y - getTop());
    }

    public void springTo(int x, int y) {
        // Seeding the springs at the current left and top makes the motion start where the card
        // is, not at the spring's last value.
        setSpringPosition(getLeft(), getTop());
        springX.setEndValue(x);
        springY.setEndValue(y);
    }

    public void addContentLayout(int layoutId) {
        // Inflated with no parent, so the content gets explicit params here: full width, height
        // that wraps its content.
        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        LayoutParams contentViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentView, contentViewLp);
    }

    private void initSprings() {
        // Both springs share this tension of 15, friction of 20 and one SpringSystem, so the X and
        // Y motions settle together.
        SpringConfig springConfig = SpringConfig.fromOrigamiTensionAndFriction(15.0D, 20.0D);
        SpringSystem springSystem = SpringSystem.create();
        springX = springSystem.createSpring().setSpringConfig(springConfig);
        springX.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // The cast drops the fraction, so 140.7 places the view at 140.
                int x = (int) spring.getCurrentValue();
                setScreenX(x);
                parentView.onCardPositionChanged(CardItemView.this);
            }
        });
        springY = springSystem.createSpring().setSpringConfig(springConfig);
        springY.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                int y = (int) spring.getCurrentValue();
                setScreenY(y);
                parentView.onCardPositionChanged(CardItemView.this);
            }
        });
    }

    public void stopSprings() {
        // setAtRest ends the motion, so the listeners report no further position changes.
        springX.setAtRest();
        springY.setAtRest();
    }

    public void setSpringPosition(int x, int y) {
        springX.setCurrentValue(x);
        springY.setCurrentValue(y);
    }

    public void fadeIn(int visible, int delay) {
        // Only fades in when turning visible; each position waits a bit longer.
        if (visible == 0 && this.getVisibility() != VISIBLE) {
            // Alpha is set to 0 before the view is made visible, so it does not show at full
            // opacity before the animation starts.
            setAlpha(0);
            setVisibility(visible);
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }
            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{0f, 1f});
            alphaAnimator.setDuration(360);
            // A delay of 2 waits 400ms, then fades over 360ms; a delay of 0 starts the fade at
            // once.
            alphaAnimator.setStartDelay(delay * 200);
            alphaAnimator.start();
        }
    }


}
