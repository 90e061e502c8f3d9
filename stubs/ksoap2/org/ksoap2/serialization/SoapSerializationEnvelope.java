/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes the
 * request envelope of a SoapObject and reads the reply's result. Only what the app calls.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Writes parameters unqualified, inheriting the method element's namespace. */
    public boolean dotNet;

    private Object mBodyOut;
    private Object mResponse;
    private final Map<Class<?>, Object> mMappings = new HashMap<>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        this.mBodyOut = soapObject;
    }

    public void addMapping(Class<?> type, Object marshal) {
        mMappings.put(type, marshal);
    }

    /** The result of the reply: its text, a Vector of texts for several, or null for none. */
    public Object getResponse() throws SoapFault {
        // This never throws in this stub, because a Fault reply already throws from parseResponse;
        // ksoap2 instead keeps the fault as the parsed body, and it is getResponse that throws it.
        return mResponse;
    }

    /** The request as SOAP XML. */
    public byte[] createRequestData() {
        final String env = envelopeNamespace();
        final StringBuilder xml = new StringBuilder();
        xml.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(env)
                .append("\"><v:Header /><v:Body>");
        final SoapObject request = (SoapObject) mBodyOut;
        // The method element always gets a default xmlns, so the parameters inherit its namespace
        // whatever dotNet holds. ksoap2 does this only when dotNet is true; otherwise it writes a
        // prefixed method element with unqualified parameters.
        xml.append('<').append(request.getName()).append(" xmlns=\"")
                .append(escape(request.getNamespace())).append("\" id=\"o0\" c:root=\"1\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            final PropertyInfo info = request.getPropertyInfo(i);
            final Object value = info.getValue();
            xml.append('<').append(info.getName());
            if (value == null) {
                xml.append(" i:nil=\"true\" />");
                continue;
            }
            xml.append(" i:type=\"d:").append(typeOf(value)).append("\">");
            if (value instanceof byte[]) {
                xml.append(Base64.getMimeEncoder(60, "\r\n".getBytes()).encodeToString((byte[]) value));
            } else {
                xml.append(escape(value.toString()));
            }
            xml.append("</").append(info.getName()).append('>');
        }
        xml.append("</").append(request.getName()).append("></v:Body></v:Envelope>");
        try {
            return xml.toString().getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String typeOf(Object value) {
        if (value instanceof byte[]) {
            if (!mMappings.containsKey(byte[].class)) {
                throw new RuntimeException("Cannot serialize: " + value);
            }
            return "base64Binary";
        }
        if (value instanceof Long) return "long";
        if (value instanceof Integer) return "int";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        return "string";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /** Reads a reply envelope: the first element of Body wraps the result elements. */
    public void parseResponse(byte[] data) throws IOException, XmlPullParserException {
        final Document document;
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
        } catch (org.xml.sax.SAXException | javax.xml.parsers.ParserConfigurationException e) {
            throw new XmlPullParserException(e.getMessage());
        }
        final Element envelope = document.getDocumentElement();
        if (!"Envelope".equals(envelope.getLocalName())
                || !envelopeNamespace().equals(envelope.getNamespaceURI())) {
            throw new XmlPullParserException("Not a SOAP envelope: " + envelope.getNamespaceURI());
        }
        final Element body = firstChild(envelope, "Body");
        final Element wrapper = body == null ? null : firstChild(body, null);
        if (wrapper == null) {
            throw new XmlPullParserException("Empty SOAP body");
        }
        if ("Fault".equals(wrapper.getLocalName())) {
            throw new SoapFault(wrapper.getTextContent());
        }
        final List<Object> results = new ArrayList<>();
        for (Node n = wrapper.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                final Element e = (Element) n;
                if ("true".equals(e.getAttributeNS(XSI, "nil"))) {
                    results.add(null);
                } else if (e.getTextContent().isEmpty() && !e.hasAttributeNS(XSI, "type")) {
                    results.add(new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), "anyType{}"));
                } else {
                    results.add(new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), e.getTextContent()));
                }
            } else if (n.getNodeType() == Node.TEXT_NODE && !n.getTextContent().trim().isEmpty()) {
                throw new ClassCastException("Text in the result wrapper");
            }
        }
        mResponse = results.isEmpty() ? null : results.size() == 1 ? results.get(0) : new Vector<>(results);
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }
}
