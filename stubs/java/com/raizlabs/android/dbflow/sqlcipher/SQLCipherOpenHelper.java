package com.raizlabs.android.dbflow.sqlcipher;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;

/**
 * Stand-in for DBFlow's SQLCipher open helper (library and SQLCipher not served): it opens the
 * database with Android's own SQLite, so the file is not encrypted and the secret a subclass
 * gives is not used.
 */
public abstract class SQLCipherOpenHelper extends FlowSQLiteOpenHelper {
    public SQLCipherOpenHelper(DatabaseDefinition definition, DatabaseHelperListener listener) {
        super(definition, listener);
    }

    protected abstract String getCipherSecret();
}
