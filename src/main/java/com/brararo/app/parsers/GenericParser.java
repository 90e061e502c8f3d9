/*
 * Shared contract: each parser turns a JSON string into a list of models.
 */
package com.brararo.app.parsers;

import java.util.List;

public interface GenericParser<T> {

    String TAG = "GenericParser";

    List<T> parse(final String json);

}
