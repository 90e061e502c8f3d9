/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject: the method element of a
 * request, with its parameters in order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String mNamespace;
    private final String mName;
    private final List<PropertyInfo> mProperties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.mNamespace = namespace;
        this.mName = name;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    public SoapObject addProperty(PropertyInfo property) {
        mProperties.add(property);
        return this;
    }

    /** The value of the property at index, or null past the end. */
    public Object getProperty(int index) {
        return index < mProperties.size() ? mProperties.get(index).getValue() : null;
    }

    public PropertyInfo getPropertyInfo(int index) {
        return mProperties.get(index);
    }

    public int getPropertyCount() {
        return mProperties.size();
    }
}
