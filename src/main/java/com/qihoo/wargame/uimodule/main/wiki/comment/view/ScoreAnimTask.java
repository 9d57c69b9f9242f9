package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import java.util.TimerTask;

import app.util2.AppUtils;

// Timer tick: hands the next animation step to the main thread, or stops once the bar is detached
public class ScoreAnimTask extends TimerTask {
    public final AnimRatingBar owner;
    public final int startIndex;

    public ScoreAnimTask(AnimRatingBar owner, int lastStartIndex) {
        this.owner = owner;
        startIndex = lastStartIndex;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, so it only reads the flag. All view work is posted to the main
        // thread.
        if (!owner.detached) {
            AppUtils.getMainHandler().post(new ScoreStepRunnable(this));
        } else {
            owner.stopTimer();
        }
    }
}
