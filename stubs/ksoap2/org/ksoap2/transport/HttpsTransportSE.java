/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpsTransportSE: the same exchange over
 * HTTPS to host:port/file, trusting what the JVM's trust store trusts.
 */
package org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {
    public HttpsTransportSE(String host, int port, String file, int timeout) {
        super("https://" + host + ":" + port + file, timeout);
    }
}
