/*
 * Holds one entry of the country list, built from JSON, from a parcel, or as a group header. The
 * full constructor turns null fields into empty strings and a blank pattern into one that accepts
 * any number of 5 to 15 digits, so its code, pattern and area getters do not return null. The
 * header constructor keeps only the name. Several getters are other names for the same field.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A country or region of the phone-number pages: its name, its calling code ("+86") and the
 * pattern its mobile numbers match. A country with only a name is the header of a group in the
 * country list.
 */
public class Country implements Parcelable {
    /**
     * Optional leading whitespace followed by 5 to 15 digits: "  12345678901" has 11 digits and
     * matches, while "1234" does not.
     */
    public static final String ANY_MOBILE = "\\s*[0-9]{5,15}";

    public final String name;
    public final String countryCode;
    public final String pattern;
    public final String areaCode;
    public final boolean header;

    public Country(String name, String countryCode, String pattern, String areaCode) {
        this.name = name == null ? "" : name;
        this.countryCode = countryCode == null ? "" : countryCode;
        // Here an empty pattern counts as missing too, not only null, unlike the other fields.
        this.pattern = TextUtils.isEmpty(pattern) ? ANY_MOBILE : pattern;
        this.areaCode = areaCode == null ? "" : areaCode;
        this.header = false;
    }

    /** The header of a group. */
    public Country(String groupName) {
        name = groupName;
        countryCode = "";
        pattern = ANY_MOBILE;
        areaCode = "";
        header = true;
    }

    public static Country fromJson(JSONObject json) {
        // optString gives "" for a missing key, so a missing pattern becomes ANY_MOBILE. The area
        // code comes from the "initial" key.
        return new Country(json.optString("name"), json.optString("code"), json.optString("pattern"),
                json.optString("initial"));
    }

    public String getName() {
        return name;
    }

    public String getCountryName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCode() {
        return countryCode;
    }

    public String getPhoneCode() {
        return countryCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getPattern() {
        return pattern;
    }

    public String getMobilePattern() {
        return pattern;
    }

    public String getPhoneRegex() {
        return pattern;
    }

    public boolean isHeader() {
        return header;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(countryCode);
        dest.writeString(pattern);
        dest.writeString(areaCode);
        // The header flag goes last, as 1 or 0. createFromParcel reads the four strings in this
        // same order before reading it.
        dest.writeInt(header ? 1 : 0);
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel source) {
            String name = source.readString();
            String code = source.readString();
            String pattern = source.readString();
            String area = source.readString();
            // A header is rebuilt with the group constructor, which gives it the same empty code
            // and default pattern it was written with. Other entries pass through the full
            // constructor, which again turns nulls into empty strings.
            return source.readInt() == 1 ? new Country(name) : new Country(name, code, pattern, area);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
