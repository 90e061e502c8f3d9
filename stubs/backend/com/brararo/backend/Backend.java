/*
 * Stand-in for the app's backend, the SOAP 1.2 web service at
 * https://api.example/WhatchaGonnaDoWhenHeComesForYou/AndServ.asmx (a server that can't be had
 * here). A small HTTPS server on port 443 of a loopback address (backend.address, 127.0.0.1 by
 * default) that reads the method element of each request, answers it from its own state (Store),
 * computed from the requests it got, and wraps the result as the service does. The JVM that runs
 * the app resolves api.example to that address and trusts this server's certificate (see pom.xml
 * and build/resources.sh).
 */
package com.brararo.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public final class Backend {
    public static final String PATH = "/WhatchaGonnaDoWhenHeComesForYou/AndServ.asmx";
    private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** One SOAP method: gives the result text for a call. */
    public interface Method {
        String call(Call call) throws Exception;
    }

    private static final Map<String, Method> METHODS = new ConcurrentHashMap<>();
    private static HttpsServer sServer;

    private Backend() {
    }

    /** Registers a method under its name; names match case-insensitively, as the service's do. */
    public static void on(String name, Method method) {
        METHODS.put(name.toLowerCase(Locale.ROOT), method);
    }

    /**
     * Starts the server once. A port already bound means a stand-in is already serving (another
     * class loader of the same JVM started it).
     */
    public static synchronized void start() throws Exception {
        if (sServer != null) {
            return;
        }
        Accounts.register();
        Search.register();
        Write.register();
        Messages.register();
        Welcome.register();
        Settings.register();
        Profile.register();
        NewsDetail.register();
        Home.register();

        final char[] password = System.getProperty("backend.password", "brararo").toCharArray();
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore",
                "target/backend/api.example.jks"))) {
            keyStore.load(in, password);
        }
        final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        final SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        final HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(System.getProperty("backend.address", "127.0.0.1"),
                    Integer.getInteger("backend.port", 443)), 0);
        } catch (BindException alreadyServing) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(PATH, Backend::handle);
        server.createContext("/img/", Images::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        sServer = server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            final Document request = parse(exchange.getRequestBody());
            final Element method = firstElement(firstElement(request.getDocumentElement(), "Body"), null);
            final Method handler = METHODS.get(method.getLocalName().toLowerCase(Locale.ROOT));
            final Call call = new Call(method.getLocalName());
            for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    final Element param = (Element) n;
                    call.put(param.getLocalName(), "true".equals(param.getAttributeNS(XSI, "nil"))
                            ? null : param.getTextContent());
                }
            }
            final String result;
            synchronized (Store.class) {
                // The service refuses a call for a user it does not know; the app signs out then.
                if (call.has("MyUserID") && Store.user(call.me()) == null) {
                    result = "Access Denied";
                } else if (handler == null) {
                    throw new IllegalArgumentException("Unknown method " + call.method);
                } else {
                    result = handler.call(call);
                }
            }
            reply = "<" + call.method + "Response xmlns=\"http://tempuri.org/\"><" + call.method
                    + "Result>" + escape(result) + "</" + call.method + "Result></" + call.method
                    + "Response>";
        } catch (Exception e) {
            status = 500;
            reply = "<soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code>"
                    + "<soap:Reason><soap:Text xml:lang=\"en\">" + escape(String.valueOf(e))
                    + "</soap:Text></soap:Reason></soap:Fault>";
        }
        final byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + SOAP12 + "\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Document parse(InputStream in) throws Exception {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            data.write(buffer, 0, n);
        }
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(data.toByteArray()));
    }

    private static Element firstElement(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("No element " + localName + " in " + parent.getLocalName());
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Runs the stand-in on its own until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in serving https://api.example" + PATH);
        Thread.currentThread().join();
    }
}
