/*
 * Drives a password login that may need a captcha. onCreate reads the account, password and
 * display options from the argument bundle and requests an image captcha, and the view's send
 * listener then calls doLogin. doLogin submits either the typed image-captcha answer with its sc
 * value, or a slide-captcha token and verify data returned by the web view activity under request
 * code 10000. loginListener sends each server outcome to a dialog, a new view or another captcha;
 * on success it goes to AccountTokenPresenter, which calls back onLoginInfo to record the account
 * and return the result. loadingInProgress and loadingHandle are shared by doLogin, showLoading,
 * closeLoading and the cancel listener so that only one submit runs at a time.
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
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import account.login.DialogButton;
import account.login.LoginCallback;
import account.login.StringRes;

import accounts.ipc.Account;

import account.ui.CaptchaVerifyView;

import presenter.BasePresenter;
import base.Callback2;

import resource.ResourceUtils;

import model.Country;

import org.json.JSONObject;

import model.LoginError;

import account.helper.AccountGuardHelper;
import util.AccountPrefs;
import util.AccountStorage;
import util.AlertDialogHelper;
import util.CaptchaValidator;
import util.ClientChecks;
import util.ConfirmListener;
import util.CountryLoader;
import util.DialogFactory;
import util.DialogHelper;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import util.PasswordEncryptor;
import util.PhoneValidator;

import store.LastPhoneAccount;
import store.LastPhoneStore;
import store.LeakPwdDialog;

import recorder.AccountRecorder;

import dialog.Dialog2;

/**
 * Serves as the PresenterView of AccountTokenPresenter, which calls back startPage, onLoginError,
 * startWebPage, onError, onLoginInfo, showLoading and closeLoading here.
 */
public class PwdCaptchaVerifyPresenter extends BasePresenter<CaptchaVerifyView> implements AccountTokenPresenter.PresenterView {
    /**
     * Holds the same bundle passed to onCreate. Handlers write keys into it and pass it to
     * follow-up views, so values written by one handler reach later screens.
     */
    private Bundle arguments;
    private LoginCallback listener;

    /**
     * A non-empty username selects account login; otherwise the account is countryCode followed by
     * mobile.
     */
    private String username = "";
    private String mobile = "";
    private String countryCode = "";
    private Country country;
    private String password = "";
    /**
     * Holds the last token or captcha string the server sent with a revalidate, slide-captcha or
     * captcha response; an empty incoming value keeps the previous one.
     */
    private String captchaInput;

    private boolean findPwdEnterEnable = false;
    private String findPwdFirstWay;

    private AccountTokenPresenter successHandler;

    private String headType = CoreConstant.HeadType.DEFAULT;
    private String secType = CoreConstant.SecType.DEFAULT;
    private String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;

    /**
     * Blocks overlapping captcha requests in loadCaptcha; each captchaListener callback clears it.
     */
    private boolean captchaRequested = false;
    /**
     * Stays null until the first captcha image arrives; while it is null, doLogin sends empty
     * captcha fields and skips captcha validation.
     */
    private CaptchaData captchaData = null;
    /**
     * Because the field is static, the count of 5009 errors is shared by all instances and
     * outlives the presenter; only a successful login resets it to 0.
     */
    private static int retryCount = 0;
    /**
     * Upper bound of the restTimes values that handleLoginError turns into a remaining-attempts
     * message.
     */
    private final int maxRetry = 5;
    private String accountQ;
    private String accountT;
    private String accountQid;
    /**
     * Set from submit until closeLoading runs or the loading dialog is cancelled; doLogin returns
     * early while it is set.
     */
    private boolean loadingInProgress = false;
    private Dialog loadingDialog = null;
    private Dialog2 loadingHandle;
    /**
     * verifyData and captchaToken are set only by a RESULT_OK reply from the captcha web view;
     * most login outcomes clear both, so a used token is not sent again.
     */
    private String verifyData;
    private String captchaToken;

    /**
     * The view's send action calls this, which runs doLogin.
     */
    private Callback2 sendSmsListener = new Callback2() {
        @Override
        public void call() {
            doLogin();
        }
    };

    /**
     * Builds the bundle that onCreate reads, so the keys must match there. A null country is
     * allowed because onCreate falls back to the default country.
     */
    public static Bundle createArguments(Country country, String mobile, String username, String password) {
        Bundle b = new Bundle();
        b.putParcelable("key.sms.country", country);
        b.putString("key.sms.mobile", mobile);
        b.putString("key.sms.pwd", password);
        b.putString("key.sms.username", username);
        return b;
    }

    @Override
    public void startPage(Bundle args, int requestCode) {
        showViewForResult("qihoo_account_bind_mobile", args, requestCode);
    }

    @Override
    public void onLoginError(LoginError loginError, UserTokenInfo tokenInfo, int requestCode) {
        // Copies the error and token fields into the shared arguments before opening the silent
        // view, so that view gets them along with the original login keys.
        arguments.putParcelable("silentInfo", loginError);
        arguments.putString("qihoo_account_q", tokenInfo.q);
        arguments.putString("qihoo_account_t", tokenInfo.t);
        arguments.putString("qihoo_account_qid", tokenInfo.qid);
        arguments.putString("qihoo_account_revalidate_phone", tokenInfo.mMobile);
        arguments.putString("qihoo_account_revalidate_email", tokenInfo.mLoginEmail);
        showViewForResult("qihoo_account_silent_view", arguments, requestCode);
    }

    @Override
    public void onDismiss(UserTokenInfo info) {

    }

    @Override
    public void startWebPage(Bundle args, int requestCode) {
        showViewForResult("qihoo_account_web_view", args, requestCode);
    }

    @Override
    public void onError(int category, int errorCode, String errorMsg, JSONObject data) {
        handleLoginError(category, errorCode, errorMsg, data, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 matches the request code used by openCaptchaWebView. Only RESULT_OK retries the
        // login with the returned token and verify data; any other result leaves the page as it
        // is.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                captchaToken = data.getStringExtra("token");
                verifyData = data.getStringExtra("vd");
                doLogin();
            }
        }
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        this.arguments = args;
        // If the callback cannot be read or cast, listener stays null and every later callback
        // hook is skipped.
        try {
            listener = (LoginCallback) args.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            listener = null;
        }

        // An exception anywhere in this block is swallowed, and the fields it has not reached keep
        // their initial values.
        try {
            username = arguments.getString("key.sms.username", "");
            mobile = arguments.getString("key.sms.mobile", "");
            country = arguments.getParcelable("key.sms.country");
            if (country == null) {
                country = CountryLoader.getDefaultCountry(activity);
            }
            countryCode = country.getCode();
            password = arguments.getString("key.sms.pwd", "");

            // getString without a default returns null for a missing key; the isEmpty checks
            // replace both null and "" with the CoreConstant defaults.
            headType = args.getString("user_head_icon_size");
            if (TextUtils.isEmpty(headType)) {
                headType = CoreConstant.HeadType.DEFAULT;
            }

            secType = args.getString("user_login_sec_type");
            if (TextUtils.isEmpty(secType)) {
                secType = CoreConstant.SecType.DEFAULT;
            }

            userInfoFields = args.getString("user_info_fields");
            if (TextUtils.isEmpty(userInfoFields)) {
                userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
            }
            findPwdEnterEnable = args.getBoolean("qihoo_account_find_password_enter_enable", false);
            findPwdFirstWay = args.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
        } catch (Exception e) {
        }
        // Requests the image right away so it is ready before the first submit. The q, t and qid
        // values read afterwards are used only by openCaptchaWebView.
        loadCaptcha();
        accountQid = args.getString("qihoo_account_qid");
        accountQ = args.getString("qihoo_account_q");
        accountT = args.getString("qihoo_account_t");
    }

    @Override
    public void onDestroy() {
        DialogUtil.dismissDialog(loadingDialog);
        DialogUtil.dismissDialog(loadingHandle);
        super.onDestroy();
    }

    /**
     * Returns without doing anything when there is no activity or a request is already pending.
     * Every listener callback resets the flag, so a later call, such as the view's refresh action,
     * can fetch again.
     */
    private void loadCaptcha() {
        if (null == activity || captchaRequested) {
            return;
        }

        captchaRequested = true;
        Captcha captcha = new Captcha(activity, ClientAuthKey.getInstance(), captchaListener);
        captcha.getCaptcha();
    }

    private final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(CaptchaData extra) {
            captchaRequested = false;
            showCaptchaImage(extra);
        }

        @Override
        public void onCaptchaError(int category, int errorCode, String errorMsg) {
            captchaRequested = false;
            notifyCaptchaError(errorCode);
        }

        @Override
        public void onCaptchaError(int errorCode) {
            captchaRequested = false;
            notifyCaptchaError(errorCode);
        }
    };

    private final ILoginListener loginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess(UserTokenInfo userInfo) {

            // Example: with an empty username, countryCode "+86" and mobile "12345678", uname
            // becomes "+8612345678". A result of 5 characters or fewer, such as "+86" when mobile
            // is empty, falls back to the server's userInfo.u.
            String uname;
            if (!TextUtils.isEmpty(username)) {
                uname = username;
            } else {
                uname = countryCode + mobile;
            }

            if (TextUtils.isEmpty(uname) || uname.length() <= 5) {
                uname = userInfo.u;
            }

            uname = uname.trim();

            // The chosen name is encrypted into userInfo.u before delivery, so onLoginInfo and the
            // account recorder receive the encrypted form.
            userInfo.u = PasswordEncryptor.encrypt(uname);

            retryCount = 0;

            deliverLoginResult(userInfo);
            PwdCaptchaVerifyPresenter.this.verifyData = "";
            PwdCaptchaVerifyPresenter.this.captchaToken = "";
        }

        @Override
        public void onLoginError(int category, int errorCode, String errorMsg, JSONObject detail) {
            closeLoading();
            // retryCount is incremented before handleLoginError runs. The first 5009 error is
            // therefore handled with count 1 and shows a message, and from the second one the
            // find-password dialog appears instead.
            if (errorCode == 5009) {
                retryCount++;
                showFindPwdDialog();
            }
            handleLoginError(category, errorCode, errorMsg, detail, retryCount);

            // goBack runs after every login error, once the message or dialog has been shown.
            activity.goBack();
            PwdCaptchaVerifyPresenter.this.verifyData = "";
            PwdCaptchaVerifyPresenter.this.captchaToken = "";
        }

        @Override
        public void onLoginWrongCaptcha() {
            closeLoading();
            // Fetches a fresh image because the server rejected the previous answer.
            loadCaptcha();
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.WRONG_CAPTCHA));
            PwdCaptchaVerifyPresenter.this.verifyData = "";
            PwdCaptchaVerifyPresenter.this.captchaToken = "";
        }

        @Override
        public void onLoginNeedReValidate(String phone, String email, String token) {
            closeLoading();
            captchaInput = TextUtils.isEmpty(token) ? captchaInput : token;
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putString("qihoo_account_revalidate_phone", phone);
            arguments.putString("qihoo_account_revalidate_email", email);
            arguments.putString("qihoo_account_revalidate_tk", token);
            showView("qihoo_account_revalidate_view", arguments);
        }

        @Override
        public void onLoginNeedDynamicPwd(final int errorCode, final String errorMsg, final JSONObject detail) {
            closeLoading();
            // If the positive button is pressed and the guard app is not installed, the app is
            // downloaded from the downloadUrl in detail. Close and cancel only close the dialog.
            loadingDialog = DialogHelper.getInstance().showDialog(activity, new DialogHelper.DialogCallback() {

                @Override
                public void onClick(Dialog dialog, int which) {
                    DialogUtil.closeDialog(activity, loadingDialog);
                    if (which != DialogButton.DIALOG_CLOSE && which != DialogButton.DIALOG_CANCEL) {
                        if (!AccountGuardHelper.isInstalled(activity)) {
                            AccountGuardHelper.download(activity, detail.optString("downloadUrl"));
                        }
                    }
                }
            }, 1, 10000, 155000, errorMsg);
            PwdCaptchaVerifyPresenter.this.verifyData = "";
            PwdCaptchaVerifyPresenter.this.captchaToken = "";
        }

        @Override
        public void onLoginNeedSlideCaptcha(String tk) {
            PwdCaptchaVerifyPresenter.this.verifyData = "";
            PwdCaptchaVerifyPresenter.this.captchaToken = "";
            captchaInput = TextUtils.isEmpty(tk) ? captchaInput : tk;
            closeLoading();
            // The web view's result comes back through onActivityResult with request code 10000,
            // which starts doLogin again.
            openCaptchaWebView();
        }

        @Override
        public void onLoginNeedForceChangePwd(String errorMsg) {
            closeLoading();

            loadingDialog = DialogHelper.getInstance().showDialog(activity, new DialogHelper.DialogCallback() {

                @Override
                public void onClick(Dialog dialog, int which) {
                    DialogUtil.closeDialog(activity, loadingDialog);
                    // Close and cancel do nothing. Any other button chooses the find-password
                    // screen from the arguments at click time, using the same order as
                    // showFindPwdDialog.
                    if (which == DialogButton.DIALOG_CLOSE || which == DialogButton.DIALOG_CANCEL) {
                    } else if (arguments.getBoolean("qihoo_account_find_password_enter_enable", false)) {
                        arguments.putBoolean("qihoo_account_show_find_pwd", false);
                        showView("qihoo_account_find_password_enter_view", arguments);
                    } else if ("pri_email_find_pwd".equals(arguments.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd"))) {
                        showView("qihoo_account_find_pwd_other_input", arguments);
                    } else {
                        showView("qihoo_account_find_pwd_input", arguments);
                    }
                }
            }, 1, ErrorMessages.TYPE_SERVER, 201017, "");
        }

        @Override
        public void onLoginNeedEmailActive(String errorMsg, String url) {
            closeLoading();
            if (TextUtils.isEmpty(url)) {
                String tmpUserName = username;
                url = "http://mail." + tmpUserName.substring(tmpUserName.indexOf("@") + 1, tmpUserName.length());
            }
            // The stored url and message are used by the email-activation view that
            // sendEmailActivation opens.
            AccountPrefs.saveMailUrl(activity, url);
            AccountPrefs.saveMailMessage(activity, errorMsg);
            loadingDialog = DialogHelper.getInstance().showDialog(activity, new DialogHelper.DialogCallback() {
                @Override
                public void onClick(Dialog dialog, int which) {
                    DialogUtil.closeDialog(activity, loadingDialog);
                    if (which == DialogButton.DIALOG_CANCEL || which == DialogButton.DIALOG_CLOSE) {
                        return;
                    }
                    sendEmailActivation();
                }
            }, 1, ErrorMessages.TYPE_SERVER, 20109, "");
            PwdCaptchaVerifyPresenter.this.verifyData = "";
            PwdCaptchaVerifyPresenter.this.captchaToken = "";
        }

        @Override
        public void onLoginNeedCaptcha(String captcha) {
            closeLoading();
            captchaInput = TextUtils.isEmpty(captcha) ? captchaInput : captcha;
            loadCaptcha();
            PwdCaptchaVerifyPresenter.this.verifyData = "";
            PwdCaptchaVerifyPresenter.this.captchaToken = "";
        }
    };

    /**
     * Stores captchaData before decoding, so doLogin expects a captcha answer even if decoding
     * fails; a decode failure is swallowed and no image is shown. The view's refresh callback
     * calls loadCaptcha again.
     */
    private void showCaptchaImage(CaptchaData captcha) {
        this.captchaData = captcha;
        byte[] bytes = captcha.bytes;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            view.showCaptcha(bitmap, new Callback2() {
                @Override
                public void call() {
                    loadCaptcha();
                }
            });

        } catch (Throwable t) {
        }
    }

    /**
     * Runs the client check first, then returns early with no view, with a submit already running,
     * or with an account that PhoneValidator rejects.
     */
    private void doLogin() {
        ClientChecks.check(activity);

        if (null == view) {
            return;
        }
        if (loadingInProgress) {
            return;
        }

        String account = getLoginAccount();
        String password = this.password;

        // An account that fails validation stops the submit here, before any loading dialog is
        // shown.
        if (!PhoneValidator.isValid(activity, account)) {
            return;
        }

        boolean isSmsLogin = false;
        Login login = new Login(activity, ClientAuthKey.getInstance(), loginListener);
        // a passed slide captcha supplies its token and verify data instead of an image captcha
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_APP_ID")) {
            loadingInProgress = true;
            loadingHandle = DialogFactory.getInstance().showLoadingDialog(activity, 1, loadingListener);
            login.login(account, password, "", verifyData, captchaToken, "YOUR_APP_ID", isSmsLogin, headType, secType, userInfoFields, "");
        } else {
            String sc = "", captcha = "";

            // When a captcha is loaded and the user typed "ab12", both sc and "ab12" are sent. sc
            // is sent only when there is a typed answer, and CaptchaValidator can stop the submit
            // before the loading dialog appears.
            if (captchaData != null) {
                captcha = view.getCaptcha();
            }
            if (captchaData != null && !TextUtils.isEmpty(captcha)) {
                sc = captchaData.sc;
            }
            if (captchaData != null && !CaptchaValidator.isValid(activity, captcha)) {
                return;
            }

            loadingInProgress = true;
            loadingHandle = DialogFactory.getInstance().showLoadingDialog(activity, 1, loadingListener);
            login.login(account, password, sc, captcha, headType, secType, userInfoFields);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        view.setSendSmsListener(sendSmsListener);
    }

    /**
     * Returns at once when the listener's onRpcResult returns true. For a 5009 error with detail,
     * a restTimes value from 0 to 5 replaces the message: "3" gives prefix + 3 + suffix, while "7"
     * or an unreadable value keeps the server text. The toast appears only while retryCount is 1
     * or less, and onError passes 0. A 5009 error with null detail shows nothing.
     */
    public void handleLoginError(int category, int errorCode, String errorMsg, JSONObject detail, int retryCount) {
        if ((listener != null) && (listener.onRpcResult(category, errorCode, errorMsg)))
            return;
        if (errorCode == 5009 && null != detail) {
            int r = -1;
            try {
                r = Integer.parseInt(detail.optString("restTimes", "-1"));
            } catch (Exception e) {
            }

            if (r <= maxRetry && r >= 0) {
                errorMsg = ResourceUtils.getString(activity, StringRes.REST_TIMES_PREFIX) + r + ResourceUtils.getString(activity, StringRes.REST_TIMES_SUFFIX);
            }

            if (retryCount <= 1) {
                MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, category, errorCode, errorMsg));
            }
        }

        if (errorCode != 5009) {

            MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, category, errorCode, errorMsg));
        }
    }

    /**
     * Shows nothing until retryCount reaches 2, that is, from the second 5009 error. Button 0 sets
     * the be_cover flag and opens a find-password screen; button 1 only dismisses the dialog.
     */
    private void showFindPwdDialog() {
        if (retryCount < 2) {
            return;
        }
        AlertDialogHelper.getInstance().showConfirmDialog(activity, ResourceUtils.getString(activity, StringRes.FIND_PWD_TIP), new ConfirmListener() {

            @Override
            public void onClick(Dialog dialog, int which) {
                switch (which) {
                    case 0:
                        arguments.putBoolean("qihoo_account_be_cover", true);
                        if (findPwdEnterEnable) {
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
                }
            }
        }, ResourceUtils.getString(activity, StringRes.FIND_PWD_BUTTON), ResourceUtils.getString(activity, StringRes.CANCEL_BUTTON));
    }

    /**
     * Passes the Q, T and qid values read in onCreate, with an empty url. The result returns to
     * onActivityResult with request code 10000.
     */
    private void openCaptchaWebView() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", accountQ);
        intent.putExtra("T", accountT);
        intent.putExtra("qid", accountQid);
        activity.startActivityForPlugin(this, intent, 10000);
    }

    /**
     * Creates the AccountTokenPresenter on first use and reuses it after that. It reports back
     * through onLoginInfo or onLoginError.
     */
    public void deliverLoginResult(UserTokenInfo info) {
        if (successHandler == null) {
            successHandler = new AccountTokenPresenter(activity, this);
        }
        successHandler.handleUserInfo(info);
    }

    @Override
    public void closeLoading() {
        loadingInProgress = false;
        DialogUtil.closeDialog(activity, loadingHandle);
    }

    /**
     * Account login records the encrypted u and saves the username with type "default_360". Phone
     * login saves the last phone and country with type "PhonePwd". Nothing is saved when both
     * username and mobile are empty. The listener can then take the result; otherwise
     * returnUserInfo gets it. Every path calls closeLoading.
     */
    @Override
    public void onLoginInfo(UserTokenInfo info) {
        if (!TextUtils.isEmpty(username)) {
            AccountRecorder accountRecorder = new AccountRecorder();
            accountRecorder.setAppKey("YOUR_APP_KEY");
            if (!TextUtils.isEmpty(info.u)) {
                accountRecorder.record(activity,
                        new Account("noused", info.u, "noused", "noused", false, null));
            }
            LeakPwdDialog leakPwdDialog = new LeakPwdDialog(activity);
            leakPwdDialog.report("default_360");
            AccountStorage accountStorage = new AccountStorage(activity);
            accountStorage.saveUserName(username);
            new AccountStorage(activity).saveLoginType("default_360");
        } else {
            if (!TextUtils.isEmpty(mobile)) {
                LastPhoneStore accountStore = new LastPhoneStore(activity);
                accountStore.save(new LastPhoneAccount(mobile, country));
                LeakPwdDialog leakPwdDialog = new LeakPwdDialog(activity);
                leakPwdDialog.report("PhonePwd");
                AccountStorage accountStorage = new AccountStorage(activity);
                accountStorage.saveLoginType("PhonePwd");
            }
        }
        // A null result only closes the loading dialog.
        if (null == info) {
            closeLoading();
            return;
        }

        if (null != listener) {
            if (listener.onLoginSuccess(activity, info)) {
                closeLoading();
                return;
            }
        }

        closeLoading();
        if (null != activity) {
            activity.returnUserInfo(info);
        }
    }

    private void sendEmailActivation() {
        // Saves the password for the activation view, which is opened with no arguments.
        AccountPrefs.savePassword(activity, password);
        showView("qihoo_account_register_email_active", null);
    }

    /**
     * Uses the same rule as onLoginSuccess but without the length fallback; trim applies only to
     * the phone form.
     */
    public final String getLoginAccount() {
        String account = TextUtils.isEmpty(username) ? (countryCode + mobile).trim() : username;
        return account;
    }

    @Override
    public void showLoading() {
        // Sets the same state as doLogin, so doLogin is blocked while the token presenter is
        // working.
        loadingInProgress = true;
        loadingHandle = DialogFactory.getInstance().showLoadingDialog(activity, 1, loadingListener);
    }

    /**
     * Cancelling the loading dialog only clears the flag and dismisses the dialog, which lets a
     * new submit start.
     */
    private final Dialog2.DialogListener loadingListener = new Dialog2.DialogListener() {
        @Override
        public void onCancel(Dialog dialog) {
            loadingInProgress = false;
            dialog.dismiss();
        }
    };

    /**
     * Shows captcha fetch failures as server-type messages with empty text, so ErrorMessages picks
     * the text by code.
     */
    private void notifyCaptchaError(int err) {
        MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, ErrorMessages.TYPE_SERVER, err, ""));
    }
}
