package com.qihoo.wargame.usercenter.db;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

import app.db.UserItemModelAdapter;

/**
 * DBFlow's generated definition of UserDataBase: its name, version and tables.
 */
public final class UserDataBaseUserDataBase_Database extends DatabaseDefinition {

    public UserDataBaseUserDataBase_Database(DatabaseHolder holder) {
        addModelAdapter(new UserItemModelAdapter(this), holder);
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return UserDataBase.class;
    }

    @Override
    public String getDatabaseName() {
        return UserDataBase.NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return UserDataBase.VERSION;
    }
}
