package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Stand-in for DBFlow's FlowSQLiteOpenHelper (library not served): opens the definition's file
 * with Android's SQLiteOpenHelper and tells the listener when it is made, upgraded or opened.
 */
public class FlowSQLiteOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final DatabaseHelperListener listener;
    private SQLiteDatabase opened;

    public FlowSQLiteOpenHelper(DatabaseDefinition definition, DatabaseHelperListener listener) {
        super(FlowManager.getContext(), definition.getDatabaseFileName(), null, definition.getDatabaseVersion());
        this.listener = listener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        listener.onCreate(new DatabaseWrapper(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DBFlow's helper also runs the database's migrations here, while this stub only passes
        // the versions on to the listener.
        listener.onUpgrade(new DatabaseWrapper(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        opened = db;
        listener.onOpen(new DatabaseWrapper(db));
    }

    @Override
    public DatabaseWrapper getDatabase() {
        return new DatabaseWrapper(getWritableDatabase());
    }

    @Override
    public boolean isDatabaseOpen() {
        return opened != null && opened.isOpen();
    }
}
