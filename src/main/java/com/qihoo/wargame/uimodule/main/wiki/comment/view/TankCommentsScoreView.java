/*
 * Builds the rating panel for one tank: it inflates a layout, and setData fills in the user's tip
 * line, the average score and the per-star distribution bars. setData also wires star taps to
 * submitScore and the add-comment button to login or the comment screen. updateStateTips then
 * replaces those handlers with tip toasts when the model's global, user, comment or score
 * permission flags are off. setData must run before updateStateTips or any star tap, because those
 * read ratingModel. setTankId must run before a tap, because the tap handlers read tankId.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wargame.uimodule.main.wiki.comment.CommentsResultModel;
import com.qihoo.wargame.uimodule.main.wiki.comment.TankRatingScoreModel;
import com.qihoo.wg.wotbox.an.R;

import certification.CertificationUtils;

import kotlin.jvm.functions.Function2;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.jump.AppJumper;

import kotlin.Unit;

import app.listener.DebouncedClickListener;

import login.LoginChecker;

import app.ui.ToastHelper;

import upload.ApiUrls;
import upload.HttpHelper;

import app.util2.AppUtils;
import app.util2.SdkLogger;

import tank.wiki.detail.TankWikiDetailView;

/**
 * @Description: 新增评论view类
 */
public class TankCommentsScoreView extends RelativeLayout {
    /**
     * Row ids are matched by index with progressBarIds, and index 0 is the highest-score row, so
     * progressBarIds must be at least as long as this array.
     */
    public final int[] ratingBarIds = {};
    public final int[] progressBarIds = {};
    public AnimRatingBar ratingBar;
    public TextView recommendScore, commentText, commentScoreAvg;
    public View addCommentView;
    /**
     * Field initializers run after the RelativeLayout constructor, so resources are available here
     * before initView runs.
     */
    public final String scoreTips = getResources().getString(R.string.comment_score_tips_1);
    /**
     * Assigned in setData; a star tap later overwrites my_score in place so that tapping the same
     * star twice sends only one request.
     */
    public TankRatingScoreModel ratingModel;
    public String tankId;
    public Context context;

    public AiCommentView aiCommentView;
    public View rootView;


    public TankCommentsScoreView(Context context) {
        super(context);
        initView(context);
    }

    public TankCommentsScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Counts are added from five stars down to one so that list index i lines up with row i. Row i
     * is labelled with length - i stars; with five rows, row 0 shows 5 and row 4 shows 1. Each
     * bar's max is the total rating count, so a bar shows that score's share. Passing false zeroes
     * every bar. Only called when tank_score is non-null.
     */
    private void setRatingScores(boolean isProgressSetText) {
        List<Integer> progressList = new ArrayList<>();
        progressList.add(ratingModel.tank_score.score_5_count);
        progressList.add(ratingModel.tank_score.score_4_count);
        progressList.add(ratingModel.tank_score.score_3_count);
        progressList.add(ratingModel.tank_score.score_2_count);
        progressList.add(ratingModel.tank_score.score_1_count);
        for (int i = 0; i < ratingBarIds.length; i++) {
            RatingBar2 ratingBar = findViewById(ratingBarIds[i]);
            ProgressBar progressBar = findViewById(progressBarIds[i]);
            ratingBar.setScore(ratingBarIds.length - i);
            progressBar.setMax(ratingModel.tank_score.score_count);
            if (isProgressSetText) {
                progressBar.setProgress(progressList.get(i));
            } else {
                progressBar.setProgress(0);
            }
        }
    }

    /**
     * Turns off star selection; a tap on the bar then only shows the given tip.
     */
    public final void setDisabledWithTip(final String tip) {
        ratingBar.setStarsClickable(false);
        ratingBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showToastSafely(tip);
            }
        });
    }

    /**
     * Picks the tip text in three cases. A logged-in user who may not score sees the server's
     * state tip. A logged-in user with a score sees scoreTips with that score. Everyone else sees
     * the no-score tip.
     */
    public void setData(final TankRatingScoreModel ratingScore) {
        ratingModel = ratingScore;
        ratingBar.setScore(ratingScore.my_score);
        if (LoginChecker.isLoggedIn()) {
            if (!ratingModel.user_score_state) {
                // The battle count is cut out of the server tip and passed to highlightText as the
                // number to colour, with a leading space. If the tip does not contain the count,
                // it is shown unchanged.
                String disabledNumber = "" + ratingModel.battle_count_score;
                if (ratingModel.user_score_state_tips.contains(disabledNumber)) {
                    String newTips = ratingModel.user_score_state_tips.replace(disabledNumber, "");
                    commentText.setText(highlightText(newTips, " " + disabledNumber));
                } else {
                    commentText.setText(ratingModel.user_score_state_tips);
                }

            } else {
                if (ratingModel.my_score > 0) {
                    commentText.setText(highlightText(scoreTips, String.valueOf(ratingScore.my_score)));
                } else {
                    String noScoreTips = getResources().getString(R.string.comment_score_tips_2);
                    commentText.setText(noScoreTips);
                }
            }
        } else {
            String noScoreTips = getResources().getString(R.string.comment_score_tips_2);
            commentText.setText(noScoreTips);
        }
        if (ratingModel.tank_score != null) {
            LayoutParams lp = (LayoutParams) recommendScore.getLayoutParams();
            float avg = ratingModel.tank_score.average;
            // With fewer ratings than the model's minimum, no average is shown: plain styling,
            // empty score text, the minimum-count tip, and empty bars.
            if (ratingModel.tank_score.score_count < ratingModel.tank_score_min_count) {
                recommendScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                recommendScore.setTextColor(Color.parseColor(""));
                recommendScore.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                recommendScore.setText("");
                commentScoreAvg.setText(ratingModel.tank_score_min_count_tips);
                setRatingScores(false);
            } else {
                // A negative bottom margin pulls the large number down. A vertical gradient
                // shader, from y=20 to the text-size height, is set on the paint, and invalidate
                // redraws the view with it.
                AppUtils.setNumberTypeface(recommendScore);
                lp.bottomMargin = AppUtils.dpToPx(-7.0F);
                recommendScore.setLayoutParams(lp);
                LinearGradient linearGradient = new LinearGradient(0, 20, 0, recommendScore.getPaint().getTextSize(), Color.parseColor(""), Color.parseColor(""), Shader.TileMode.CLAMP);
                recommendScore.getPaint().setShader(linearGradient);
                recommendScore.invalidate();

                // The average is passed to AppUtils.round with one decimal place.
                recommendScore.setText(String.valueOf(AppUtils.round(avg, 1)));

                String scoreCount = "" + AppUtils.formatCount(ratingModel.tank_score.score_count);
                // A missing or empty good rate is shown as "0".
                String good_rate = defaultIfEmpty(ratingModel.tank_score.good_rate);
                String tips = getResources().getString(R.string.comment_score_tips_3).replace("", scoreCount).replace("", good_rate);
                // Span positions come from the first match in the final text. The rate span runs
                // from the rate to the end of the text, so anything after the rate is coloured
                // too.
                int countStart = tips.indexOf(scoreCount);
                int rateStart = tips.indexOf(good_rate);
                SpannableString highlightText = new SpannableString(tips);
                highlightText.setSpan(new ForegroundColorSpan(Color.parseColor("")), countStart, countStart + scoreCount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                highlightText.setSpan(new ForegroundColorSpan(Color.parseColor("")), rateStart, tips.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                commentScoreAvg.setText(highlightText);
                setRatingScores(true);
            }
        }

        // The star's tag is zero-based, so tapping the third star (tag 2) gives score 3. The
        // network check comes first. The model and tip are updated before the request is sent, and
        // the request's result does not revert them.
        ratingBar.setOnStarClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // the tag holds the zero-based index of the tapped star
                int tag = (int) v.getTag();
                if (!AppUtils.isNetworkAvailable()) {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                    return;
                }
                int score = tag + 1;
                if (ratingModel.my_score == score) {
                    return;
                }
                ratingModel.my_score = score;
                commentText.setText(highlightText(scoreTips, String.valueOf(score)));
                submitScore(tankId, score);
            }
        });
        // Debounced against repeated taps. The tank name is copied only when the shared static
        // wiki info belongs to this tankId. equals is called on tankId, so it must already be set.
        addCommentView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (!LoginChecker.isLoggedIn()) {

                    AppJumper.promptSimLogin(getContext());
                } else {
                    SubmitCommentBean bean = new SubmitCommentBean();
                    bean.tankId = tankId;
                    if (TankWikiDetailView.wikiInfo != null && tankId.equals(TankWikiDetailView.wikiInfo.tank_id)) {
                        bean.tankName = TankWikiDetailView.wikiInfo.name;
                    }
                    AppJumper.openCommentSubmit(context, bean);
                }
            }
        });
        // Runs last so that its disabled handlers replace the listeners set just above.
        updateStateTips();
    }

    public void getScore() {
        ratingBar.getScore();
    }

    /**
     * Does nothing when logged out. The first two levels are checked in order: the global flag
     * wins over the user flag, and only one of them applies. At the third level, the comment flag
     * and the score flag are handled independently, so both can apply.
     */
    public final void updateStateTips() {
        if (!LoginChecker.isLoggedIn())
            return;
        if (!ratingModel.user_score_state) {
            String disabledNumber = "" + ratingModel.battle_count_score;
            if (ratingModel.user_score_state_tips.contains(disabledNumber)) {
                String newTips = ratingModel.user_score_state_tips.replace(disabledNumber, "");
                commentText.setText(highlightText(newTips, " " + disabledNumber));
            } else {
                commentText.setText(ratingModel.user_score_state_tips);
            }

        }

        if (!ratingModel.global_allow_state) {
            setDisabledWithTip(ratingModel.global_allow_state_tips);
            setAddCommentTip(ratingModel.global_allow_state_tips);
        } else if (!ratingModel.user_allow_state) {
            setDisabledWithTip(ratingModel.user_allow_state_tips);
            setAddCommentTip(ratingModel.user_allow_state_tips);
        } else if (!ratingModel.user_comment_state || !ratingModel.user_score_state) {
            if (!ratingModel.user_comment_state) {
                setAddCommentTip(ratingModel.user_comment_state_tips);
            }
            if (!ratingModel.user_score_state) {
                setDisabledWithTip(ratingModel.user_score_state_tips);
            }
        }
    }

    /**
     * Null or empty input becomes "0"; any other value is returned unchanged.
     */
    public final String defaultIfEmpty(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    /**
     * Sends tankId and score as string query parameters through an asynchronous GET. A failure
     * shows a toast. On success, code 0 shows a fixed toast and any other code shows the server's
     * message; exceptions there are swallowed.
     */
    public final void submitScore(String tankId, int score) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tankId", tankId);
        params.put("score", "" + score);
        HttpHelper.getAsync(getContext(), ApiUrls.scoreUrl, params,
                new ResponseCallback() {
                    @Override
                    public void onFailure(String s, HttpError error) {
                        ToastHelper.showToastSafely("");
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        try {
                            SdkLogger.logInfo("commitScore", "result = " + response.toString());
                            if (response.code == 0) {
                                ToastHelper.showToastSafely("");
                            } else {
                                ToastHelper.showToastSafely(response.message);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Colours from the first occurrence of number over number.length() + 1 characters, so one
     * character after the number is included. If number is not found, the text is returned without
     * a span.
     */
    public final SpannableString highlightText(String notice, String number) {
        String text = notice.replace("", number);
        int start = text.indexOf(number);
        SpannableString highlightText = new SpannableString(text);
        if (start < 0) {
            return highlightText;
        }
        highlightText.setSpan(new ForegroundColorSpan(Color.parseColor("")), start, start + number.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return highlightText;
    }

    /**
     * Called by both constructors. The layout is inflated without a parent and then added to this
     * view at full width and wrapped height. Every child reference is looked up from rootView.
     */
    public final void initView(Context context) {
        rootView = View.inflate(this.getContext(), R.layout.tank_rating_score_layout, null);
        this.context = context;
        ratingBar = (AnimRatingBar) rootView.findViewById(R.id.rating_view);
        recommendScore = rootView.findViewById(R.id.recommend_score);
        commentText = (TextView) rootView.findViewById(R.id.comment_text);
        commentScoreAvg = (TextView) rootView.findViewById(R.id.comment_score_avg);
        addCommentView = rootView.findViewById(R.id.add_comment);
        aiCommentView = rootView.findViewById(R.id.view_ai_comment);
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, lp);
    }

    /**
     * Must be set before star taps or add-comment clicks, which both read this id.
     */
    public void setTankId(String tankId) {
        this.tankId = tankId;
    }

    /**
     * Replaces the add-comment listener set in setData. Each tap first runs the certification
     * check, and the tip is shown only when the callback reports true. The callback returns null
     * to Kotlin in place of Unit.
     */
    public final void setAddCommentTip(final String tip) {
        addCommentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CertificationUtils.INSTANCE.checkCertification(context, new Function2<Boolean, String, Unit>() {
                    @Override
                    public Unit invoke(Boolean isSimAuth, String resultCode) {
                        if (isSimAuth) {
                            try {
                                ToastHelper.showToastSafely(tip);
                            } catch (Exception e) {
                            }
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Shows only the first item; a null model or an empty list leaves the AI comment view
     * unchanged.
     */
    public void setAiCommentViewData(CommentsResultModel resultModel) {
        if (resultModel != null && !resultModel.isEmptyList()) {
            CommentItemBean itemBean = resultModel.data.get(0);
            aiCommentView.setContent(itemBean);
        }
    }
}
