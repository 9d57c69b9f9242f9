/*
 * Draws a static, non-interactive row of small filled stars, one 8 dp ImageView per point of
 * score.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo.wg.wotbox.an.R;

import app.util2.AppUtils;

public class RatingBar2 extends LinearLayout {
    public final int maxStars = 5;

    public RatingBar2(Context context) {
        super(context);
        init();
    }

    public RatingBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        setOrientation(HORIZONTAL);
    }

    public void setScore(int setScore) {
        // Scores outside 0 to 5 return early and leave the previous stars in place; 0 clears the
        // row.
        if (setScore < 0 || setScore > 5) return;
        int padding = AppUtils.dpToPx(1);
        int starSize = AppUtils.dpToPx(8);
        removeAllViews();
        for (int i = 0; i < setScore; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(R.drawable.tank_comment_start_2);
            LayoutParams layoutParams = new LayoutParams(starSize, starSize);
            if (i == 0){
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.leftMargin = padding;
            }
            addView(iv, layoutParams);

        }
    }
}
