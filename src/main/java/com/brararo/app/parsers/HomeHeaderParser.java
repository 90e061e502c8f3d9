/*
 * Parses one JSON object describing the home header and returns it as a single-element list, or
 * null on a JSON error. The numeric Type field picks a HomeHeader.HeaderType by ordinal position.
 */
package com.brararo.app.parsers;

import android.util.Log;

import com.brararo.app.data.HomeHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomeHeaderParser implements GenericParser<HomeHeader> {

    @Override
    public List<HomeHeader> parse(final String json) {
        List<HomeHeader> headers = new ArrayList<>();

        try {
            JSONObject jsonHeader = new JSONObject(json);

            HomeHeader header = new HomeHeader();
            header.setHeaderId(jsonHeader.getString("Id"));
            header.setHeaderTitle(jsonHeader.getString("Title"));
            header.setHeaderText(jsonHeader.getString("Text"));
            header.setHeaderButtonText(jsonHeader.getString("ButtonText"));

            int headerTypeIndex = jsonHeader.getInt("Type");
            // An out-of-range type index falls back to the first constant instead of throwing;
            // with three constants, Type 5 or -1 would both resolve to index 0.
            if (headerTypeIndex < 0 || headerTypeIndex >= HomeHeader.HeaderType.values().length) {
                headerTypeIndex = 0;
            }
            // The mapping depends on the declaration order of the enum, so reordering the
            // HeaderType constants changes which header each server value selects.
            HomeHeader.HeaderType headerType = HomeHeader.HeaderType.values()[headerTypeIndex];
            header.setHeaderType(headerType);
            header.setData(jsonHeader.getString("Data"));

            header.setHeaderImage(jsonHeader.getString("PhotoPath"));

            headers.add(header);
        } catch (JSONException e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            headers = null;
        }

        return headers;
    }

}
