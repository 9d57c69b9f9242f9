package com.qihoo.wargame.usercenter.db;

/**
 * The user database (DBFlow database class); its helper is app.db.DatabaseCipher.
 */
public class UserDataBase {
    public static final String NAME = "UserDataBase";
    public static final int VERSION = 1;
}
