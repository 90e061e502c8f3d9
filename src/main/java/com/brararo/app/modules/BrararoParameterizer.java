/*
 * Builds the ksoap2 PropertyInfo list for one request by chaining add calls on a shared singleton.
 * getInstance starts a fresh list each time, so one request's parameters run from a getInstance
 * call to its generate.
 */
package com.brararo.app.modules;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

public final class BrararoParameterizer {

    private final static BrararoParameterizer mInstance = new BrararoParameterizer();
    private static List<PropertyInfo> mProperties;

    private BrararoParameterizer() { }

    public static BrararoParameterizer getInstance() {
        mProperties = new ArrayList<>();
        return mInstance;
    }

    public BrararoParameterizer add(String key, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.setName(key);
        info.setValue(value);
        // Without a class argument, the value is typed as String.
        info.setType(String.class);
        mProperties.add(info);
        return mInstance;
    }

    public BrararoParameterizer add(String key, Object value, Class<?> cls) {
        PropertyInfo info = new PropertyInfo();
        info.setName(key);
        info.setValue(value);
        info.setType(cls);
        mProperties.add(info);
        return mInstance;
    }

    public List<PropertyInfo> generate() {
        // Returns the live list, not a copy; the next getInstance call replaces it.
        return mProperties;
    }

}
