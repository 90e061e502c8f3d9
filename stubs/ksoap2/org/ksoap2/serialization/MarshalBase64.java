/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.MarshalBase64: once registered on an
 * envelope, byte[] values are written as base64Binary.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(byte[].class, this);
    }
}
