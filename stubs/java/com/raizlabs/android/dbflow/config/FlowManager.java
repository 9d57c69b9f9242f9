package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow's FlowManager (library not served): opens the configured databases through
 * Android's SQLite and finds a database, or the adapter of a table, by class.
 */
public final class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> DATABASES = new LinkedHashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        context = config.context;
        // Only classes given here through a DatabaseConfig become known, while DBFlow also
        // registers every @Database class from its generated holder, with or without a config.
        for (DatabaseConfig databaseConfig : config.databaseConfigs) {
            DATABASES.put(databaseConfig.databaseClass, new DatabaseDefinition(databaseConfig));
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init() was not called");
        }
        return context;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = DATABASES.get(databaseClass);
        if (definition == null) {
            throw new IllegalStateException("Database " + databaseClass.getName() + " is not configured");
        }
        return definition;
    }

    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        for (DatabaseDefinition definition : DATABASES.values()) {
            ModelAdapter<T> adapter = definition.getModelAdapterForTable(table);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new IllegalStateException("No model adapter for " + table.getName());
    }
}
