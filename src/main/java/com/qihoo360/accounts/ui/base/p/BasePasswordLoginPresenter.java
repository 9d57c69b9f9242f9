/*
 * Runs a password login screen: it checks the typed account and password, sends a login request
 * and sends each server outcome to a loading dialog, a message, a captcha fetch, another view or a
 * token login. The fields captchaData, slideToken, slideVd and revalidateToken carry what one
 * attempt learned into the next call of login, which then adds the captcha answer, slide result or
 * tk to its request. The flags captchaLoading and isLoading stop a second captcha fetch or login
 * from starting while one is pending. onCreate fills the request settings and routing options from
 * the arguments bundle, and bindListeners ties the login button to login. Each success or failure
 * is counted through QHStatManager under the page held in currentPage.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.login.DialogButton;
import account.login.StringRes;

import java.util.HashMap;

import resource.ResourceUtils;

import base.Callback2;

import org.json.JSONObject;

import util.AlertDialogHelper;
import account.helper.AccountGuardHelper;
import util.AccountPrefs;
import util.CaptchaValidator;
import util.ClientChecks;
import util.ConfirmListener;
import util.DialogFactory;
import util.DialogHelper;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PasswordEncryptor;
import util.PasswordValidator;
import util.PhoneValidator;

import account.ui.LoginFormView;

import dialog.Dialog2;

/**
 * UI基类
 */
public abstract class BasePasswordLoginPresenter<T extends LoginFormView> extends BaseLoginPresenter<T> {
    // 请求服务端的扩展信息
    public String headType = CoreConstant.HeadType.DEFAULT;
    /**
     * Like headType, these start at the library defaults and onCreate replaces them from
     * arguments, falling back to the default when the bundle value is empty.
     */
    public String secType = CoreConstant.SecType.DEFAULT;
    public String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;


    /**
     * 当前所在的登录页面
     */
    public String currentPage;

    /**
     * 密码登录时，输入错误计数
     */
    public int errorCount = 0;

    /**
     * find password enter enable
     */
    public boolean phoneLoginEnabled = true, findPwdEnterEnabled = false;
    /**
     * find pwd first way
     */
    public String findPwdFirstWay;

    /**
     * 再一次验证的Token
     */
    public String revalidateToken;

    /**
     * 刷新验证码
     */
    public Callback2 captchaRefreshCallback = new Callback2() {
        // Given to the view with the captcha image, so tapping the image fetches a new one.
        @Override
        public void call() {
            requestCaptcha();
        }
    };

    /**
     * The captchaLoading check keeps repeated taps or server replies from stacking captcha
     * requests, and each listener callback clears the flag before closing the loading dialog.
     */
    public void requestCaptcha() {
        // 发起验证码请求
        if (captchaLoading) {
            return;
        }
        captchaLoading = true;
        // Kept in a field so the listener callbacks and onDestroy can close this same dialog.
        captchaDialog = DialogFactory.getInstance()
                .showLoadingDialog(activity, 9, loadingListener);
        new Captcha(activity, ClientAuthKey.getInstance(), captchaListener).getCaptcha();
    }

    public boolean captchaLoading;

    public Dialog2 captchaDialog;

    /**
     * Stays null until the first captcha arrives; from then on login requires a valid captcha
     * answer and sends its sc value, and onError fetches a fresh image.
     */
    public CaptchaData captchaData;

    // 滑动验证码页面返回的结果
    public String slideToken;

    public String slideVd;

    public final ICaptchaListener captchaListener = new ICaptchaListener() {

        // Clears the loading flag first, so a refresh from the new image is not blocked.
        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            captchaLoading = false;
            showCaptcha(data);
            DialogUtil.closeDialog(activity,
                    captchaDialog);
        }

        @Override
        public void onCaptchaError(int errorCode) {
            captchaLoading = false;
            showCaptchaError(errorCode);
            DialogUtil.closeDialog(activity,
                    captchaDialog);
        }

        @Override
        public void onCaptchaError(int errorCategory, int errorCode, String errorMessage) {
            captchaLoading = false;
            showCaptchaError(errorCode);
            DialogUtil.closeDialog(activity,
                    captchaDialog);
        }
    };

    /**
     * 登录按钮点击之后
     */
    public Callback2 loginClickCallback = new Callback2() {

        @Override
        public void call() {
            login();
        }
    };

    public final ILoginListener loginListener = new ILoginListener() {

        @Override
        public void onLoginSuccess(UserTokenInfo info) {
            // 登录成功
            if (view.getAccount() != null && view.getAccount().length() > 5) {
                info.u = PasswordEncryptor.encode(view.getAccount());
            } else {
                info.u = PasswordEncryptor.encode(info.u);
            }
            errorCount = 0; // 输入正确密码 清0
            loginWithToken(info);
            statLoginSuccess(currentPage);
        }

        @Override
        public void onLoginError(int errorCategory, int errorCode, String message, JSONObject extra) {
            closeLoading();
            // Each 5009 error raises errorCount; showFindPwdDialog only opens the dialog once the
            // count reaches two, and success resets it to zero.
            if (errorCode == 5009) {
                errorCount++;
                showFindPwdDialog();
            }
            handleRpcError(errorCategory, errorCode, message, extra, errorCount);
            // 统计
            statLoginFail(currentPage, message);
        }

        @Override
        public void onLoginNeedCaptcha(String tk) {
            closeLoading();
            // A new tk replaces the stored token only when it is non-empty, so an empty tk keeps
            // the earlier token for the next request.
            revalidateToken = TextUtils.isEmpty(tk) ? revalidateToken : tk;
            requestCaptcha();
            statLoginFail(currentPage, "needCaptcha");
        }

        @Override
        public void onLoginNeedDynamicPwd(int errorCode, String message, JSONObject extra) {
            closeLoading();
            // 打开【开启动态密码】弹窗
            findPwdDialog =
                    DialogHelper.getInstance().showDialog(activity, new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog, int event) {
                            DialogUtil.closeDialog(
                                    activity, findPwdDialog);
                            if (event == DialogButton.DIALOG_CLOSE
                                    || event == DialogButton.DIALOG_CANCEL) {
                            } else {
                                if (!AccountGuardHelper
                                        .isInstalled(activity)) {
                                    AccountGuardHelper
                                            .download(activity,
                                                    extra.optString("downloadUrl"));
                                }
                            }
                        }
                    }, 1, 10000,
                            155000, message);
            statLoginFail(currentPage, "needDynamicPwd");
        }

        // 打开对应邮箱 & 获取邮箱地址
        @Override
        public void onLoginNeedEmailActive(String token, String defaultEmailUrl) {
            closeLoading();

            // Without a server URL, the text after the first '@' in the account is appended to the
            // mail-host prefix; with no '@', indexOf gives -1 and the whole account is used.
            if (TextUtils.isEmpty(defaultEmailUrl)) {
                String account = view.getAccount();
                int index = account.indexOf("@");
                String urlPostfix = account.substring(index + 1,
                        account.length());
                defaultEmailUrl = "http://mail." + urlPostfix;

            }
            // The URL and token are saved before the dialog opens, so the email-active view can
            // read them even though only the password is passed at tap time.
            AccountPrefs.saveEmailUrl(activity,
                    defaultEmailUrl);
            AccountPrefs.saveEmailToken(activity,
                    token);
            findPwdDialog =
                    DialogHelper.getInstance().showDialog(activity, new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog, int event) {
                            DialogUtil.closeDialog(
                                    activity, findPwdDialog);
                            if (event == DialogButton.DIALOG_CANCEL
                                    || event == DialogButton.DIALOG_CLOSE) {
                            } else {
                                goToEmailActive();
                            }
                        }
                    }, 1, ErrorMessages.TYPE_SERVER,
                            20109, "");
            statLoginFail(currentPage, "needEmailActive");
        }

        @Override
        public void onLoginNeedForceChangePwd(String message) {
            closeLoading();
            // 需要强制修改密码
            findPwdDialog =
                    DialogHelper.getInstance().showDialog(activity, new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog, int event) {
                            DialogUtil.closeDialog(activity, findPwdDialog);
                            if (event == DialogButton.DIALOG_CLOSE
                                    || event == DialogButton.DIALOG_CANCEL) {
                                // 点击取消
                            } else {
                                // With the enter page enabled, its find-password link is turned
                                // off before showing it; otherwise the first way chooses the email
                                // input, or the phone input by default.
                                if (arguments.getBoolean("qihoo_account_find_password_enter_enable", false)) {
                                    // 进入入口页面
                                    arguments.putBoolean("qihoo_account_show_find_pwd", false);
                                    showView("qihoo_account_find_password_enter_view", arguments);

                                } else {

                                    // 进入输入账号页面
                                    if ("pri_email_find_pwd".equals(arguments.getString(
                                            "qihoo_accounts_account_find_pwd_first_way",
                                            "pri_mobile_find_pwd"))) {
                                        // 返回邮箱
                                        showView("qihoo_account_find_pwd_other_input", arguments);
                                    } else {
                                        // 返回手机号
                                        showView("qihoo_account_find_pwd_input", arguments);
                                    }
                                }
                            }
                        }
                    }, 1, ErrorMessages.TYPE_SERVER,
                            201017, "");
        }

        @Override
        public void onLoginNeedReValidate(String phone, String email, String tk) {
            closeLoading();
            // 参数
            revalidateToken = TextUtils.isEmpty(tk) ? revalidateToken : tk;
            // arguments can be null here, so a new bundle is made rather than writing into null.
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putString("qihoo_account_revalidate_phone", phone);
            arguments.putString("qihoo_account_revalidate_email", email);
            arguments.putString("qihoo_account_revalidate_tk", tk);

            showView("qihoo_account_revalidate_view", arguments);

        }

        @Override
        public void onLoginWrongCaptcha() {
            // A fresh captcha is requested before the message shows, so the next attempt is made
            // against a new image.
            closeLoading();
            // 发起获取验证码的操作
            requestCaptcha();
            MessageNotifier.getInstance().showMessage(
                    activity, ResourceUtils.getString(activity, StringRes.qihoo_account_wrong_captcha)
            );
            statLoginFail(currentPage, "wrongCaptcha");
        }

        @Override
        public void onLoginNeedSlideCaptcha(String tk) {
            closeLoading();
            // The stored tk is later added by login when the slide page returns through
            // onActivityResult.
            revalidateToken = TextUtils.isEmpty(tk) ? revalidateToken : tk;
            openCaptchaWebView();
        }
    };

    /**
     * Guards run in order: client check, view ready, no login pending, then account and password
     * validation; a failed validator returns with nothing sent and no loading dialog shown.
     */
    public final void login() {
        ClientChecks.check(activity);
        if (view == null) {
            // view not ready
            return;
        }
        if (isLoading) {
            return;
        }
        // 帐号和密码都应该是不为空的。
        String account = view.getAccount();
        String password = view.getPassword();
        String captcha = "";
        String sc = "";
        // A slide result takes the first branch; without one, the captcha path is used, and with
        // no captchaData it sends empty captcha and sc values.
        boolean hasSlide = !TextUtils.isEmpty(slideToken) && !TextUtils.isEmpty(slideVd)
                && !TextUtils.isEmpty("YOUR_APP_ID");

        if (!PhoneValidator.isValid(activity, account)) {
            // 帐号不合法 paras error
            return;
        }
        if (!PasswordValidator.isValid(activity, password)) {
            // 密码不合法 paras error
            return;
        }
        // isLoading is set before the request, so further taps return early until the base class
        // clears it.
        if (hasSlide) {
            isLoading = true;
            loadingDialog =
                    DialogFactory.getInstance().showLoadingDialog(activity, 1,
                            loadingListener);
            Login login =
                    new Login(activity, ClientAuthKey.getInstance(), loginListener);
            Login.LoginParamBuilder paramsBuilder =
                    new Login.LoginParamBuilder().setUsername(account).setPassword(password)
                            .setSlideVd(slideVd).setSlideToken(slideToken).setAppId("YOUR_APP_ID")
                            .setHeadType(headType).setSecType(secType)
                            .setFields(userInfoFields);
            if (!TextUtils.isEmpty(revalidateToken)) {
                paramsBuilder.setTk(revalidateToken);
            }
            // The slide values are cleared before the request goes out, so a retry after failure
            // falls back to the captcha path or a new slide check.
            slideToken = null;
            slideVd = null;
            login.login(paramsBuilder);

        } else {
            // sc is sent only when the user typed a captcha; an empty answer sends an empty sc and
            // then fails CaptchaValidator below.
            if (captchaData != null) {
                captcha = view.getCaptcha();
                sc = TextUtils.isEmpty(captcha) ? "" : captchaData.sc;
            }

            if (captchaData != null && !CaptchaValidator.isValid(activity, captcha)) {
                return;
            }
            isLoading = true;
            loadingDialog =
                    DialogFactory.getInstance().showLoadingDialog(activity, 1,
                            loadingListener);
            Login login =
                    new Login(activity, ClientAuthKey.getInstance(), loginListener);
            Login.LoginParamBuilder paramsBuilder =
                    new Login.LoginParamBuilder().setUsername(account).setPassword(password)
                            .setSC(sc).setUC(captcha).setHeadType(headType).setSecType(secType)
                            .setFields(userInfoFields);
            // The revalidation token from an earlier need-captcha, slide or revalidate reply is
            // attached so the server can link this retry to it.
            if (!TextUtils.isEmpty(revalidateToken)) {
                paramsBuilder.setTk(revalidateToken);
            }
            login.login(paramsBuilder);
        }
    }

    /**
     * Request code 10000 must match the check in onActivityResult, which reads the token and vd
     * extras and retries login.
     */
    public void openCaptchaWebView() {
        Intent i = new Intent(activity, CaptchaWebViewActivity.class);
        i.putExtra("app_id", "YOUR_APP_ID");
        i.putExtra("url", "");
        // These reads assume arguments is set, as onCreate receives it.
        i.putExtra("Q", arguments.getString("qihoo_account_q"));
        i.putExtra("T", arguments.getString("qihoo_account_t"));
        i.putExtra("qid", arguments.getString("qihoo_account_qid"));
        activity.startActivityForPlugin(BasePasswordLoginPresenter.this, i, 10000);
    }

    /**
     * The code is turned into text as a server-type error with an empty default message.
     */
    public final void showCaptchaError(int errorCode) {
        MessageNotifier.getInstance().showMessage(
                activity,
                ErrorMessages.getMessage(activity, ErrorMessages.TYPE_SERVER, errorCode, "")
        );
    }

    public final void showCaptcha(CaptchaData data) {
        // captchaData is stored before decoding, so even when decoding fails below, later logins
        // still demand a captcha answer.
        captchaData = data;
        byte[] b = data.bytes;
        // Any decode or display failure is swallowed, leaving the previous image on the view.
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, opt);
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            view.showCaptcha(bitmap, captchaRefreshCallback);
        } catch (Throwable e) {
        }
    }

    public final void goToEmailActive() {
        // The typed password is saved first because the email-active view is opened with null
        // arguments.
        AccountPrefs.savePassword(activity, view.getPassword());
        showView("qihoo_account_register_email_active", null);
    }

    public final void showFindPwdDialog() {
        // Example: the first 5009 leaves errorCount at 1 and returns here; the second makes it 2
        // and the dialog appears.
        if (errorCount < 2) {
            return;
        }

        AlertDialogHelper.getInstance().showDialog(
                activity,
                ResourceUtils.getString(activity, StringRes.qihoo_account_dialog_title),
                new ConfirmListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        // Button 0 uses the options read in onCreate, not the arguments bundle, to
                        // pick the find-password view; button 1 only dismisses.
                        switch (which) {
                            case 0:
                                if (findPwdEnterEnabled) {
                                    arguments.putBoolean("qihoo_account_show_find_pwd", false);
                                    showView("qihoo_account_find_password_enter_view", arguments);
                                } else if ("pri_email_find_pwd".equals(findPwdFirstWay)) {
                                    showView("qihoo_account_find_pwd_other_input", arguments);
                                } else {
                                    showView("qihoo_account_find_pwd_input", arguments);
                                }
                                dialog.dismiss();
                                break;

                            case 1:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }, ResourceUtils.getString(activity, StringRes.qihoo_account_dialog_confirm),
                ResourceUtils.getString(activity, StringRes.qihoo_account_dialog_cancel));
    }

    /**
     * The page id comes from currentPage; only the phone-password and account login pages log an
     * event, and an empty or other id logs nothing.
     */
    public final void statLoginFail(String registerType, String error) {
        if (TextUtils.isEmpty(registerType)) {
            return;
        }
        HashMap<String, String> props = new HashMap<String, String>();
        props.put("error", error);
        switch (registerType) {
            case "qihoo_account_phone_pwd_login_view":
                QHStatManager.getInstance().onEvent("mobileLogin_loginFail_jk", props);
                break;
            case "qihoo_account_login_view":
                QHStatManager.getInstance().onEvent("accountLogin_loginFail_jk", props);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same page-id mapping as statLoginFail but sends no error properties.
     */
    public final void statLoginSuccess(String registerType) {
        if (TextUtils.isEmpty(registerType)) {
            return;
        }
        switch (registerType) {
            case "qihoo_account_phone_pwd_login_view":
                QHStatManager.getInstance().onEvent("mobileLogin_loginSuccess_jk");
                break;
            case "qihoo_account_login_view":
                QHStatManager.getInstance().onEvent("accountLogin_loginSuccess_jk");
                break;
            default:
                break;
        }
    }

    /**
     * After the base class handles the error, a shown captcha is replaced so the form does not
     * keep the image that was just submitted.
     */
    @Override
    public void onError(int category, int code, String message, JSONObject extra) {
        super.onError(category, code, message, extra);
        if (captchaData != null) {
            requestCaptcha();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the slide page started with request code 10000 fills the
        // slide fields; login then takes the slide branch when both values are non-empty.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            slideToken = data.getStringExtra("token");
            slideVd = data.getStringExtra("vd");
            login();
        }
    }

    /**
     * Runs before login, since login and the listener callbacks read the settings and routing
     * options set here; arguments must not be null.
     */
    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);

        headType = arguments.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }

        secType = arguments.getString("user_login_sec_type");
        if (TextUtils.isEmpty(secType)) {
            secType = CoreConstant.SecType.DEFAULT;
        }

        userInfoFields = arguments.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        // May stay null, in which case the stat methods log nothing.
        currentPage = arguments.getString("qihoo_account_current_page");

        // find pwd enter
        phoneLoginEnabled =
                arguments.getBoolean("qihoo_accounts_account_phone_login_enable",
                        true);
        findPwdEnterEnabled =
                arguments.getBoolean("qihoo_account_find_password_enter_enable",
                        false);

        findPwdFirstWay =
                arguments.getString("qihoo_accounts_account_find_pwd_first_way",
                        "pri_mobile_find_pwd");
    }

    /**
     * Dismisses the find-password and captcha loading dialogs so they are not left open once the
     * presenter is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogUtil.dismissDialog(findPwdDialog);
        DialogUtil.dismissDialog(captchaDialog);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // 设置按钮
        view.setLoginBtnOnClickListener(loginClickCallback);
    }

}
