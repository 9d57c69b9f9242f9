/* Stand-in for DBFlow's IProperty (see config/FlowManager). */
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    String getColumnName();
}
