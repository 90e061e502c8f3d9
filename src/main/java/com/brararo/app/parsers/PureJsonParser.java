/*
 * Passes a response through without parsing it: a non-null string becomes the only element of a
 * new list, and null input yields null. An empty string still yields a one-element list. The class
 * also keeps fixed response texts as public constants.
 */
package com.brararo.app.parsers;

import java.util.ArrayList;
import java.util.List;

public final class PureJsonParser implements GenericParser<String> {
    /**
     * E0 holds the same text as ACCESS_DENIED, and E1 the same as TRUE.
     */
    public static final String E0 = "Access Denied";
    public static final String M1 = "OutOfPermission";
    public static final String E80 = "E80";
    public static final String E25 = "E25";

    public static final String OK = "OK";
    public static final String ACCESS_DENIED = "Access Denied";
    public static final String TRUE = "True";
    public static final String E1 = "True";
    public static final String E2 = "False";

    public static final String VERSION_MISMATCH = "NO";

    public static final String WRITE_ERROR = "Write error: ssl=0x5ad90698: I/O error during system call, Connection reset by peer";
    public static final String EX1 = "java.net.UnknownHostException";
    public static final String SSL_EXCEPTION = "javax.net.ssl.SSLException";

    @Override
    public List<String> parse(final String jsonStr) {
        final List<String> result = new ArrayList<>();
        if (jsonStr != null) {
            result.add(jsonStr);
        } else {
            return null;
        }
        return result;
    }
}
