package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import accounts.ipc.Account;

/**
 * The account input of the login and email pages: an input whose drop-down offers the accounts
 * saved on the device, and the common mail domains once an "@" is typed.
 */
public class QAccountEditText extends AutoCompleteTextView {
    public static final String[] MAIL_DOMAINS = {"qq.com", "163.com", "126.com", "sina.com", "gmail.com",
            "outlook.com"};

    public final List<String> savedAccounts = new ArrayList<String>();
    public boolean rememberAccount;
    /** Whether this input is the login page's (true) or a register page's. */
    public boolean loginStat;

    public QAccountEditText(Context context) {
        this(context, null);
    }

    public QAccountEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public QAccountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setThreshold(1);
        updateSuggestions("");
    }

    public void setHintText(int resId) {
        setHint(resId);
    }

    public void setLoginStatBoolean(boolean loginStat) {
        this.loginStat = loginStat;
    }

    public void clearError() {
        setError(null);
    }

    /** With remember on, the last used account fills the empty input. */
    public void setRememberAccount(boolean rememberAccount) {
        this.rememberAccount = rememberAccount;
        if (rememberAccount && getText().length() == 0 && !savedAccounts.isEmpty()) {
            setText(savedAccounts.get(0));
            setSelection(getText().length());
        }
    }

    public void setSavedAccounts(Account[] accounts) {
        savedAccounts.clear();
        if (accounts != null) {
            for (Account account : accounts) {
                if (account != null && account.getAccount() != null) {
                    savedAccounts.add(account.getAccount());
                }
            }
        }
        updateSuggestions(getText().toString());
        setRememberAccount(rememberAccount);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The domain list follows what is typed before the "@".
        if (text != null && text.toString().indexOf('@') > 0 && savedAccounts != null) {
            updateSuggestions(text.toString());
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    public final void updateSuggestions(String text) {
        List<String> items = new ArrayList<String>(savedAccounts);
        int at = text.indexOf('@');
        if (at > 0) {
            for (String domain : MAIL_DOMAINS) {
                items.add(text.substring(0, at + 1) + domain);
            }
        }
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, items));
    }
}
