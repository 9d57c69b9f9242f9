package com.qihoo360.accounts.ui.base.p;

public class BindNewPhonePresenter {
}
