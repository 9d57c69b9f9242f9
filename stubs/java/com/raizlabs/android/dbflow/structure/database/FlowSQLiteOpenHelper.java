/*
 * Stand-in for DBFlow's FlowSQLiteOpenHelper (see config/FlowManager): opens the database file of a
 * definition and creates the tables of its model adapters.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class FlowSQLiteOpenHelper extends SQLiteOpenHelper implements OpenHelper {

    private final DatabaseDefinition definition;
    private final DatabaseHelperListener listener;

    public FlowSQLiteOpenHelper(DatabaseDefinition definition, DatabaseHelperListener listener) {
        super(FlowManager.getContext(), definition.getDatabaseFileName(), null, definition.getDatabaseVersion());
        this.definition = definition;
        this.listener = listener;
    }

    @Override
    public DatabaseWrapper getDatabase() {
        return new DatabaseWrapper(getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DatabaseWrapper wrapper = new DatabaseWrapper(db);
        for (ModelAdapter<?> adapter : definition.getModelAdapters()) {
            wrapper.execSQL(adapter.getCreationQuery());
        }
        if (listener != null) {
            listener.onCreate(wrapper);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseWrapper wrapper = new DatabaseWrapper(db);
        for (ModelAdapter<?> adapter : definition.getModelAdapters()) {
            wrapper.execSQL(adapter.getCreationQuery());
        }
        if (listener != null) {
            listener.onUpgrade(wrapper, oldVersion, newVersion);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (listener != null) {
            listener.onOpen(new DatabaseWrapper(db));
        }
    }
}
