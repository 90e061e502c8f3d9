/*
 * Part of the backend stand-in (see Backend): the parameters of one SOAP call, by local name.
 * A parameter sent as nil is present with a null value.
 */
package com.brararo.backend;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class Call {
    public final String method;
    private final Map<String, String> mParams = new HashMap<>();

    Call(String method) {
        this.method = method;
    }

    void put(String name, String value) {
        mParams.put(name, value);
    }

    public boolean has(String name) {
        return mParams.containsKey(name);
    }

    /** The text of a parameter, or null when it was nil or not sent. */
    public String str(String name) {
        return mParams.get(name);
    }

    /** A number parameter; nil, missing or empty gives 0. */
    public long lng(String name) {
        final String value = mParams.get(name);
        return value == null || value.trim().isEmpty() ? 0 : Long.parseLong(value.trim());
    }

    public int num(String name) {
        return (int) lng(name);
    }

    public boolean bool(String name) {
        return Boolean.parseBoolean(mParams.get(name));
    }

    /** A base64Binary parameter, line breaks ignored; null when nil. */
    public byte[] bytes(String name) {
        final String value = mParams.get(name);
        return value == null ? null : Base64.getMimeDecoder().decode(value);
    }

    /** The session user's id. */
    public long me() {
        return lng("MyUserID");
    }
}
