/*
 * Bridges a web page's "sendWupRequest" call to a network request and back. call reads a Base64
 * packet string and an optional userInfo from the page's parameter map, decodes the string into a
 * UniPacket and runs it as a WupRequest. On success the raw response packet is posted with
 * ArkUtils.send as a WupResp carrying the same userInfo, which WupTransmit.onWupResp takes and
 * forwards to the page. The request packet passes through unchanged in both directions, so the
 * page builds the request bytes and parses the reply bytes itself.
 */
package com.duowan.live.common.webview.jssdk.callhandler;

import android.content.Context;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.duowan.auk.ArkUtils;
import com.duowan.auk.util.L;
import com.duowan.jce.wup.UniPacket;
import com.duowan.live.common.webview.jssdk.callhandler.base.HandlerBase;
import com.duowan.live.one.util.LUtil;
import com.dallevex.mtp.hyns.NS;
import com.dallevex.mtp.hyns.api.NSLaunchApi;

import java.util.Map;

public class SendWupRequest extends HandlerBase {
    private static final String TAG = "SendWupRequest";
    private static final String PARAM_KEY_PACKET = "unitPacket";
    public static final String PARAM_KEY_USER_INFO = "userInfo";

    @Override
    public Object call(Object param, Context context) {
        if (param instanceof Map) {

            Map params = (Map) param;

            Object objUserInfo = params.get(PARAM_KEY_USER_INFO);
            // A missing userInfo becomes an empty string, so every WupResp from this handler
            // carries a non-null userInfo the page can match its reply against.
            if (objUserInfo == null) {
                objUserInfo = "";
            }

            // A missing or non-string "unitPacket" entry makes this line throw, so the request is
            // never sent.
            byte[] packet = Base64.decode(((String) params.get(PARAM_KEY_PACKET)).getBytes(), Base64.DEFAULT);

            UniPacket reqPack = new UniPacket();
            reqPack.decode(packet);
            (new WupRequest(reqPack, objUserInfo)).execute();
        }
        // Always null: the reply reaches the page later through the WupResp event, not through
        // this return value.
        return null;
    }

    @Override
    public String getFuncName() {
        return "sendWupRequest";
    }

    public static class WupResp {
        public final byte[] data;
        public final Object userInfo;

        public WupResp(byte[] data, Object userInfo) {
            this.data = data;
            this.userInfo = userInfo;
        }
    }

    /**
     * Sends the page's UniPacket as it is and hands back the response packet untouched, since both
     * conversion hooks return their argument.
     */
    public static class WupRequest extends UniPacketFunction<UniPacket, UniPacket> {
        public String placeholder = null;
        public String funcName = null;
        public String servantName = null;
        public Object userInfo = null;

        public WupRequest(UniPacket reqPack, Object userInfo) {
            super(reqPack);
            // With a null argument the field keeps its null default.
            if (userInfo != null) {
                this.userInfo = userInfo;
            }
        }

        @Override
        public void onResponse(UniPacket rspPack, boolean isFromCache) {
            // Only successful replies are re-encoded and posted; the servant and function names
            // logged here are set only once getServantName and getFuncName have been called.
            byte[] packet = rspPack.encode();
            ArkUtils.send(new WupResp(packet, userInfo));
            LUtil.info(TAG, "[h5]wup request %s %s", servantName, funcName);
        }

        @Override
        public void onError(VolleyError error) {
            // Failures are only logged and no WupResp is sent, so the page gets no reply for this
            // request.
            L.error(TAG, "[h5]wup request failed " + error);
        }

        @Override
        public byte[] getBody() {
            return getUniPacketBody().encode();
        }

        @Override
        public UniPacket parseResponseToUniPacket(UniPacket request) {
            return request;
        }

        @Override
        public UniPacket readResponseFromUniPacket(UniPacket response) {
            return response;
        }

        @Override
        public String getBodyContentType() {
            return "application/multipart-formdata";
        }

        @Override
        public String getFuncName() {
            // Stores the name read from the request packet in a field so onResponse can log it.
            this.funcName = getRequest().getFuncName();
            return this.funcName;
        }

        @Override
        public String getServantName() {
            this.servantName = getRequest().getServantName();
            return this.servantName;
        }

        @Override
        public String getUrl() {
            return NS.get(NSLaunchApi.class).getClientIp();
        }
    }
}
