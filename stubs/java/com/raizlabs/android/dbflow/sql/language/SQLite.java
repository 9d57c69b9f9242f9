/*
 * Stand-in for DBFlow's SQLite query builder (see config/FlowManager): select, selectCountOf and
 * delete with FROM and WHERE; values are bound as parameters.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public final class SQLite {

    private SQLite() {
    }

    public static Select select() {
        return new Select("SELECT *");
    }

    public static Select selectCountOf() {
        return new Select("SELECT COUNT(*)");
    }

    public static <T> From<T> delete(Class<T> table) {
        return new From<>("DELETE", table);
    }

    public static final class Select {
        private final String head;

        Select(String head) {
            this.head = head;
        }

        public <T> From<T> from(Class<T> table) {
            return new From<>(head, table);
        }
    }

    public static final class From<T> {
        private final String head;
        private final Class<T> table;
        private final OperatorGroup where = OperatorGroup.clause();
        private boolean hasWhere;

        From(String head, Class<T> table) {
            this.head = head;
            this.table = table;
        }

        public From<T> where(SQLOperator... conditions) {
            for (SQLOperator condition : conditions) {
                where.and(condition);
                hasWhere = true;
            }
            return this;
        }

        private ModelAdapter<T> adapter() {
            return FlowManager.getModelAdapter(table);
        }

        private String query(List<String> args) {
            StringBuilder query = new StringBuilder(head).append(" FROM ").append(adapter().getTableName());
            if (hasWhere) {
                query.append(" WHERE ");
                where.appendConditionToQuery(query, args);
            }
            return query.toString();
        }

        private FlowCursor cursor(DatabaseWrapper wrapper) {
            List<String> args = new ArrayList<>();
            String query = query(args);
            return wrapper.rawQuery(query, args.toArray(new String[0]));
        }

        private DatabaseWrapper database() {
            return FlowManager.getDatabaseForTable(table).getWritableDatabase();
        }

        public boolean hasData(DatabaseWrapper wrapper) {
            FlowCursor cursor = cursor(wrapper);
            try {
                return cursor.moveToFirst() && cursor.getLong(0) > 0;
            } finally {
                cursor.close();
            }
        }

        public T querySingle() {
            List<T> list = queryList();
            return list.isEmpty() ? null : list.get(0);
        }

        public List<T> queryList() {
            List<T> list = new ArrayList<>();
            FlowCursor cursor = cursor(database());
            try {
                while (cursor.moveToNext()) {
                    T model = adapter().newInstance();
                    adapter().loadFromCursor(cursor, model);
                    list.add(model);
                }
            } finally {
                cursor.close();
            }
            return list;
        }

        public void execute() {
            List<String> args = new ArrayList<>();
            String query = query(args);
            FlowCursor cursor = database().rawQuery(query, args.toArray(new String[0]));
            try {
                cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }
    }
}
