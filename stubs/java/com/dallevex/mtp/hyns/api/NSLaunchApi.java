// Stand-in for the live-streaming SDK's network service: what the launch servers told the client.
package com.dallevex.mtp.hyns.api;

public interface NSLaunchApi {
    String getClientIp();
}
