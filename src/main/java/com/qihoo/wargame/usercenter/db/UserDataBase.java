package com.qihoo.wargame.usercenter.db;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * The user database (DBFlow database class); its helper is app.db.DatabaseCipher.
 */
@Database(name = UserDataBase.NAME, version = UserDataBase.VERSION)
public class UserDataBase {
    public static final String NAME = "UserDataBase";
    public static final int VERSION = 1;
}
