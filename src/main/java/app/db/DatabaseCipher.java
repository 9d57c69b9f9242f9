package app.db;

import java.util.Arrays;

import wl.f_2;

public class DatabaseCipher extends ul.b_2 {

    @Override
    public String b() {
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
    public DatabaseCipher(com.raizlabs.android.dbflow.config.b_2 definition, f_2 helper) {
        super(definition, helper);
    }
}
