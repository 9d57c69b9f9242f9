/*
 * Holds the account server's answer about a silent account and passes it between Android
 * components as a Parcelable. from fills the fields from a JSON answer body. The Parcel
 * constructor and writeToParcel move the same eight fields in one fixed order, so the two must
 * change together.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The account server's answer about a silent account (one made for a number without the user's
 * knowledge): its status and the account's details, shown on the silent-account page.
 */
public class LoginError implements Parcelable {
    public String showStatus;
    public int errorCode;
    public String silentId;
    public String userId;
    public String nickname;
    public String avatarUrl;
    public String regTime;
    public String realNameStatus;

    public LoginError() {
    }

    /**
     * Reads errno from the top level and every other field from the "data" object, or from the top
     * level when there is no data object. A body that is not valid JSON is swallowed and leaves
     * the fields as they were. showStatus stays null when absent, while the other strings get
     * optString's empty-string default.
     */
    public void from(String body) {
        try {
            JSONObject json = new JSONObject(body);
            errorCode = json.optInt("errno");
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                data = json;
            }
            showStatus = data.optString("showStatus", null);
            silentId = data.optString("silentId");
            userId = data.optString("qid");
            nickname = data.optString("nickname");
            avatarUrl = data.optString("head_pic");
            regTime = data.optString("regTime");
            realNameStatus = data.optString("realNameStatus");
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to one must be added to the
     * other at the same place, or every later field is read shifted.
     */
    protected LoginError(Parcel in) {
        showStatus = in.readString();
        errorCode = in.readInt();
        silentId = in.readString();
        userId = in.readString();
        nickname = in.readString();
        avatarUrl = in.readString();
        regTime = in.readString();
        realNameStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(showStatus);
        dest.writeInt(errorCode);
        dest.writeString(silentId);
        dest.writeString(userId);
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
        dest.writeString(regTime);
        dest.writeString(realNameStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginError> CREATOR = new Creator<LoginError>() {
        @Override
        public LoginError createFromParcel(Parcel in) {
            return new LoginError(in);
        }

        @Override
        public LoginError[] newArray(int size) {
            return new LoginError[size];
        }
    };
}
