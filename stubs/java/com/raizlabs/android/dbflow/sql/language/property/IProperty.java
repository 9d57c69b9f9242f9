package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Stand-in for DBFlow's IProperty (library not served): a column of a table.
 */
public interface IProperty {
    String getColumnName();
}
