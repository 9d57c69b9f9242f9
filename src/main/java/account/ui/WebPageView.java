package account.ui;

import android.webkit.WebView;

/**
 * Interface for web page UI operations
 */
public interface WebPageView {

    void onPageDestroyed();

    void onPageStarted();

    void onPageFinished();

    /**
     * Called when the title is updated
     *
     * @param title The updated page title
     */
    void onUpdateTitle(String title);

    /**
     * Exposes the WebView itself, so callers can load pages and configure it directly.
     */
    WebView getWebView();
}
