package com.raizlabs.android.dbflow.structure.database;

/**
 * Stand-in for DBFlow's OpenHelper (library not served): opens a database file.
 */
public interface OpenHelper {
    DatabaseWrapper getDatabase();

    boolean isDatabaseOpen();
}
