/*
 * Calls a named method on a fixed HTTPS endpoint by POST and returns the text of the first node of
 * the XML reply. call builds the URL. getInputStream opens the TLS connection, writes the body
 * through prepareParams and picks the response or error stream. call then reads that stream whole
 * and parses it, and a failure along the way gives null.
 */
package com.brararo.app.modules;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@Deprecated
public final class BrararoServiceConnector {

    private static final String TAG = "PRServiceConnector";
    /**
     * Each method name is appended after a slash.
     */
    private static final String BASE = "https://api.service.example/Service/AndServ.asmx";
    private static final String POST = "POST";
    /**
     * Used for both the connect and read timeouts in milliseconds, so each is 10 seconds.
     */
    private static final int TIMEOUT = 10000;

    private static final BrararoServiceConnector mInstance = new BrararoServiceConnector();

    private BrararoServiceConnector() { }

    public static BrararoServiceConnector getInstance() {
        return mInstance;
    }

    public String call(@NonNull String method, @Nullable Parameter... parameters) {
        String result = null;
        // An empty method name skips the request and returns null.
        if (!TextUtils.isEmpty(method)) {
            URL url;
            try {
                url = new URL(BASE + "/" + method);

                InputStream is = getInputStream(url, parameters);
                // Lines are joined without their line breaks before parsing.
                String content = "";
                if (is != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = reader.readLine()) != null)
                        content += line;
                    // Closing the reader closes the response stream and frees the connection.
                    reader.close();

                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Do not expand entity references from the response
                    factory.setExpandEntityReferences(false);
                    Document doc = factory.newDocumentBuilder().
                            parse(new InputSource(new StringReader(content)));

                    NodeList nodeList = doc.getChildNodes();
                    // The document's child nodes are its top-level nodes. The first one's text
                    // content gathers all text beneath it, so <string>ok</string> gives "ok".
                    Node node = nodeList.getLength() > 0 ? nodeList.item(0) : null;
                    if (node != null) {
                        result = node.getTextContent();
                        Log.i(TAG, "Received : " + result);
                    }
                }
            } catch (IOException | NoSuchAlgorithmException | KeyManagementException | SAXException | ParserConfigurationException e) {
                // A reading or parsing failure logs its message and returns null.
                result = null;
                Log.e(TAG, "Exception : " + e.getMessage());
            }
        }
        return result;
    }

    private static InputStream getInputStream(@NonNull URL url, @Nullable Parameter... parameters) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        InputStream inputStream = null;

        HttpsURLConnection httpConnection = (HttpsURLConnection) url.openConnection();

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key and trust managers make the context use the platform defaults, so the server
        // certificate is checked as usual.
        sslContext.init(null, null, new SecureRandom());

        httpConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        httpConnection.setReadTimeout(TIMEOUT);
        httpConnection.setConnectTimeout(TIMEOUT);
        httpConnection.setRequestMethod(POST);
        httpConnection.setDoInput(true);
        httpConnection.setDoOutput(true);
        // The body is written before the response is read. getOutputStream connects the request
        // itself, so the connect call below does not open a second one.
        prepareParams(httpConnection.getOutputStream(), parameters);

        try {
            httpConnection.connect();
            int responseCode = httpConnection.getResponseCode();
            Log.i(TAG, "status code : " + responseCode);
            // A non-200 reply returns the error stream, so call parses the error body the same way
            // as a success.
            inputStream = responseCode == HttpsURLConnection.HTTP_OK ? httpConnection.getInputStream() : httpConnection.getErrorStream();
        } catch (Exception ex) {
            Log.e(TAG, "Exception : " + ex.getMessage());
            ex.printStackTrace();
        }

        return inputStream;
    }

    private static void prepareParams(@NonNull OutputStream os, @Nullable Parameter... parameters) throws IOException {
        // With no parameters, nothing is written and the stream stays open.
        if (parameters != null && parameters.length > 0) {
            DataOutputStream dataOutputStream = new DataOutputStream(os);
            // A fixed four-byte prefix goes before the values.
            dataOutputStream.write(new byte[]{14, 15, 10, 10});

            // Only each value is written; keys are not part of the body.
            for (Parameter p : parameters) {
                // A byte[] value is written as it is. For a String, writeBytes keeps only the low
                // eight bits of each char.
                if (p.getValue() instanceof byte[])
                    dataOutputStream.write((byte[]) p.getValue());
                else
                    dataOutputStream.writeBytes((String) p.getValue());
                dataOutputStream.flush();
            }

            // Closing ends the request body before the response is read.
            dataOutputStream.close();
            os.close();
        }
    }


    /**
     * Holds a key with either a String or a byte[] value. The private constructors and the two
     * create methods allow no other value type, which prepareParams relies on when it casts.
     */
    public static final class Parameter {

        private final String key;
        private final Object value;

        private Parameter(String key, String value) {
            this.key = key;
            this.value = value;
        }

        private Parameter(String key, byte[] value) {
            this.key = key;
            this.value = value;
        }

        public static Parameter create(String key, String value) {
            return new Parameter(key, value);
        }

        public static Parameter create(String key, byte[] value) {
            return new Parameter(key, value);
        }

        public String getKey() {
            return this.key;
        }

        public Object getValue() {
            return this.value;
        }

    }

}
