/* Stand-in for DBFlow's SQLOperator (see config/FlowManager): one SQL condition with its bound values. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
