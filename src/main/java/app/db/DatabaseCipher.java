package app.db;

import java.util.Arrays;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sqlcipher.SQLCipherOpenHelper;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;

public class DatabaseCipher extends SQLCipherOpenHelper {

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

    /**
     * Both arguments go unchanged to the superclass; this class adds no fields.
     */
    public DatabaseCipher(DatabaseDefinition definition, DatabaseHelperListener helper) {
        super(definition, helper);
    }
}
