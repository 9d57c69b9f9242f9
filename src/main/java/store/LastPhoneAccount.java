package store;

import model.Country;

/** A phone account last used to sign in: the number and its country. */
public class LastPhoneAccount {
    public final String phone;
    public final Country country;

    public LastPhoneAccount(String phone, Country country) {
        this.phone = phone;
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public Country getCountry() {
        return country;
    }
}
