package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/** The result Facebook's login screen gives back, for tests to hand to the app (Facebook is out of reach). */
public final class FacebookLoginReply {

    private FacebookLoginReply() {
    }

    /** A successful read-permission login of this Facebook user. */
    public static Intent success(String facebookUserId) {
        final List<String> permissions = Arrays.asList("public_profile", "email", "user_friends");
        final AccessToken token = new AccessToken("token", "YOUR_FACEBOOK_APP_ID", facebookUserId, permissions,
                null, null, new Date(System.currentTimeMillis() + 3600000), null);
        final LoginClient.Request request = new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK,
                new HashSet<>(permissions), DefaultAudience.FRIENDS, "YOUR_FACEBOOK_APP_ID", "auth");
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
