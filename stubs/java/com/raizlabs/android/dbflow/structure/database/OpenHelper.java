/* Stand-in for DBFlow's OpenHelper (see config/FlowManager). */
package com.raizlabs.android.dbflow.structure.database;

public interface OpenHelper {
    DatabaseWrapper getDatabase();
}
