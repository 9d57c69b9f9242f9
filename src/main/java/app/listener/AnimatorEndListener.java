/*
 * Adapter for Animator.AnimatorListener that ignores start, cancel and repeat and forwards only
 * the end callback to the abstract onEnd, so subclasses implement one method.
 */
package app.listener;

import android.animation.Animator;

/**
 * 实例 animatorEnd 逻辑
 */
public abstract  class AnimatorEndListener implements Animator.AnimatorListener{
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onEnd();
    }

    public abstract void onEnd();

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
