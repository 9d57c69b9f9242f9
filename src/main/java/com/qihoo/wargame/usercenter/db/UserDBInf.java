/*
 * All access goes through db(), which creates one shared SQLiteOpenHelper on first use and returns
 * its writable database. querySdkUser, createOrUpdateSdkUserTable and deleteSdkUserTable read,
 * upsert and clear the sdk_user table. Rows are keyed by qid: storing the same user again replaces
 * the row, while a different qid adds one.
 */
package com.qihoo.wargame.usercenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import base.AppContextHolder;
import certification.SdkUserEntity;

/**
 * The signed-in user of the account SDK, kept in one table of the app's database so the session
 * survives a restart.
 */
public final class UserDBInf {
    private static final String TABLE = "sdk_user";
    private static Helper helper;

    private UserDBInf() {
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Database file name and schema version 1; onCreate builds the table the first time
            // the file is opened.
            super(context, "usercenter.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (qid TEXT PRIMARY KEY, sec_phone_number TEXT, qt_cookie TEXT,"
                    + " q TEXT, t TEXT, account TEXT, platform TEXT, platform_url TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * synchronized so two threads calling first at the same time can't create two helpers; the
     * long-lived static helper keeps only the application context.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(AppContextHolder.getContext().getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /** The stored user, or null when none is stored. */
    public static SdkUserEntity querySdkUser() {
        // Limit "1" with no ordering returns one row when several qids are stored, whichever
        // SQLite yields first; try-with-resources closes the cursor on every path.
        try (Cursor cursor = db().query(TABLE, null, null, null, null, null, null, "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SdkUserEntity user = new SdkUserEntity();
            user.qid = cursor.getString(cursor.getColumnIndexOrThrow("qid"));
            user.secPhoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("sec_phone_number"));
            user.qtCookie = cursor.getString(cursor.getColumnIndexOrThrow("qt_cookie"));
            user.qToken = cursor.getString(cursor.getColumnIndexOrThrow("q"));
            user.tToken = cursor.getString(cursor.getColumnIndexOrThrow("t"));
            user.account = cursor.getString(cursor.getColumnIndexOrThrow("account"));
            user.platform = cursor.getString(cursor.getColumnIndexOrThrow("platform"));
            user.platformUrl = cursor.getString(cursor.getColumnIndexOrThrow("platform_url"));
            return user;
        }
    }

    /** Writes the user, replacing a stored row of the same qid. */
    public static void createOrUpdateSdkUserTable(SdkUserEntity user) {
        // qid is the primary key, so a user without one is not written.
        if (user == null || user.qid == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("qid", user.qid);
        values.put("sec_phone_number", user.secPhoneNumber);
        values.put("qt_cookie", user.qtCookie);
        values.put("q", user.qToken);
        values.put("t", user.tToken);
        values.put("account", user.account);
        values.put("platform", user.platform);
        values.put("platform_url", user.platformUrl);
        // CONFLICT_REPLACE removes the row with the same qid and inserts the new values, so every
        // column is overwritten, with null where a field is null.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteSdkUserTable() {
        db().delete(TABLE, null, null);
    }
}
