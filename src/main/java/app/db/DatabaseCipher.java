/*
 * Extends DBFlow's SQLCipher open helper: getCipherSecret builds its secret from a fixed 32-byte
 * array converted to a String, and the constructor passes the database definition and listener
 * unchanged to the parent helper.
 */
package app.db;

import java.util.Arrays;

import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;

public class DatabaseCipher extends com.raizlabs.android.dbflow.sqlcipher.SQLCipherOpenHelper {

    @Override
    public String getCipherSecret() {
        try {
            byte[] seed = new byte[32];
            Arrays.fill(seed, (byte) 0);
            return new String(seed);
        } catch (Throwable t) {
            return "";
        }
    }

    public DatabaseCipher(com.raizlabs.android.dbflow.config.DatabaseDefinition definition, DatabaseHelperListener helper) {
        super(definition, helper);
    }
}
