package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import i.q.a.f.c.i_2;
import i.q.a.f.c.m_2;
import i.q.a.f.c.n.e_2;
import i.q.a.f.c.n.k_2;
import i.q.a.f.c.o.b;
import i.q.a.f.c.p.g.d_2;
import i.q.a.j.r.f_2;
import i.q.a.j.r.m.l_2;
import i.q.a.j.r.q.a;
import i.q.a.j.r.q.c;
import i.q.a.j.r.s.h_2;
import i.q.a.j.r.s.n_2;
import i.q.a.j.r.s.o_2;
import i.q.a.j.r.s.y;
import i.q.a.j.r.s.z;
import i.q.a.j.r.t.k0;

import org.json.JSONObject;

public class SmsPhoneLoginPresenter extends a<k0> implements c.b {

    public boolean supportOverseaType;

    public boolean sendingSms = false;
    public m_2 smsRequest;
    public h_2 smsCodeReceiver;
    public i.q.a.j.r.u.a sendSmsLoading;
    public i.q.a.f.c.o.a captcha = null;
    public boolean captchaRequesting = false;
    public String lastSmsToken = null;
    public String lastCountryPhone = "";

    public String headIconSize;
    public String loginSecType;
    public String userInfoFields;

    public boolean loginRequesting = false;
    public i.q.a.j.r.u.a loginLoading = null;

    public String countryCode;
    public String countryIso = "";
    public String phoneNumber;

    public i.q.a.j.r.o.a selectedCountry;
    public i.q.a.j.r.s.b0.d_2 lastLoginManager;
    public boolean voiceCodeEnabled = false;
    public i.q.a.j.r.b callbackListener;

    @Override
    public void a() {
        loginRequesting = true;
        // loading dialog of type 1 while the login request runs
        loginLoading = n_2.a().a(b, 1, loginDialogListener);
    }

    @Override
    public void a(b loginResult) {
        if (lastLoginManager != null) {
            lastLoginManager.b(new i.q.a.j.r.s.b0.e_2(c_3.getPhoneNumber(), selectedCountry));
        }
        new i.q.a.j.r.s.b0.c(b).b("SMS");

        dismissLoginLoading();
        if (callbackListener == null || !callbackListener.b(b, loginResult)) {
            b.a(loginResult);
        }
    }

    @Override
    public void a(int actionType, int errCode, String subErrCode, JSONObject response) {
        if (captcha != null) {
            requestCaptcha();
        }
        handleError(actionType, errCode, subErrCode, response);
    }

    @Override
    public void b(b loginResult) {
    }

    @Override
    public void closeLoading() {
        loginRequesting = false;
        dismissLoginLoading();
    }

    @Override
    public void d() {
        c_3.setCountryAction(new i.q.a.j.r.q.e_2() {
            @Override
            public void call() {
                SmsPhoneLoginPresenter.this.a("qihoo_account_select_country", null, 17);
            }
        });

        c_3.setSendSmsListener(new i.q.a.j.r.q.e_2() {
            @Override
            public void call() {
                sendSmsCode();
            }
        });

        c_3.setLoginListener(new i.q.a.j.r.q.e_2() {
            @Override
            public void call() {
                triggerLogin();
            }
        });
    }

    public final void sendSmsCode() {
        i.q.a.j.r.s.m_2.a(b);

        if (c_3 == null) {
            return;
        }

        if (sendingSms) {
            return;
        }

        final String phoneNumber = c_3.getPhoneNumber();
        if (!i.q.a.j.r.s.a.a(b, phoneNumber, countryCode, countryIso)) {
            return;
        }

        String captchaStr = "";
        if (captcha != null) {
            captchaStr = c_3.getCaptcha();
        }

        String captchaToken = "";
        if (captcha != null && !TextUtils.isEmpty(captchaStr)) {
            captchaToken = captcha.b;
        }

        if (captcha != null && !i.q.a.j.r.s.d_2.a(b, captchaStr)) {
            return;
        }

        sendingSms = true;
        // loading dialog of type 5 while the SMS code is being sent
        sendSmsLoading = n_2.a().a(b, 5, sendSmsDialogListener);
        if (smsRequest == null) {
            m_2.b smsReqBuilder = new m_2.b(b);
            smsReqBuilder.a(i.q.a.f.c.p.c.f());
            smsReqBuilder.a("0");
            smsReqBuilder.b("0");
            smsReqBuilder.a(sendSmsCallback);
            smsRequest = smsReqBuilder.a();

        }

        final String currentCountryPhone = c_3.getCountryCode() + phoneNumber;
        if (!currentCountryPhone.equals(lastCountryPhone)) {
            lastCountryPhone = currentCountryPhone;
            lastSmsToken = null;
        }
        if (lastSmsToken != null) {
            smsRequest.a(currentCountryPhone, lastSmsToken);
        } else {
            smsRequest.a(currentCountryPhone, captchaToken, captchaStr);
        }
    }

    public final k_2 sendSmsCallback = new k_2() {
        @Override
        public void a(d_2 response) {
            sendingSms = false;
            dismissSendSmsLoading();

            z.a().a(b, l_2.d(b,
                    f_2.qihoo_accounts_toast_sms_send_success));
            lastSmsToken = response.e;
            captcha = null;
            bindSmsCodeReceiver();
        }

        @Override
        public void a() {
            sendingSms = false;
            dismissSendSmsLoading();
            requestCaptcha();

            z.a().a(b, l_2.d(b,
                    f_2.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void b() {
            sendingSms = false;
            dismissSendSmsLoading();

            z.a().a(b, l_2.d(b,
                    f_2.qihoo_accounts_toast_captcha_prompt));
            requestCaptcha();
        }

        @Override
        public void a(int actionType, int errCode, String subErrCode) {
            sendingSms = false;
            dismissSendSmsLoading();
            if (!i.q.a.j.r.s.k_2.a(errCode)) {
                requestCaptcha();
            }

            z.a().a(b,
                    i.q.a.j.r.s.k_2.a(b, actionType, errCode, subErrCode));
        }
    };

    public final void bindSmsCodeReceiver() {
        y.a(b, smsCodeReceiver);
        smsCodeReceiver = y.a(b, new h_2.b() {
            @Override
            public void fillSmsCode(String code) {
                if (c_3 != null) {
                    c_3.fillSmsCode(code);
                }
            }
        });

        c_3.showSendSmsCountDown120s();
    }

    public final i.q.a.j.r.u.a.b sendSmsDialogListener = new i.q.a.j.r.u.a.b() {
        @Override
        public void a(Dialog dialog) {
            sendingSms = false;
            dialog.dismiss();
        }
    };

    public final void triggerLogin() {
        i.q.a.j.r.s.m_2.a(b);
        if (c_3 == null) {
            return;
        }

        if (loginRequesting) {
            return;
        }

        if (!c_3.isProtocolChecked()) {
            // the user agreement has not been accepted
            z.a().a(b,
                    i.q.a.j.r.s.k_2.a(b, 10002, 201010, ""));
            return;
        }

        countryCode = c_3.getCountryCode();
        phoneNumber = c_3.getPhoneNumber();

        if (!i.q.a.j.r.s.a.a(b, phoneNumber, countryCode, countryIso)) {
            return;
        }

        String captchaStr = "";
        if (captcha != null) {
            captchaStr = c_3.getCaptcha();
        }

        String captchaToken = "";
        if (captcha != null && !TextUtils.isEmpty(captchaStr)) {
            captchaToken = captcha.b;
        }

        if (captcha != null && !i.q.a.j.r.s.d_2.a(b, captchaStr)) {
            return;
        }

        String oldPwd = c_3.getSmsCode();
        if (!i.q.a.j.r.s.d_2.a(b, oldPwd, voiceCodeEnabled)) {
            return;
        }

        a();

        i_2 request = new i_2(b, i.q.a.f.c.p.c.f(), loginCallback);
        request.b(countryCode + phoneNumber, oldPwd, captchaToken, captchaStr, headIconSize, loginSecType, userInfoFields);
    }

    public final i.q.a.f.c.n.a captchaCallback = new i.q.a.f.c.n.a() {
        @Override
        public void a(int errCode) {
            captchaRequesting = false;

            showErrorCode(errCode);
        }

        @Override
        public void a(i.q.a.f.c.o.a cap) {
            captchaRequesting = false;

            showCaptcha(cap);
        }
    };

    public final e_2 loginCallback = new e_2() {
        @Override
        public void a(b loginResult) {
            loginRequesting = false;
            loginResult.a = o_2.a(countryCode + phoneNumber);
            if (subPresenter == null) {
                subPresenter = new c(b, SmsPhoneLoginPresenter.this);
            }
            subPresenter.a(loginResult);
        }

        @Override
        public void b() {
            loginRequesting = false;
            dismissLoginLoading();

            requestCaptcha();

            z.a().a(b,
                    l_2.d(b, f_2.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void a(int actionType, int errCode, String subErrCode, JSONObject response) {
            loginRequesting = false;
            dismissLoginLoading();

            handleError(actionType, errCode, subErrCode, response);
        }

        @Override
        public void a(int errCode, String subErrCode, JSONObject jsonResult) {
        }

        @Override
        public void a() {
            loginRequesting = false;
            dismissLoginLoading();

            requestCaptcha();
        }

        @Override
        public void a(String token, String nextPage) {
        }
    };

    public final i.q.a.j.r.u.a.b loginDialogListener = new i.q.a.j.r.u.a.b() {
        @Override
        public void a(Dialog dialog) {
            loginRequesting = false;
        }
    };

    @Override
    public void c() {
        i.q.a.j.r.s.e_2.a(sendSmsLoading);
        i.q.a.j.r.s.e_2.a(loginLoading);
        y.a(b, smsCodeReceiver);
        y.a();

        super.c();
    }

    public final void dismissLoginLoading() {
        i.q.a.j.r.s.e_2.a(b, loginLoading);
    }

    public final void dismissSendSmsLoading() {
        i.q.a.j.r.s.e_2.a(b, sendSmsLoading);
    }

    public final void handleError(int actionType, int errCode, String subErrCode, JSONObject response) {
        if (callbackListener != null) {
            if (callbackListener.a(actionType, errCode, subErrCode)) {
                return;
            }
        }
        z.a().a(b,
                i.q.a.j.r.s.k_2.a(b, actionType, errCode, subErrCode));
    }

    public final void requestCaptcha() {
        if (b == null) {
            return;
        }

        if (captchaRequesting) {
            return;
        }

        captchaRequesting = true;
        new i.q.a.f.c.d_2(b, i.q.a.f.c.p.c.f(), captchaCallback).a();
    }

    public final void showCaptcha(i.q.a.f.c.o.a cap) {
        captcha = cap;

        byte[] imgData = cap.a;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = 1;
            Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length, opts);
            bmp.setDensity(240);
            c_3.showCaptcha(bmp, new i.q.a.j.r.q.e_2() {
                @Override
                public void call() {
                    requestCaptcha();
                }
            });
        } catch (Throwable t) {
        }
    }

    public final void showErrorCode(int errCode) {
        z.a().a(b,
                i.q.a.j.r.s.k_2.a(b, 10002, errCode, ""));
    }

    public c subPresenter;
    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        if (requestCode == 17 && resultCode == -1) {
            i.q.a.j.r.o.a country = data.getParcelableExtra("data");
            selectedCountry = country;
            if (supportOverseaType) {
                c_3.updateSelectedCountryInfo(country.a(), country.b());
                countryIso = country.e();
            }
        } else if (subPresenter != null) {
            subPresenter.a(requestCode, resultCode, data);
        }
    }

    @Override
    public void a(Bundle data) {
        super.a(data);
        try {
            callbackListener = (i.q.a.j.r.b) data.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }
        voiceCodeEnabled = data.getBoolean("qihoo_account_voice_code_enable", false);
        headIconSize = data.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headIconSize)) {
            headIconSize = "";
        }

        loginSecType = data.getString("user_login_sec_type");
        if (TextUtils.isEmpty(loginSecType)) {
            loginSecType = "";
        }

        userInfoFields = data.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }

        supportOverseaType = data.getBoolean("support_oversea_type", false);
        c_3.showCountrySelectView(supportOverseaType);

        lastLoginManager = new i.q.a.j.r.s.b0.d_2(b);
        i.q.a.j.r.s.b0.e_2 lastLoginInfo = (i.q.a.j.r.s.b0.e_2) lastLoginManager.b();
        boolean showLastLoginInfo = data
                .getBoolean("show_last_account")
                && "SMS"
                .equals(new i.q.a.j.r.s.b0.c(b).b());

        if (showLastLoginInfo && lastLoginInfo != null) {
            selectedCountry = lastLoginInfo.a();
            countryIso = selectedCountry.e();
            countryCode = selectedCountry.a();
            final String phoneNumber = lastLoginInfo.b();

            if (selectedCountry != null && !TextUtils.isEmpty(phoneNumber)) {
                c_3.setLastLoginPhoneNumber(selectedCountry.a(), selectedCountry.b(), phoneNumber);
            }
        }

        try {
            String autoLoginAccount = data.getString("_quc_subpage_auto_login_account");
            i.q.a.j.r.o.a country = data.getParcelable("_quc_subpage_auto_login_country");
            boolean needAutoLogin = data.getBoolean("_quc_subpage_auto_login");
            if (!TextUtils.isEmpty(autoLoginAccount)) {
                c_3.setPhoneNumber(autoLoginAccount);
            }

            if (country != null) {
                selectedCountry = country;
                countryIso = country.e();
                countryCode = country.a();
                c_3.updateSelectedCountryInfo(country.a(), country.b());
            }

            if (needAutoLogin) {
                if (!TextUtils.isEmpty(autoLoginAccount)) {
                    sendSmsCode();
                }
            }
        } catch (Exception e) {
        }
    }

    public static Bundle a(String account, i.q.a.j.r.o.a country) {
        Bundle bundle = new Bundle();
        bundle.putString("_quc_subpage_auto_login_account", account);
        bundle.putParcelable("_quc_subpage_auto_login_country", country);
        bundle.putBoolean("_quc_subpage_auto_login", true);
        return bundle;
    }
}
