/*
 * Binds an email to a signed-in account through one QucRpc call. bind sends the email and its code
 * as params and the account's Q/T as cookies, and calls onStart before the request. On success the
 * listener gets the new Q/T taken from the response cookies; on failure it gets the RPC error and
 * response.
 */
package requester;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds an email to the signed-in account (its Q/T) with the code sent to that email; the account
 * server answers with the account's new Q/T.
 */
public class BindEmailRequester {
    /**
     * API method name passed to QucRpc.request.
     */
    public static final String METHOD = "bindEmail";

    public interface BindListener {
        void onStart();

        void onSuccess(String q, String t);

        void onError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info);
    }

    public static class Builder {
        private final Context context;
        private BindListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(BindListener value) {
            listener = value;
            return this;
        }

        public BindEmailRequester build() {
            // The listener must be set, since bind calls it directly.
            return new BindEmailRequester(context, listener);
        }
    }

    private final Context context;
    private final BindListener listener;

    private BindEmailRequester(Context context, BindListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Needs the Q/T of the signed-in account and the code sent to this same email.
     */
    public void bind(String q, String t, String email, String emailCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("emscode", emailCode);
        Map<String, String> cookies = new HashMap<String, String>();
        cookies.put(CoreConstant.PARAM_Q, q);
        cookies.put(CoreConstant.PARAM_T, t);
        // onStart runs synchronously before the request, so the page can show loading before any
        // answer arrives.
        listener.onStart();
        // Signs the call with the shared ClientAuthKey instance.
        new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // Either value is null if the response cookies lack that key; the caller should
                // store them in place of the old Q/T.
                listener.onSuccess(info.getCookies().get(CoreConstant.PARAM_Q), info.getCookies().get(CoreConstant.PARAM_T));
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                // The raw response is passed on so the page can read more than the code and
                // message.
                listener.onError(errorType, errorCode, errorMessage, info);
            }
        }).request(METHOD, params, cookies);
    }
}
