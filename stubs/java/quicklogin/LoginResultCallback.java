/*
 * Stand-in for the China Mobile one-tap sign-in SDK's result listener: each answer is one JSON
 * object.
 */
package quicklogin;

import org.json.JSONObject;

public interface LoginResultCallback {
    void onResult(JSONObject jsonObject);
}
