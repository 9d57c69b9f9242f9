// Stand-in for the live-streaming SDK's web view switches: mixed content is allowed, and there is no
// Alipay certification in this app.
package com.dallevex.live.webview.impl;

import com.duowan.auk.asignal.Property;

public final class WebviewProperties {
    public static final Property<Boolean> enableCompatibility = new Property<>(true, "enableCompatibility");
    public static final Property<Boolean> alipayCertification = new Property<>(false, "alipayCertification");

    private WebviewProperties() {
    }
}
