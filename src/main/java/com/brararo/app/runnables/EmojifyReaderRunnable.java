/*
 * Fills a caller-supplied map in place with key and value pairs read from the emojify XML
 * resource. The caller owns the map and sees the entries once run returns. A parse failure stops
 * reading, and the entries already stored stay in the map.
 */
package com.brararo.app.runnables;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import com.brararo.app.R;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the {@code R.xml.emojify} resource into the given emoji map
 */
public final class EmojifyReaderRunnable implements Runnable {
    /**
     * Public log tag; TAG_UTF8 is the element name whose text becomes a map key.
     */
    public static final String TAG = "EmojifyReader";
    private static final String TAG_UTF8 = "UTF8";
    private final Context mContext;
    private final Map<String, String> mEmojis;

    public EmojifyReaderRunnable(Context context, Map<String, String> emojies) {
        mContext = context;
        mEmojis = emojies;
    }

    @Override
    public void run() {
        // A null context leaves the map untouched.
        if (mContext != null) {
            XmlResourceParser resourceParser = mContext.getResources().getXml(R.xml.emojify);
            if (resourceParser != null) {
                try {
                    read(resourceParser);
                } catch (Exception e) {
                    Log.e(TAG, "Exception : " + e.getMessage());
                } finally {
                    // Closed in finally so the resource parser is released on success and on
                    // failure.
                    resourceParser.close();
                }
            }
        }
    }

    /**
     * Reads XmlPullParser
     *
     * @param resourceParser parser of the emoji resource
     * @return always true
     */
    private boolean read(XmlResourceParser resourceParser) throws XmlPullParserException, IOException {
        // Walks every parser event until the end of the document; only UTF8 start tags act, and
        // all other elements are passed over by the next() at the loop's end.
        while (resourceParser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (resourceParser.getEventType() == XmlPullParser.START_TAG) {
                String tag = resourceParser.getName();
                switch (tag) {
                    case TAG_UTF8:
                        // nextText leaves the parser on the UTF8 end tag, so next() must move to
                        // the value element's start tag before the second nextText, which throws
                        // if the value element does not follow directly.
                        String utf8 = resourceParser.nextText();
                        // XML format is key, value
                        resourceParser.next();
                        String utf16 = resourceParser.nextText();

                        // Pairs with an empty key or value are dropped; a repeated key overwrites
                        // the earlier value.
                        if (!TextUtils.isEmpty(utf8) && !TextUtils.isEmpty(utf16)) {
                            mEmojis.put(utf8, utf16);
                        }
                        break;
                }
            }

            resourceParser.next();
        }

        return true;
    }
}
