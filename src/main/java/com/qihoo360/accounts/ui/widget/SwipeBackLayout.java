package com.qihoo360.accounts.ui.widget;

public interface SwipeBackLayout {
}
