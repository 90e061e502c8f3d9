/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo: one named parameter of a
 * SOAP call. Only the members the app calls.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
    public Object type;
    public Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return name + " : " + value;
    }
}
