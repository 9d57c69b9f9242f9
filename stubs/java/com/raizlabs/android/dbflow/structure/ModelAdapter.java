package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Stand-in for DBFlow's ModelAdapter (library not served): maps one model class to its table.
 * A subclass gives the table's SQL and binds and reads the columns; this class saves, inserts,
 * updates and checks rows with it. Made with its database definition, it adds itself
 * there, which creates its table.
 */
public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
        // In DBFlow the generated database class adds its adapters, while here each adapter adds
        // itself.
        databaseDefinition.addModelAdapter(this);
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract void bindToInsertValues(DatabaseStatement statement, T model, int start);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract T newInstance();

    public abstract String getDeleteStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public boolean exists(T model) {
        return exists(model, databaseDefinition.getWritableDatabase());
    }

    public boolean save(T model) {
        return exists(model) ? update(model) : insert(model) != -1;
    }

    public long insert(T model) {
        DatabaseStatement statement = databaseDefinition.getWritableDatabase().compileStatement(getCompiledStatementQuery());
        try {
            bindToInsertValues(statement, model, 0);
            // DBFlow then writes the new auto-increment id back to the model and notifies model
            // listeners, and this stub does neither.
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    public boolean update(T model) {
        DatabaseStatement statement = databaseDefinition.getWritableDatabase().compileStatement(getUpdateStatementQuery());
        try {
            bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }
}
