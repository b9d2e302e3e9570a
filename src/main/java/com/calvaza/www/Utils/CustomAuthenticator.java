/*
 * OkHttp authenticator with one lazily created shared instance. On a 401 it resets the stored
 * login state and opens SignUpActivity. It returns null for every response, so OkHttp never
 * retries and the original response goes back to the caller.
 */
package com.calvaza.www.Utils;

import android.content.Context;
import android.content.Intent;

import com.calvaza.www.Activities.SignUpActivity;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.orhanobut.hawk.Hawk;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class CustomAuthenticator implements Authenticator {

    private static CustomAuthenticator INSTANCE;

    Context context;
    private CustomAuthenticator(Context context) {
        this.context = context;
        Hawk.init(context).build();

    }

    /**
     * Only the first context passed is kept for the life of the instance; later calls ignore
     * theirs.
     */
    static synchronized CustomAuthenticator getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new CustomAuthenticator(context);
        return INSTANCE;
    }

    @Override
    public Request authenticate(Route route, Response response) {

        if (response.code() == 401) {
            // These flags mark the user as needing a fresh login and drop any second-role
            // selection.
            SharedPrefManager.setFirstTimeLogin(context, true);
            SharedPrefManager.setAnotherRoleCode(context, "");
            SharedPrefManager.setAnotherRoleAvatarUrl(context, null);
            Intent intent = new Intent(context, SignUpActivity.class);
            context.startActivity(intent);

        }
        return null;
    }


    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }
}
