/*
 * Base class for HTTP POST calls whose body and reply are UniPacket bytes. A subclass turns its
 * request object into a UniPacket (parseResponseToUniPacket), which encodeBody and
 * getUniPacketBody encode or return. The reply bytes are decoded into a UniPacket here and handed
 * to readResponseFromUniPacket to produce the typed result. Every instance is given the same
 * executor, built once at class load around a single HySignalExecutor.
 */
package com.duowan.live.common.webview.jssdk.callhandler;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.duowan.auk.http.v2.HttpFunction;
import com.duowan.auk.http.v2.executor.FunctionExecutor;
import com.duowan.auk.http.v2.executor.MultiFunctionExecutor;
import com.duowan.jce.wup.UniPacket;
import com.duowan.networkmars.hysignal.HySignalExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次 Http 的 Function 请求
 * Req 表示请求的数据类型
 * Rsp 表示返回的数据类型
 */
public abstract class UniPacketFunction<Req, Rsp> extends HttpFunction<Rsp> {
    public static final String PROTOCOL_CONTENT_TYPE = "application/multipart-formdata";
    private static MultiFunctionExecutor mMultiFunctionExecutor = null;

    static {
        // Runs once when the class loads, so all instances share this one executor list.
        synchronized (UniPacketFunction.class) {
            if (mMultiFunctionExecutor == null) {
                List<FunctionExecutor> executors = new ArrayList<>();
                executors.add(new HySignalExecutor());
                mMultiFunctionExecutor = new MultiFunctionExecutor(executors);
            }
        }
    }

    private Req mReq;

    public UniPacketFunction(Req query) {
        super();
        mReq = query;
        // The shared executor is attached to each instance as it is constructed.
        setFunctionExecutor(mMultiFunctionExecutor);
    }

    /**
     * 默认支持 UniPacket 打包 post 请求，revert 返回。如果没有使用 UniPacket 的，则需要覆盖这个方法。
     */
    public byte[] encodeBody() {
        // Despite its name, parseResponseToUniPacket converts the request here, and its packet is
        // encoded as the body.
        UniPacket uniPacket = parseResponseToUniPacket(getRequest());
        return uniPacket.encode();
    }

    @Override
    public Rsp onReadResponse(NetworkResponse response) throws VolleyError {
        UniPacket uniPacket = new UniPacket();
        // A reply that cannot be decoded is rethrown as a VolleyError, so it takes the normal
        // request error path instead of an unchecked exception.
        try {
            uniPacket.decode(response.data);
        } catch (Exception e) {
            throw new VolleyError(e);
        }
        return readResponseFromUniPacket(uniPacket);
    }

    @Override
    public final Map<String, String> getParams() {
        // Final so subclasses cannot add form parameters; the body comes only from the UniPacket.
        return super.getParams();
    }

    /**
     * 请求数据转换为 UniPacket
     */
    public abstract UniPacket parseResponseToUniPacket(Req rsp);

    /**
     * 读取信息从一个 UniPacket 中
     */
    public abstract Rsp readResponseFromUniPacket(UniPacket uniPacket) throws VolleyError;

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * 协议 method
     */
    public abstract String getFuncName();

    /**
     * 协议 servant
     */
    public abstract String getServantName();

    @Override
    public String getCacheKey() {
        // The cache key is the function name alone, so two requests with the same function but
        // different packets share one key.
        return getFuncName();
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.NORMAL;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, so callers may change it without affecting later
        // requests.
        return new HashMap<String, String>() {
            {
                put("Accept-Encoding", "gzip");
                put("Content-Encoding", "gzip");
            }
        };
    }

    @Override
    public String toString() {
        // getUrl, getServantName and getFuncName are called here, so any side effects they have in
        // a subclass also run when the object is logged.
        StringBuilder sb = new StringBuilder();
        sb.append("url = ").append(getUrl())
                .append(", servantName = ").append(getServantName())
                .append(", funcName = ").append(getFuncName());

        // request params
        Req request = getRequest();
        if (request != null) {
            sb.append("\nrequest --- ").append(requestToString(request));
        }

        sb.append("\n[addr:").append(super.toString()).append("]");

        return sb.toString();
    }

    /**
     * touch it if you want the return request string as you want.
     */
    public String requestToString(Req req) {
        return String.valueOf(req);
    }

    public Req getRequest() {
        return mReq;
    }

    /**
     * Same conversion as encodeBody but returns the packet before it is encoded.
     */
    public UniPacket getUniPacketBody() {
        UniPacket uniPacket = parseResponseToUniPacket(getRequest());
        return uniPacket;
    }
}
