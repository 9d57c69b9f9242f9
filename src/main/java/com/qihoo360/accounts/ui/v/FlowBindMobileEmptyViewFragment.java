package com.qihoo360.accounts.ui.v;

public class FlowBindMobileEmptyViewFragment {
}
