/*
 * Stand-in for the Facebook SDK's login, which the app cannot have here. A login asks the
 * backend replacement's stand-in of Facebook's login server (setting "login.host", default
 * http://127.0.0.1:8089/) for an access token of the device's account (setting "login.account",
 * default "test-user") and answers the registered callback on the main thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The permissions are ignored here, and the token comes from an HTTP POST to the login server
     * in authorize, unlike the Facebook SDK, which shows Facebook's login screen and asks the user
     * to grant those permissions.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> answer = callback;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final String token = authorize();
                main.post(() -> answer.onSuccess(new LoginResult(new AccessToken(token))));
            } catch (IOException | JSONException e) {
                main.post(() -> answer.onError(new FacebookException(e.getMessage())));
            }
        }).start();
    }

    private static String authorize() throws IOException, JSONException {
        String host = System.getProperty("login.host", "http://127.0.0.1:8089/");
        HttpURLConnection connection = (HttpURLConnection) new URL(host + "facebook/authorize").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("account=" + URLEncoder.encode(System.getProperty("login.account", "test-user"), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("Facebook login server answered " + connection.getResponseCode());
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).getString("access_token");
        }
    }
}
