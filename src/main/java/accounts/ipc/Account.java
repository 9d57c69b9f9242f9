/*
 * Holds one account record that is passed between processes as a Parcelable and converted to and
 * from JSON. The field and JSON constructors both go through init, which rejects an empty qid,
 * query or type and leaves extras non-null. The copy and Parcel constructors set the fields
 * directly. Identity rests on qid alone, and equals, hashCode and differsFrom all use it. Extra
 * attributes live in the extras Bundle as strings and are read through getExtraString, which the
 * named getters and getLoginType build on.
 */
package accounts.ipc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Account implements Parcelable {
    public String account;
    public String qid;
    public String query;
    public String type;
    public boolean enabled;
    /**
     * After init this is never null, but the Parcel and copy constructors store whatever they
     * receive.
     */
    public Bundle extras;

    /**
     * Used by the Binder stubs in this package, through createFromParcel and createTypedArray, to
     * rebuild accounts from a parcel.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    public Account(String account, String qid, String query, String type, boolean enabled, Bundle bundle) {
        this.init(account, qid, query, type, enabled, bundle);
    }

    public Account(JSONObject json) {
        if(json == null) {
            throw new IllegalArgumentException("Invalid parameters - JSONObject is null!");
        } else {
            // optString returns an empty string for a missing key, so a JSON object lacking qid, q
            // or t makes init throw; enabled is always false because the JSON form does not carry
            // it.
            String qid = json.optString("qid");
            String q = json.optString("q");
            String type = json.optString("t");
            String account = json.optString("account");
            // A missing or non-object accountdata entry gives null here, and jsonToBundle turns
            // that into an empty Bundle.
            this.init(account, qid, q, type, false, this.jsonToBundle(json.optJSONObject("accountdata")));
        }
    }

    public Account(Account acc) {
        if(acc == null) {
            throw new IllegalArgumentException("Invalid parameters - account is null!");
        } else if(TextUtils.isEmpty(acc.qid) || TextUtils.isEmpty(acc.query) || TextUtils.isEmpty(acc.type)) {
            throw new IllegalArgumentException("Invalid parameters - account\'s qid, q, t cannot be null!");
        } else {
            this.account = acc.account;
            this.qid = acc.qid;
            this.query = acc.query;
            this.type = acc.type;
            this.enabled = acc.enabled;
            // Shares the same Bundle instance as acc, so a change to extras through either object
            // is seen by both.
            this.extras = acc.extras;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and does no validation, so
     * the required fields may come back null or empty.
     */
    public Account(Parcel source) {
        this.account = source.readString();
        this.qid = source.readString();
        this.query = source.readString();
        this.type = source.readString();
        this.enabled = source.readByte() != 0;
        this.extras = source.readBundle();
    }

    public String getAccount() {
        return this.account;
    }

    public String getExtraString(String key) {
        // Gives null both when extras is absent and when the key is missing.
        return this.extras != null?this.extras.getString(key):null;
    }

    public String getAvatarUrl() {
        return this.getExtraString("key_avatorurl");
    }

    public String getPlatform() {
        return this.getExtraString("key_plantform");
    }

    public String getMobile() {
        return this.getExtraString("key_mobile");
    }

    @Deprecated
    public String getSecMobile() {
        return this.getExtraString("key_secmobile");
    }

    /**
     * Checks the account string against the extras in a fixed order: secmobile gives 1, loginemail
     * 2, username 3, and no match gives -1. For example, an account equal to key_loginemail but
     * not to key_secmobile returns 2. The account field must be non-null, since equals is called
     * on it.
     */
    public int getLoginType() {
        if(this.account.equals(this.getSecMobile())) {
            return 1;
        } else if(this.account.equals(this.getExtraString("key_loginemail"))) {
            return 2;
        } else {
            return this.account.equals(this.getExtraString("key_username"))?3:-1;
        }
    }

    public final void init(String account, String qid, String query, String type, boolean enabled, Bundle bundle) {
        this.account = account;
        this.qid = qid;
        this.query = query;
        this.type = type;
        this.enabled = enabled;
        // The fields are already assigned when this check fails, but the exception still ends the
        // constructor that called init.
        if(!TextUtils.isEmpty(qid) && !TextUtils.isEmpty(query) && !TextUtils.isEmpty(type)) {
            if(bundle != null) {
                this.extras = bundle;
            } else {
                // An absent bundle is replaced with an empty one, so extras reads after init never
                // meet null.
                this.extras = new Bundle();
            }

        } else {
            throw new IllegalArgumentException("Invalid parameters!");
        }
    }

    /**
     * Stricter than init, because it also requires a non-empty account string.
     */
    public final boolean hasRequiredFields() {
        if(TextUtils.isEmpty(this.qid)) {
            return false;
        } else if(TextUtils.isEmpty(this.query)) {
            return false;
        } else if(TextUtils.isEmpty(this.type)) {
            return false;
        } else {
            return !TextUtils.isEmpty(this.account);
        }
    }

    /**
     * Returns true only when both accounts have all required fields and share a qid but differ in
     * query, type or string form. A null or incomplete account on either side gives false.
     */
    public final boolean differsFrom(Account other) {
        if(other == null) {
            return false;
        } else if(!other.hasRequiredFields()) {
            return false;
        } else if(!this.hasRequiredFields()) {
            return false;
        } else if(other.equals(this)) {
            return !this.query.equals(other.query) || !this.type.equals(other.type) || !this.toString().equals(other.toString());
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof Account)) {
            return false;
        } else {
            Account otherAccount = (Account)other;
            // qid must be non-null here. Two accounts are equal whenever their qid strings match,
            // whatever their other fields hold.
            return this.qid.equals(otherAccount.qid);
        }
    }

    @Override
    public int hashCode() {
        byte result = 17;
        // This is 31 × 17 + qid.hashCode(), which is 527 plus the qid hash, so equal qids give
        // equal hashes, as equals requires.
        return 31 * result + this.qid.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.account);
        dest.writeString(this.qid);
        dest.writeString(this.query);
        dest.writeString(this.type);
        // Stored as one byte, 1 or 0, which the Parcel constructor turns back into a boolean by
        // testing for non-zero.
        dest.writeByte((byte)(this.enabled?1:0));
        dest.writeBundle(this.extras);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("qid", this.qid);
            json.put("q", this.query);
            json.put("t", this.type);
            json.put("account", this.account);
            // bundleToJson may throw JSONException. The catch below swallows any Throwable, so the
            // caller gets whatever keys were put before the failure.
            JSONObject e = this.bundleToJson(this.extras);
            json.put("accountdata", e);
        } catch (Throwable ignored) {
        }

        return json;
    }

    /**
     * Every value is stored as a string through optString, so a JSON number 5 becomes "5". A null
     * object or a null key iterator yields an empty Bundle.
     */
    public final Bundle jsonToBundle(JSONObject jsonObj) {
        Bundle result = new Bundle();
        if(jsonObj == null) {
            return result;
        } else {
            Iterator keysItr = jsonObj.keys();
            if(keysItr == null) {
                return result;
            } else {
                while(keysItr.hasNext()) {
                    String key = (String)keysItr.next();
                    result.putString(key, jsonObj.optString(key));
                }

                return result;
            }
        }
    }

    public final JSONObject bundleToJson(Bundle bundle) throws JSONException {
        JSONObject result = new JSONObject();
        if(bundle == null) {
            return result;
        } else {
            Set keySet = bundle.keySet();
            Iterator keys = keySet.iterator();

            while(keys.hasNext()) {
                String key = (String)keys.next();
                // getString gives null for a non-String entry, and JSONObject.put with a null
                // value removes the key, so only string extras appear in the result.
                result.put(key, bundle.getString(key));
            }

            return result;
        }
    }
}
