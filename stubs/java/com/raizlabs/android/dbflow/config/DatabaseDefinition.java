package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow's DatabaseDefinition (library not served): one database, its file name and
 * version (from the class's @Database, else its simple name and 1), its open helper and the model
 * adapters of its tables. It creates each adapter's table when the file is made, and at once for
 * an adapter added to an open database.
 */
public class DatabaseDefinition implements DatabaseHelperListener {
    private final String name;
    private final int version;
    private final Map<Class<?>, ModelAdapter<?>> adapters = new LinkedHashMap<>();
    private OpenHelper helper;

    DatabaseDefinition(DatabaseConfig config) {
        Database annotation = config.databaseClass.getAnnotation(Database.class);
        name = annotation != null && !annotation.name().isEmpty() ? annotation.name() : config.databaseClass.getSimpleName();
        version = annotation != null ? annotation.version() : 1;
        helper = config.openHelperCreator != null
                ? config.openHelperCreator.createHelper(this, this)
                : new FlowSQLiteOpenHelper(this, this);
    }

    public String getDatabaseFileName() {
        return name + ".db";
    }

    public int getDatabaseVersion() {
        return version;
    }

    public DatabaseWrapper getWritableDatabase() {
        return helper.getDatabase();
    }

    public synchronized void addModelAdapter(ModelAdapter<?> adapter) {
        adapters.put(adapter.getModelClass(), adapter);
        if (helper.isDatabaseOpen()) {
            helper.getDatabase().execSQL(adapter.getCreationQuery());
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return (ModelAdapter<T>) adapters.get(table);
    }

    @Override
    public synchronized void onCreate(DatabaseWrapper database) {
        for (ModelAdapter<?> adapter : adapters.values()) {
            database.execSQL(adapter.getCreationQuery());
        }
    }

    @Override
    public void onOpen(DatabaseWrapper database) {
    }

    @Override
    public void onUpgrade(DatabaseWrapper database, int oldVersion, int newVersion) {
        onCreate(database);
    }
}
