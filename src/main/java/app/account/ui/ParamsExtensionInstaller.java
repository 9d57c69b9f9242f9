/*
 * Installs a params extension into the shared client auth key. For each action it returns a map
 * holding a ui_ver entry plus every entry of the given Bundle.
 */
package app.account.ui;

import android.os.Bundle;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.IParamsExtension;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义重载拓展参数的参数拓展
 */
public class ParamsExtensionInstaller {
    public static void install(Bundle params) {
        ClientAuthKey key = ClientAuthKey.getInstance();
        IParamsExtension extension = key.getParamsExtension();
        // Installs only when no extension is set yet, so the delegate passed in is null and the
        // map starts empty.
        if (extension == null) {
            key.setParamsExtension(new BundleParamsExtension(extension, params));
        }
    }

    public static class BundleParamsExtension implements IParamsExtension {
        public IParamsExtension delegate;

        public Bundle extras;

        public BundleParamsExtension(IParamsExtension de, Bundle params) {
            delegate = de;
            extras = params;
        }

        @Override
        public Map<String, String> getExtensions(String action) {
            Map<String, String> ret = null;
            if (delegate != null) {
                ret = delegate.getExtensions(action);
            }
            if (ret == null) {
                ret = new HashMap<>();
            }

            // Bundle entries are put after ui_ver, so a bundle key named ui_ver replaces it.
            // getString on a non-string value returns null instead of throwing, so such keys map
            // to null.
            ret.put("ui_ver", "4.4.6.1-alert-ui");
            if (extras != null) {
                for (String key : extras.keySet()) {
                    try {
                        ret.put(key, extras.getString(key));
                    } catch (Exception e) {
                        // skip invalid parameters.
                    }
                }
            }

            return ret;
        }
    }
}
