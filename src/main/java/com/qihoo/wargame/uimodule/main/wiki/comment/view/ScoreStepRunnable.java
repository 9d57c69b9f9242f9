/*
 * Runs on the main thread once per timer tick and advances the owning bar's shared animIndex by
 * one star per call.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import com.airbnb.lottie.LottieAnimationView;

// Plays the next star's animation until the selected star has been reached
public class ScoreStepRunnable implements Runnable {
    public final ScoreAnimTask task;

    public ScoreStepRunnable(ScoreAnimTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // startIndex is zero-based, so a score of 3 plays indexes 0, 1 and 2, and the fourth call
        // stops the timer.
        if (task.owner.animIndex <= task.startIndex){
            LottieAnimationView iv_s = task.owner.starViews.get(task.owner.animIndex);
            iv_s.playAnimation();
            task.owner.animIndex = task.owner.animIndex +1;
        } else {
            task.owner.stopTimer();
        }
    }
}
