package account.ui;

import android.os.Bundle;

/**
 * Base verification view
 * Base interface for verification views, defines common UI components
 */
public interface BaseVerifyView {

    /**
     * Show Captcha verification view
     *
     * @param args Bundle containing necessary parameters
     */
    void showCaptchaView(Bundle args);

    /**
     * Show verification code view
     *
     * @param args Bundle containing necessary parameters
     */
    void showVerifyView(Bundle args);
}
