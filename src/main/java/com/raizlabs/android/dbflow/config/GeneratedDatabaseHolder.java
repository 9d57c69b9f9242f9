package com.raizlabs.android.dbflow.config;

import com.qihoo.wargame.usercenter.db.UserDataBaseUserDataBase_Database;

/**
 * DBFlow's generated holder of the app's databases; FlowManager.init loads it by name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new UserDataBaseUserDataBase_Database(this);
    }
}
