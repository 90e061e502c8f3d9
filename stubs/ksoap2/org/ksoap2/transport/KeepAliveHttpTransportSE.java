/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.KeepAliveHttpTransportSE: HttpTransportSE
 * that leaves the connection to the JDK's keep-alive pool.
 */
package org.ksoap2.transport;

public class KeepAliveHttpTransportSE extends HttpTransportSE {
    public KeepAliveHttpTransportSE(String url, int timeout) {
        super(url, timeout);
    }
}
