package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's query builder (library not served): SELECT ... FROM a model's table,
 * WHERE conditions with their values as parameters, read through the table's ModelAdapter.
 */
public final class SQLite {

    private SQLite() {
    }

    public static Select select(IProperty... properties) {
        return new Select(properties);
    }

    public static <T> Operator<T> operator(String column, String operation, T value) {
        return new Operator<>(column, operation, value);
    }

    public static final class Select {
        private final IProperty[] properties;

        Select(IProperty[] properties) {
            this.properties = properties;
        }

        public <T> From<T> from(Class<T> table) {
            return new From<>(this, table);
        }

        String columns() {
            if (properties == null || properties.length == 0) {
                return "*";
            }
            StringBuilder columns = new StringBuilder();
            for (IProperty property : properties) {
                if (columns.length() > 0) {
                    columns.append(',');
                }
                columns.append('`').append(property.getColumnName()).append('`');
            }
            return columns.toString();
        }
    }

    public static final class From<T> {
        private final Select select;
        private final Class<T> table;

        From(Select select, Class<T> table) {
            this.select = select;
            this.table = table;
        }

        public Where<T> where(SQLOperator... conditions) {
            return new Where<>(this, conditions);
        }
    }

    public static final class Where<T> {
        private final From<T> from;
        private final SQLOperator[] conditions;

        Where(From<T> from, SQLOperator[] conditions) {
            this.from = from;
            this.conditions = conditions;
        }

        /**
         * Condition values reach SQLite as bound selection args; DBFlow writes them into the SQL
         * text and runs the query with no args.
         */
        private FlowCursor query(DatabaseWrapper database, ModelAdapter<T> adapter, String limit) {
            StringBuilder sql = new StringBuilder("SELECT ").append(from.select.columns()).append(" FROM ").append(adapter.getTableName());
            List<String> args = new ArrayList<>();
            for (int i = 0; i < conditions.length; i++) {
                sql.append(i == 0 ? " WHERE " : " AND ");
                conditions[i].appendConditionToQuery(sql, args);
            }
            sql.append(limit);
            return database.rawQuery(sql.toString(), args.toArray(new String[0]));
        }

        private ModelAdapter<T> adapter() {
            return FlowManager.getModelAdapter(from.table);
        }

        public boolean hasData(DatabaseWrapper database) {
            try (FlowCursor cursor = query(database, adapter(), " LIMIT 1")) {
                return cursor.moveToFirst();
            }
        }

        public T querySingle() {
            ModelAdapter<T> adapter = adapter();
            try (FlowCursor cursor = query(adapter.getDatabaseDefinition().getWritableDatabase(), adapter, " LIMIT 1")) {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                return model;
            }
        }
    }
}
