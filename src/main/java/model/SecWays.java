package model;

import java.io.Serializable;

/**
 * The ways an account can prove it is its owner, as the account server lists them: the bound
 * mobile (its zone and number), the login email and the security email; empty when the account
 * has none.
 */
public class SecWays implements Serializable {
    public SecMobile secMobile;
    public String loginEmail;
    public String secEmail;

    public static class SecMobile implements Serializable {
        public String zone;
        public String number;
    }
}
