package abtest;

import android.net.Uri;

/**
 * The content provider settings of the last AnalyticsSdk.init.
 */
public class ProviderConfig {
    public Uri uri;
    public String authority;
    public boolean multiProcess;
    public boolean integrateMode;
}
