/*
 * Describes one A/B test assignment: the test, its plan and index, the metric names, the variable
 * bundle and whether the user joined. It can be parcelled across processes or dumped as JSON. The
 * Parcel constructor must read in the same order that writeToParcel writes: two strings, an int,
 * two strings, a bundle, a string array, then a byte.
 */
package abtest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestInfo implements Parcelable {
    public String testName;
    public String planName;
    public String testId;
    public String planId;
    public int planIndex;
    public String[] metrics;
    public Bundle vars;
    public boolean joinTest = false;

    public TestInfo(Parcel in) {
        testName = in.readString();
        planName = in.readString();
        planIndex = in.readInt();
        testId = in.readString();
        planId = in.readString();
        vars = in.readBundle();
        metrics = in.createStringArray();
        // The byte is read as true for any nonzero value.
        joinTest = in.readByte() != 0;
    }

    public static final Creator<TestInfo> CREATOR = new Creator<TestInfo>() {
        @Override
        public TestInfo createFromParcel(Parcel in) {
            return new TestInfo(in);
        }

        @Override
        public TestInfo[] newArray(int size) {
            return new TestInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Errors are logged, not thrown, so a failure can leave the parcel partly written.
        try {
            dest.writeString(testName);
            dest.writeString(planName);
            dest.writeInt(planIndex);
            dest.writeString(testId);
            dest.writeString(planId);
            dest.writeBundle(vars);
            dest.writeStringArray(metrics);
            dest.writeByte(joinTest ? (byte) 1 : 0);
        } catch (Throwable e) {
            Logger.error("writeToParcel", e);
        }
    }

    public TestInfo() {

    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("testId", testId);
        json.putOpt("planId", planId);
        json.putOpt("testName", testName);
        json.putOpt("planName", planName);
        json.putOpt("planIndex", planIndex);
        // The JSON key is isJoinTest, although the field is named joinTest.
        json.putOpt("isJoinTest", joinTest);
        // Null metrics leave out the "metric" key entirely, while an empty array writes [].
        if (metrics != null) {
            JSONArray array = new JSONArray();
            for (String metric : metrics) {
                array.put(metric);
            }
            json.putOpt("metric", array);
        }
        json.putOpt("vars", BundleJson.toJson(vars));
        return json;
    }

    @Override
    public String toString() {
        try {
            final JSONObject json = toJson();
            // Indented by two spaces for readable log output.
            return json.toString(2);
        } catch (Throwable t) {
            Logger.error("error dump testinfo.", t);
        }
        // Returns null when the dump fails, so callers that log the result must handle null.
        return null;
    }
}
