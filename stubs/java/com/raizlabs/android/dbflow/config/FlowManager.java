/*
 * Stand-in for DBFlow 4.2.4 (com.raizlabs.android.dbflow, served only by JitPack): the members the
 * app calls, over Android's own SQLite. The app's generated GeneratedDatabaseHolder names its
 * databases and model adapters, as with the real library.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlowManager {

    private static FlowConfig config;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig flowConfig) {
        config = flowConfig;
        holder = new DatabaseHolder();
        try {
            holder = (DatabaseHolder) Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The app holds no GeneratedDatabaseHolder", e);
        }
        for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
            definition.applyConfig(flowConfig.getDatabaseConfigs().get(definition.getAssociatedDatabaseClassFile()));
        }
    }

    public static Context getContext() {
        if (config == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return config.getContext();
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        checkInit();
        DatabaseDefinition definition = holder.getDatabase(databaseClass);
        if (definition == null) {
            throw new IllegalArgumentException("No database " + databaseClass.getName());
        }
        return definition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        checkInit();
        DatabaseDefinition definition = holder.getDatabaseForTable(table);
        if (definition == null) {
            throw new IllegalArgumentException("No table " + table.getName());
        }
        return definition;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    private static void checkInit() {
        if (holder == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
    }
}
