package com.raizlabs.android.dbflow.structure.database;

/**
 * Stand-in for DBFlow's DatabaseHelperListener (library not served): told when the database file
 * is opened, made or upgraded.
 */
public interface DatabaseHelperListener {
    void onOpen(DatabaseWrapper database);

    void onCreate(DatabaseWrapper database);

    void onUpgrade(DatabaseWrapper database, int oldVersion, int newVersion);
}
