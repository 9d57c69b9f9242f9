package com.qihoo.wargame.bean.market;

import androidx.annotation.Keep;

/**
 * The pay data of a created order for each channel: Alipay (MOBILE_ZFB) sends it as a string,
 * WeChat (MOBILE_WEIXIN) as an object.
 */
@Keep
public class PayChannelInfo {
    public Channel MOBILE_ZFB;
    public Channel MOBILE_WEIXIN;

    public Channel getMOBILE_ZFB() {
        return MOBILE_ZFB;
    }

    public Channel getMOBILE_WEIXIN() {
        return MOBILE_WEIXIN;
    }

    @Keep
    public static class Channel {
        public Url url;

        public Url getUrl() {
            return url;
        }
    }

    @Keep
    public static class Url {
        public Msg msg;

        public Msg getMsg() {
            return msg;
        }
    }

    @Keep
    public static class Msg {
        public Object paydata;

        public Object getPaydata() {
            return paydata;
        }
    }
}
