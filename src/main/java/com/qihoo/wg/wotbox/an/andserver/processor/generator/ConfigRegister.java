/*
 * Hands the app's web configuration to AndServer. LocalHttpConfigurer fills a Delegate, whose
 * websites are added as adapters and whose multipart settings are set on the register. Anything
 * the configurer leaves unset, a null website list or a null multipart, is skipped, and the
 * register is given nothing for it.
 */
package com.qihoo.wg.wotbox.an.andserver.processor.generator;

import android.content.Context;

import com.yanzhenjie.andserver.framework.config.Delegate;
import com.yanzhenjie.andserver.framework.config.Multipart;
import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.Website;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.List;

import localhttp.LocalHttpConfigurer;

/**
 * AndServer's generated register of the app's web config (the asset
 * "com.qihoo.wg.wotbox.an.andserver" names this package): LocalHttpConfigurer's websites and
 * upload limits go to the server.
 */
public final class ConfigRegister implements OnRegister {

    @Override
    public void onRegister(Context context, String group, Register register) {
        WebConfig config = new LocalHttpConfigurer();
        Delegate delegate = Delegate.newInstance();
        // The configurer writes into the delegate here, so this must run before the delegate is
        // read below.
        config.onConfig(context, delegate);
        List<Website> websites = delegate.getWebsites();
        if (websites != null) {
            for (Website website : websites) {
                register.addAdapter(website);
            }
        }
        Multipart multipart = delegate.getMultipart();
        if (multipart != null) {
            register.setMultipart(multipart);
        }
    }
}
