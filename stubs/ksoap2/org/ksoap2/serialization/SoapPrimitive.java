/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive: a reply element holding
 * text; toString() gives the text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String mNamespace;
    private final String mName;
    private final String mValue;

    public SoapPrimitive(String namespace, String name, String value) {
        this.mNamespace = namespace;
        this.mName = name;
        this.mValue = value;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
