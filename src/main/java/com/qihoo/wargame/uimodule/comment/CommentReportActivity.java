/*
 * A report screen where a logged-in user picks one or more reasons from ten fixed options in a
 * two-column grid and submits them. The submit button chooses the path. With a source extra,
 * submitSourceReport calls ReportViewModel.reportTarget. Otherwise submitReport either sends a
 * comment complaint straight through HttpHelper or, when a threadId extra exists, calls
 * ReportViewModel.reportThread. Two view model observers set up in onCreate close the wait dialog
 * and, on success, thank the user and finish the screen.
 */
package com.qihoo.wargame.uimodule.comment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.jump.AppJumper;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;

import com.qihoo.api.response.BaseNewResponse;
import com.qihoo.api.response.BaseResponse;
import com.qihoo.wg.wotbox.an.R;

import network.DataCallback;
import observer.ListDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.grid.CommentActions;
import app.grid.EvenOddSpacingDecoration;
import app.grid.ReportAdapter;
import comments.ReportViewModel;

import base.BaseActivity;
import base.EventBus;

import certification.LoginManager;

import upload.ApiUrls;
import upload.HttpHelper;

public class CommentReportActivity extends BaseActivity {

    public ReportViewModel viewModel;
    public TextView submitButton;
    public RecyclerView recyclerView;
    public ReportAdapter adapter;

    /**
     * Page id from EventBus, used in onBroadcastReceiver to match finish broadcasts meant for this
     * instance.
     */
    public int receiverId = 0;
    /**
     * commentId and tankId are overwritten from the intent in onCreate, and getStringExtra returns
     * null for a missing extra, so either can end up null.
     */
    public String commentId = "";
    public String tankId = "";
    public TextView ruleHintView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_comment_report);
        receiverId = EventBus.getPageId("CommentReportActivity");
        try {
            commentId = getIntent().getStringExtra("comment_id");
            tankId = getIntent().getStringExtra("tank_id");
        } catch (Exception e) {
            e.toString();
        }
        getTitleHelper().setTitle("举报");
        // Observers registered with this activity as owner receive results only while it is alive;
        // the added isFinishing and isDestroyed checks also skip the dialog and toast work for a
        // screen that is already closing.
        viewModel = new ViewModelProvider(this).get(ReportViewModel.class);

        viewModel.getNewReportResult().observe(this, new DataCallback<Object>() {
            @Override
            public void onError(BaseNewResponse<Object> data) {
                super.onError(data);

                if (!isFinishing() && !isDestroyed()) {
                    dismissWaitDialog();
                }
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);

                if (!isFinishing() && !isDestroyed()) {
                    dismissWaitDialog();
                    ToastHelper.showToastSafely("已提交，感谢您的支持");
                    finishActivity();
                }
            }
        });

        viewModel.getReportResult().observe(this, new ListDataCallback<Object>() {
            @Override
            public void onError(BaseResponse<Object> data) {
                super.onError(data);

                if (!isFinishing() && !isDestroyed()) {
                    dismissWaitDialog();
                }
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);

                if (!isFinishing() && !isDestroyed()) {
                    dismissWaitDialog();
                    ToastHelper.showToastSafely("已提交，感谢您的支持");
                    finishActivity();
                }
            }
        });

        initView();
        // Here the source extra is only logged; the submit click handler reads it again to choose
        // the submit path.
        String source = getIntent().getStringExtra("source");
        if(!TextUtils.isEmpty(source)) {
            SdkLogger.logDebug("CommentReportActivity", "直播举报页面 来源source = "+ source );
        }
    }

    /**
     * Colors review dark grey and rule blue inside review + rule, using first matches from
     * indexOf. With the call in initView, review is two characters and rule twelve, giving spans
     * [0, 2) and [2, 14). If rule also occurred earlier in the combined text, startB would point
     * to that earlier match.
     */
    public final void setHighlightedText(TextView tv, String review, String rule){
        String str = review + rule;
        int startA = str.indexOf(review);//获取要部分变色的文本
        int endA = startA + review.length();
        int startB = str.indexOf(rule);//获取要部分变色的文本
        int endB = startB + rule.length();
        SpannableString spannableString = new SpannableString(str);
        //创建颜色对象
        ForegroundColorSpan colorSpanB = new ForegroundColorSpan(Color.parseColor("#222222"));
        //设置部分变色的颜色
        spannableString.setSpan(colorSpanB, startA, endA, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //创建颜色对象
        ForegroundColorSpan colorSpanA = new ForegroundColorSpan(Color.parseColor("#1677FF"));
        //设置部分变色的颜色
        spannableString.setSpan(colorSpanA, startB, endB, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The spannable is built before this check, so a null view just discards it.
        if(tv == null) return;
        tv.setMovementMethod(LinkMovementMethod.getInstance());//要想文本能点击必须设置这个
        tv.setHighlightColor(Color.TRANSPARENT);//点击后背景设置为透明色
        tv.setText(spannableString);
    }

    /**
     * Checks run in order: login (otherwise the login screen opens), network, then
     * CommentActions.checkCommentPermission for tankId with 4, which stops the submit when it
     * returns true.
     */
    public final void submitReport() {
        if(!LoginManager.getInstance().isLoggedIn()){
            AppJumper.startSimCardLogin(this);
            return ;
        }
        if(!AppUtils.isNetworkAvailable()){
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }
        if(CommentActions.checkCommentPermission(tankId, 4)){
            return;
        }

        // The adapter returns every reason, chosen or not, so this check only catches an empty
        // list; the loop below picks the selected ones.
        List<CommentReportBean> list = adapter.getData();
        if(ListUtils.isEmpty(list)){
            ToastHelper.showToastSafely("请选择投诉原因再提交");
            return;
        }
        // Appends each selected reason followed by a comma, so choosing the second and tenth
        // options gives "广告,其他,"; with nothing selected the result is empty and the toast below is
        // shown.
        StringBuilder sb = new StringBuilder();
        for (CommentReportBean commentReportBean : list) {
            if(commentReportBean != null && commentReportBean.isSelected){
                sb.append(commentReportBean.reportMsg + "");
                sb.append(",");
            }
        }
        String reportMsg = sb.toString();
        if(TextUtils.isEmpty(reportMsg)){
            ToastHelper.showToastSafely("请选择投诉原因再提交");
            return;
        }
        // The wait dialog appears only after every validation step has passed.
        showWaitDialog();

        // Without a threadId extra the report is about a comment and goes straight to
        // ApiUrls.complainUrl with qid, commId and complainType; with one it goes through the view
        // model.
        if(TextUtils.isEmpty(getIntent().getStringExtra("threadId"))){
            HashMap<String, String> map = new HashMap<>();
            map.put("qid", LoginManager.getInstance().getQid()+"");
            map.put("commId", commentId);
            map.put("complainType", reportMsg);
            HttpHelper.getAsync(getContext(), ApiUrls.complainUrl, map, new ResponseCallback() {
                @Override
                public void onFailure(String url, HttpError e) {
                    SdkLogger.logDebug("fw_pic", "result:" + e.toString());
                    dismissWaitDialog();
                    ToastHelper.showToastSafely(getString(R.string.yangxi_netmsg));
                }

                @Override
                public void onSuccess(ApiResponse response) {
                    dismissWaitDialog();
                    // Only code 0 counts as success; any other code shows the server's message, or
                    // the generic network text when that message is empty.
                    if(response.code == 0) {
                        ToastHelper.showToastSafely("已提交，感谢您的支持");
                        finish();
                    }else{
                        String msg = response.msg;
                        ToastHelper.showToastSafely(TextUtils.isEmpty(msg) ? getString(R.string.yangxi_netmsg) : msg);
                        SdkLogger.logDebug("fw_pic", "result:" + response.data);
                    }
                }
            });
        } else{
            submitThreadReport(reportMsg);
        }

    }

    /**
     * postId and postType come from the intent and are null when absent; the outcome returns
     * through one of the observers registered in onCreate.
     */
    public final void submitThreadReport(String reportMsg) {
        viewModel.reportThread(
                getIntent().getStringExtra("threadId"),
                getIntent().getStringExtra("postId"),
                getIntent().getStringExtra("postType"),
                reportMsg
        );
    }

    /**
     * Runs the same login, network and selection checks as submitReport but without the permission
     * check, and uses the view model's reportTarget.
     */
    public final void submitSourceReport() {
        if(!LoginManager.getInstance().isLoggedIn()){
            AppJumper.startSimCardLogin(this);
            return ;
        }
        if(!AppUtils.isNetworkAvailable()){
            ToastHelper.showToastRes(R.string.yangxi_netmsg);
            return;
        }

        List<CommentReportBean> list = adapter.getData();
        if(ListUtils.isEmpty(list)){
            ToastHelper.showToastSafely("请选择投诉原因再提交");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (CommentReportBean commentReportBean : list) {
            if(commentReportBean != null && commentReportBean.isSelected){
                sb.append(commentReportBean.reportMsg + "");
                sb.append(",");
            }
        }
        String reportMsg = sb.toString();
        if(TextUtils.isEmpty(reportMsg)){
            ToastHelper.showToastSafely("请选择投诉原因再提交");
            return;
        }
        // When source is empty the method returns silently before the wait dialog appears; the
        // click handler calls this only when source is non-empty.
        if(getIntent()!=null){
            String source = getIntent().getStringExtra("source");
            if(TextUtils.isEmpty(source)){
                return;
            }else{
                showWaitDialog();
                viewModel.reportTarget(
                        getIntent().getStringExtra("targetId"),
                        source,
                        getIntent().getStringExtra("targetName"),
                        reportMsg
                );
            }
        }
    }

    public final void initView() {
        submitButton = (TextView) findViewById(R.id.report_submit);
        recyclerView = (RecyclerView) findViewById(R.id.report_recycleview);
        ruleHintView = (TextView) findViewById(R.id.report_rule_hint);
        setHighlightedText(ruleHintView,"查看", "《坦克营地社区管理规则》");
        adapter = new ReportAdapter(getContext());
        // Two columns; the decoration gets 10 dp converted to pixels and 0.
        GridLayoutManager rv_manager = new GridLayoutManager(getContext(), 2);
        recyclerView .addItemDecoration(new EvenOddSpacingDecoration(AppUtils.dpToPx(10.0F), 0));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(rv_manager);

        // Ten fixed reasons in display order, which fill five rows of two; nothing starts
        // selected.
        List<CommentReportBean> data = new ArrayList<>();
        CommentReportBean firstReport = new CommentReportBean("辱骂攻击");
        data.add(firstReport);
        CommentReportBean secondReport = new CommentReportBean("广告");
        data.add(secondReport);
        CommentReportBean thirdReport = new CommentReportBean("色情低俗");
        data.add(thirdReport);
        CommentReportBean fourthReport = new CommentReportBean("政治相关");
        data.add(fourthReport);
        CommentReportBean fifthReport = new CommentReportBean("违法违规");
        data.add(fifthReport);
        CommentReportBean sixthReport = new CommentReportBean("泄漏他人隐私");
        data.add(sixthReport);
        CommentReportBean seventhReport = new CommentReportBean("刷屏");
        data.add(seventhReport);
        CommentReportBean eighthReport = new CommentReportBean("与坦克主题无关");
        data.add(eighthReport);
        CommentReportBean ninethReport = new CommentReportBean("侵犯我的权益");
        data.add(ninethReport);
        CommentReportBean elevenReport = new CommentReportBean("其他");
        data.add(elevenReport);
        adapter.setData(data);
        // The source extra is checked again on every tap to pick the submit path.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(getIntent().getStringExtra("source"))){
                    submitSourceReport();
                }else{
                    submitReport();
                }
            }
        });
        ruleHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the community rules page through the banner jump handler, with link type
                // weblink.
                AppJumper.jumpByBanner(getContext(), "weblink", "https://community.example/commentStandard.html#/cmtstad");
            }
        });
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle intent) {
        super.onBroadcastReceiver(action, intent);
        // Finishes the page when an EventBus finish broadcast names this page and its receiverId;
        // a logout broadcast opens the login screen instead.
        if (EventBus.isFinishAction(action, intent, "CommentReportActivity", receiverId) && getContext() instanceof CommentReportActivity) {
            getContext().finish();
        } else if ("ACTION_LOGINOUT".equals(action)) {
            AppJumper.startSimCardLogin(this);
        }
    }
}
