package com.qihoo360.accounts.ui.base.a;

public class CaptchaWebViewActivity {
}
