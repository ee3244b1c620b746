/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package.
 * It plays the WeChat app for sign-in: a SendAuth request asks the WeChat login server for a
 * one-time code for the device's WeChat account, and the answer comes back to the app's
 * <package>.wxapi.WXEntryActivity, as WeChat delivers it. The login server is the backend
 * replacement's stand-in of WeChat's (setting "login.host", default http://127.0.0.1:8089/); the
 * account is the setting "login.account" (default "test-user").
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "wxapi_err_code";
    private static final String EXTRA_CODE = "wxapi_code";
    private static final String EXTRA_STATE = "wxapi_state";

    /**
     * checkSignature is ignored here.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered = appId;

            @Override
            public boolean registerApp(String id) {
                // This always returns true and only keeps the id for the sign-in form; nothing is
                // registered with WeChat, unlike the SDK.
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only sign-in requests are handled and any other request gets false, where the
                // WeChat SDK would pass it on to the WeChat app.
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                final String state = ((SendAuth.Req) req).state;
                final Context app = context.getApplicationContext();
                new Thread(() -> {
                    Intent answer = new Intent();
                    answer.setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    answer.putExtra(EXTRA_STATE, state);
                    try {
                        answer.putExtra(EXTRA_CODE, authorize(registered));
                        answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                    } catch (IOException | JSONException e) {
                        answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                    }
                    new Handler(Looper.getMainLooper()).post(() -> app.startActivity(answer));
                }).start();
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // This reads only the extras that sendReq writes, and each intent it accepts
                // becomes a SendAuth.Resp, whatever request it answers.
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static String authorize(String appId) throws IOException, JSONException {
        String host = System.getProperty("login.host", "http://127.0.0.1:8089/");
        String form = "appid=" + URLEncoder.encode(String.valueOf(appId), "UTF-8")
                + "&account=" + URLEncoder.encode(System.getProperty("login.account", "test-user"), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(host + "wechat/authorize").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("WeChat login server answered " + connection.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return new JSONObject(body.toString("UTF-8")).getString("code");
    }
}
