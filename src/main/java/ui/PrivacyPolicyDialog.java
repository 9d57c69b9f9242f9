/*
 * Runs a privacy consent flow over an activity. show() covers the given container with a clickable
 * splash overlay, then opens a non-cancelable consent dialog whose message links to two clause
 * pages. Declining opens a second dialog. Declining again starts a reduced-function activity and
 * finishes the current one, while agreeing in either dialog dismisses it and reports TRUE to the
 * callback stored by show(). Both dialogs are built on first use and then reused, and the overlay
 * stays until dismiss() or a later show() removes it.
 */
package ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog2.CommonAlertDialog;
import app.ui.DialogHelper;
import app.highlight.HighlightBuilder;
import app.highlight.SpanClickListener;
import app.highlight.TextRange;
import app.listener.ResultCallback;

import com.qihoo.wargame.uimodule.main.privacy.NormalFunctionActivity;
import com.qihoo.wargame.uimodule.main.privacy.PrivacyClauseWebViewActivity;
import com.qihoo.wg.wotbox.an.R;

/**
 * 隐私协议弹框
 */
public class PrivacyPolicyDialog {

    //窗口、以及父容器view
    public final Activity activity;
    /**
     * Created lazily by showPrivacyDialog and kept for reuse, so later shows keep the message text
     * built the first time.
     */
    public CommonAlertDialog privacyDialog;
    /**
     * Created lazily by showUnregisterDialog when the consent dialog is declined.
     */
    public CommonAlertDialog unregisterDialog;
    public ViewGroup parentContainer;
    public View splashView;
    /**
     * These strings are static and mutable, so a change affects every instance; showPrivacyDialog
     * joins all three into the message.
     */
    public static String privacyIntro = "我们将依据坦克营地";
    public static String privacyDetail = "来帮助您了解我们在收集、使用、存储和共享您个人信息的情况以及您享有的相关权利。";
    /**
     * Holds the two bracketed titles that linkifyClauses searches for and turns into clickable
     * spans.
     */
    public static String privacyTitles = "《用户隐私政策》和《用户服务协议》";

    public PrivacyPolicyDialog(Activity activity) {
        this.activity = activity;
    }


    //回调
    public ResultCallback<Boolean> resultCallback;

    /**
     * 显示隐私弹框
     */
    public void show(ViewGroup parentContainer, String url, ResultCallback<Boolean> resultCallback) {
        // show() must set this before either agree button is pressed, since both buttons call it
        // with TRUE.
        this.resultCallback = resultCallback;
        // Removing the previous overlay first keeps repeated calls from stacking overlays in the
        // old container.
        if (this.splashView != null && this.parentContainer != null) {
            this.parentContainer.removeView(this.splashView);
        }
        this.parentContainer = parentContainer;
        this.splashView = new View(activity);
        // A clickable overlay takes the touches, so the views beneath it cannot be used while
        // consent is pending.
        splashView.setClickable(true);
        splashView.setBackgroundResource(R.drawable.splash_bg);
        // With a null container no overlay is added, but the dialog still opens.
        if (parentContainer != null) {
            parentContainer.addView(splashView);
        }
        this.url = url;
        showPrivacyDialog();
    }

    /**
     * 关闭弹框
     */
    public void dismiss() {
        // Closes both dialogs and removes the overlay; callers need this after agreement, because
        // the agree buttons only close their own dialog.
        DialogHelper.dismissSafely(activity, privacyDialog);
        DialogHelper.dismissSafely(activity, unregisterDialog);
        if (splashView != null && parentContainer != null) {
            parentContainer.removeView(splashView);
        }
    }

    /**
     * 设置文案
     */
    public final void linkifyClauses(TextView messageView, String content) {
        // Each matched title gets the highlight color and a click handler that opens its clause
        // page in the web view activity.
        HighlightBuilder builder = HighlightBuilder.create(activity, content);
        builder.search(
                "《用户隐私政策》").applyColor(R.color.color_1677FF).applyClickable(messageView, new SpanClickListener() {
            @Override
            public void onSpanClick(CharSequence text, TextRange textRange, Object extra) {
                openClausePage(getActivity(), "https://camp.example/activity.html#/privacypolicy");
            }
        });
        builder.search("《用户服务协议》")
                .applyColor(R.color.color_1677FF)
                .applyClickable(messageView, new SpanClickListener() {
                    @Override
                    public void onSpanClick(CharSequence text, TextRange textRange, Object extra) {
                        openClausePage(getActivity(),
                                "https://camp.example/activity.html#/serviceagree");
                    }
                });
        messageView.setText(builder);
    }

    public final void openClausePage(Context context, String url) {
        // The intent is built from the stored activity but started from the given context, with
        // the page address passed as the url extra.
        Intent intent = new Intent(activity, PrivacyClauseWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    public final void showUnregisterDialog() {
        // Built only once, with a left-aligned title and fixed explanatory text that are reused on
        // every later show.
        if (unregisterDialog == null) {
            unregisterDialog = new CommonAlertDialog(activity);
            unregisterDialog.setCanceledOnTouchOutside(false);
            unregisterDialog.setCancelable(false);
            View view = View.inflate(activity, R.layout.dialog_unregister_layout, null);
            TextView tvTitle = view.findViewById(com.dallevex.berry.login.R.id.tv_title);
            TextView messageView = view.findViewById(R.id.tv_message);
            tvTitle.setGravity(Gravity.START);
            tvTitle.setText("您需要同意本隐私政策才能继续使用坦克营地");
            messageView.setText("基于您的授权，未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。\n温馨提示，如果您不同意本隐私政策，只能浏览部分内容哦 ");
            unregisterDialog.setCustomView(view);
            // The OK button is the final decline: it closes both dialogs, opens the
            // reduced-function activity and finishes this one, without calling the callback.
            unregisterDialog.setOkButton("仍不同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.dismissSafely(getActivity(), getPrivacyDialog());
                    DialogHelper.dismissSafely(getActivity(), getUnregisterDialog());
                    Intent intent = new Intent(getActivity(), NormalFunctionActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
            // Here the cancel button carries the agree action, so it closes this dialog and
            // reports TRUE.
            unregisterDialog.setCancelButton("同意并使用", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.dismissSafely(getActivity(), getUnregisterDialog());
                    getResultCallback().onResult(Boolean.TRUE);
                }
            });
        }
        DialogHelper.showSafely(activity, unregisterDialog);
    }

    /**
     * 弹出隐私弹框
     */
    public final void showPrivacyDialog() {
        if (privacyDialog == null) {
            privacyDialog = new CommonAlertDialog(activity);
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.setCancelable(false);
            View view = View.inflate(activity, R.layout.privacy_clause_dialog_layout, null);
            TextView tvTitle = view.findViewById(R.id.tv_desc);
            TextView messageView = view.findViewById(R.id.tv_message);
            privacyDialog.setCustomView(view);
            // The message is the intro, both titles and the detail text, followed by the string
            // resource, in that order.
            String privateContent = privacyIntro + privacyTitles + privacyDetail;
            String content = privateContent + activity.getResources().getString(
                    R.string.privacy_clause_dialog_message);
            linkifyClauses(messageView, content);
            // Declining does not end the flow; it swaps to the second dialog for a final choice.
            privacyDialog.setOkButton("不同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.dismissSafely(getActivity(), getPrivacyDialog());
                    showUnregisterDialog();
                }
            });
            // As in the second dialog, the cancel button carries the agree action and reports
            // TRUE.
            privacyDialog.setCancelButton("同意并使用", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.dismissSafely(getActivity(), getPrivacyDialog());
                    getResultCallback().onResult(Boolean.TRUE);
                }
            });
        }
        DialogHelper.showSafely(activity, privacyDialog);
    }

    public String url = "";

    private CommonAlertDialog getUnregisterDialog() {
        return unregisterDialog;
    }

    private Activity getActivity() {
        return activity;
    }

    private CommonAlertDialog getPrivacyDialog() {
        return privacyDialog;
    }

    private ResultCallback getResultCallback() {
        return resultCallback;
    }
}
