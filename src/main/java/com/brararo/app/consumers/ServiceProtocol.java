/*
 * Constants shared by the HTTPS consumer: the namespace that prefixes each SOAP action, the host,
 * port, service path and millisecond timeout, plus a logging hook.
 */
package com.brararo.app.consumers;

import android.support.annotation.Nullable;

public interface ServiceProtocol {
    String TAG = "ServiceConsumer";
    String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    String BASE = "api.example";
    int PORT = 443;
    String PATH = "/WhatchaGonnaDoWhenHeComesForYou/AndServ.asmx";
    int TIMEOUT = 30000;

    void log(final int level, @Nullable String message);
}
