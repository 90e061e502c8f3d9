/*
 * Builds and sends one SOAP 1.2 call for a named service method using the test protocol's
 * constants and a keep-alive plain HTTP transport, and returns the response text or null. The
 * constructor fixes the method, the action and the "UK" key. consume() builds the request and
 * envelope, adds base64 marshalling for upload methods, creates the transport and calls
 * progress(), which checks connectivity first. The request, envelope and transport fields are
 * replaced on each consume() call.
 */
package com.brararo.app.consumers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.brararo.app.BrararoApplication;
import com.brararo.app.R;
import com.brararo.app.modules.BrararoNetworkManager;
import com.brararo.app.modules.BrararoSessionManager;

import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.KeepAliveHttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class TestServiceConsumer implements TestServiceProtocol {
    // SOAP objects
    private final String mMethod;
    private final String mUniqueKey;
    private final List<PropertyInfo> mProperties;
    private final String mSoapAction;

    private SoapObject mRequest;
    private HttpTransportSE mHttpTransport;
    private SoapSerializationEnvelope mEnvelope;

    // Constructor
    public TestServiceConsumer(@NonNull final String method,
                               @Nullable final List<PropertyInfo> properties) {
        this.mMethod = method;
        this.mProperties = properties;
        this.mSoapAction = (WSDL_TARGET_NAMESPACE + method);
        // Case-insensitive, so "login" also uses the static resource key. Other methods
        // dereference the session's current user, which must exist when such a consumer is built.
        // The key is captured once and does not follow later session changes.
        if (method.equalsIgnoreCase("Login")
                || method.equalsIgnoreCase("Register_V2")
                || method.equalsIgnoreCase("SendActivationMail")) {
            this.mUniqueKey = BrararoApplication.getContext().getResources()
                    .getString(R.string.static_key);
        } else {
            this.mUniqueKey = BrararoSessionManager.getInstance().getUser().getKey();
        }
    }

    // Prepare
    private void prepareRequest() {
        this.mRequest = new SoapObject(WSDL_TARGET_NAMESPACE, mMethod);
        // The key must go first so that it is property 0, which addOtherParams logs before
        // appending the caller's properties in list order.
        this.addUniqueKey();
        this.addOtherParams();
    }

    private void addUniqueKey() {
        final PropertyInfo uniqueKeyParam = new PropertyInfo();
        uniqueKeyParam.setName("UK");
        uniqueKeyParam.setValue(this.mUniqueKey);
        uniqueKeyParam.setType(String.class);
        this.mRequest.addProperty(uniqueKeyParam);
    }

    /**
     * Add post params to soap request
     */
    private void addOtherParams() {
        // Null or empty properties add nothing, leaving only the key. With three caller
        // properties, the logged count is 4.
        if (this.mProperties != null && !this.mProperties.isEmpty()) {
            log(Log.INFO, BASE + PATH + "/" + this.mMethod);
            if (this.mRequest.getProperty(0) != null) {
                log(Log.INFO, "UK - " + this.mRequest.getProperty(0).toString());
            }
            for (PropertyInfo param : this.mProperties) {
                log(Log.INFO, param.getName() + " - " + param.getValue());
                this.mRequest.addProperty(param);
            }
            log(Log.INFO, "Parameter count " + this.mRequest.getPropertyCount());
        }
    }

    private void prepareEnvelope() {
        this.mEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        // Switches ksoap2 serialization to the form that ASMX .NET services expect.
        this.mEnvelope.dotNet = true;
        this.mEnvelope.setOutputSoapObject(this.mRequest);
    }

    // Connection
    public final String consume() {
        this.prepareRequest();
        this.prepareEnvelope();

        // Registers base64 marshalling so that byte[] values in these four methods' properties
        // serialize. This runs after prepareEnvelope because it needs the envelope.
        if (mMethod.equalsIgnoreCase("PostNews_V4")
                || mMethod.equalsIgnoreCase("SaveProfilePhoto")
                || mMethod.equalsIgnoreCase("SaveCoverPhoto")
                || mMethod.equalsIgnoreCase("MakeNewsPhoto")) {
            new MarshalBase64().register(mEnvelope);
        }

        // The URL is BASE and PATH joined into one string. No port is given, so the scheme's
        // default applies; the timeout is 30000 ms.
        mHttpTransport = new KeepAliveHttpTransportSE(BASE + PATH, TIMEOUT);

        return this.progress();
    }

    /**
     * Returns the response text, or null when offline, on a caught exception, or when the response
     * is missing or empty.
     */
    private String progress() {
        String returnString = null;

        try {
            // TYPE_NOT_CONNECTED counts as offline, and no request is sent.
            if (BrararoNetworkManager.getConnectivityStatus(BrararoApplication.getContext()) != BrararoNetworkManager.TYPE_NOT_CONNECTED) {
                final String networkStatus = BrararoNetworkManager.getConnectivityStatusString(BrararoApplication.getContext());
                log(Log.INFO, "Attempting to connect to " + mMethod
                        + " with network status " + networkStatus);

                mHttpTransport.call(mSoapAction, mEnvelope);
                log(Log.DEBUG, "Connected to " + mMethod);

                // A service fault surfaces from getResponse as ksoap2's SoapFault, an IOException,
                // and is caught below, giving null. An empty response text also gives null.
                if (mEnvelope.getResponse() != null && !TextUtils.isEmpty(mEnvelope.getResponse().toString())) {
                    returnString = mEnvelope.getResponse().toString();
                }
            } else {
                log(Log.WARN, "Connection lost from " + mMethod);
            }
        } catch (IllegalArgumentException | IOException | XmlPullParserException e) {
            log(Log.WARN, "Exception caught from " + mMethod + " : " + e.getMessage());
        }

        log(Log.DEBUG, "Received data from " + mMethod + " : " + returnString);

        return returnString;
    }

    @Override
    public void log(int priority, String message) {
    }
}
