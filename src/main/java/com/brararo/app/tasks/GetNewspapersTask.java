/*
 * Runs a generic user-list request. The caller supplies the remote method name, the prepared SOAP
 * properties and the finalizer, all set in the constructor, and NewspapersParser turns the
 * response into User objects.
 */
package com.brararo.app.tasks;

import android.content.Context;

import com.brararo.app.data.User;
import com.brararo.app.parsers.NewspapersParser;

import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

public final class GetNewspapersTask extends BaseAsyncTask<User> {

    public GetNewspapersTask(Context context,
                             String method,
                             List<PropertyInfo> properties,
                             AsyncFinalizer<User> finalizer) {
        super(context);
        mMethod = method;
        mParser = new NewspapersParser();
        mProperties = properties;
        mFinalizer = finalizer;
    }
}
