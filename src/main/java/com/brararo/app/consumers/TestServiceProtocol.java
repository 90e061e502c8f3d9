/*
 * Constants for the test consumer: the namespace, a base that includes the scheme, the service
 * path and the millisecond timeout, with no port, plus a logging hook.
 */
package com.brararo.app.consumers;

import android.support.annotation.Nullable;

public interface TestServiceProtocol {
    String TAG = "ServiceConsumer";
    String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    String BASE = "http://api-test.example";
    String PATH = "/WhatchaGonnaDoWhenHeComesForYou/AndServ.asmx";
    int TIMEOUT = 30000;

    void log(final int level, @Nullable String message);
}
