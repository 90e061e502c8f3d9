package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.FutureTask;

/**
 * What Facebook (out of reach here) hands the app: the result of its login activity, and the
 * answer to a Graph request the SDK queued on its executor.
 */
public final class FacebookReplies {
    private FacebookReplies() {
    }

    /** The data of a successful read-permission login of this Facebook user. */
    public static Intent login(String facebookUserId) {
        return login(new AccessToken("token", "YOUR_FACEBOOK_APP_ID", facebookUserId,
                Arrays.asList("public_profile", "email", "user_friends"), null, null,
                new Date(System.currentTimeMillis() + 3600000), null));
    }

    /** The data of a successful login, as FacebookActivity returns it. */
    public static Intent login(AccessToken token) {
        final LoginClient.Request request = new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK,
                new HashSet<>(token.getPermissions()), DefaultAudience.FRIENDS, token.getApplicationId(), "auth");
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }

    /**
     * The Graph request for path among the tasks queued on the SDK's executor (each an AsyncTask's
     * future), or null.
     */
    public static GraphRequest pending(Iterable<Runnable> queued, String path) throws Exception {
        for (Runnable future : queued) {
            if (!(future instanceof FutureTask) || !future.getClass().getName().startsWith("android.os.AsyncTask")) {
                continue;
            }
            final Field outer = future.getClass().getDeclaredField("this$0");
            outer.setAccessible(true);
            final Object task = outer.get(future);
            if (!(task instanceof GraphRequestAsyncTask)) {
                continue;
            }
            final Method requests = GraphRequestAsyncTask.class.getDeclaredMethod("getRequests");
            requests.setAccessible(true);
            for (GraphRequest request : (GraphRequestBatch) requests.invoke(task)) {
                if (path.equals(request.getGraphPath())) {
                    return request;
                }
            }
        }
        return null;
    }

    /** Hands the request's callback the body Graph would answer with. */
    public static void answer(GraphRequest request, JSONObject body) throws Exception {
        final Constructor<GraphResponse> response = GraphResponse.class.getDeclaredConstructor(
                GraphRequest.class, java.net.HttpURLConnection.class, String.class, JSONObject.class);
        response.setAccessible(true);
        request.getCallback().onCompleted(response.newInstance(request, null, body.toString(), body));
    }
}
