package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * Stand-in for DBFlow's Operator (library not served): one column compared with one value.
 */
public class Operator<T> implements SQLOperator {
    private final String column;
    private final String operation;
    private final T value;

    Operator(String column, String operation, T value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        if (value == null) {
            query.append(column).append(" IS NULL");
            return;
        }
        // Values go in as ? parameters here, while DBFlow writes them escaped into the SQL text
        // itself.
        query.append(column).append(operation).append('?');
        args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
    }
}
