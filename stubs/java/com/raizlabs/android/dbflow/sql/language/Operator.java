/* Stand-in for DBFlow's Operator (see config/FlowManager): column = value, the value bound as a parameter. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {

    private final String columnName;
    private final T value;

    public Operator(String columnName, T value) {
        this.columnName = columnName;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        if (value == null) {
            query.append('`').append(columnName).append("` IS NULL");
        } else {
            query.append('`').append(columnName).append("`=?");
            args.add(String.valueOf(value));
        }
    }
}
