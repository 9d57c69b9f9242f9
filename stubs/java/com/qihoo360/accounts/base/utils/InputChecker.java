package com.qihoo360.accounts.base.utils;

import java.util.regex.Pattern;

/** Stand-in for the account SDK's base utilities, which can't be had: input checks. */
public final class InputChecker {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private InputChecker() {
    }

    /** 0 for a valid email address, 1 for an empty one, 2 for a malformed one. */
    public static int isEmailValid(String email) {
        if (email == null || email.isEmpty()) {
            return 1;
        }
        return EMAIL.matcher(email).matches() ? 0 : 2;
    }
}
