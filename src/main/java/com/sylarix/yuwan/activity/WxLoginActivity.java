/*
 * Offers three ways to sign in and, for Facebook, carries the SDK token to the backend, stores the
 * returned session in the cache and announces it over EventBus. The Facebook callback is
 * registered in onCreate and fires only when onActivityResult passes the SDK's result on.
 * facebookLogin then either sends the user to the phone login with the OAuth token, or caches the
 * user and picks the next screen from AppConfig.AfterLogin.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.MessageEvent;
import com.sylarix.yuwan.model.event.UserFgEvent;
import com.sylarix.yuwan.model.main.UserInfo;
import com.sylarix.yuwan.model.main.WxLoginInfo;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.RequestURL;
import com.sylarix.yuwan.util.camera.MyCameraActivity;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * The login gate: sign in with WeChat (answered in wxapi.WXEntryActivity), with Facebook, or with
 * the phone number and an SMS code (LoginActivity). A Facebook account that no user has yet goes
 * on to the phone login, which binds it.
 */
@ContentView(R.layout.activity_wx_login)
public class WxLoginActivity extends BaseActivity {

    private static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * One manager per screen, tied to the callback registered in onCreate.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                facebookLogin(result.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // A cancelled Facebook login does nothing; an error only shows the SDK's message.
                showToast(error.getMessage());
            }
        });
    }

    @Event(R.id.Rel_wechat)
    private void Rel_wechatClick(View view) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);
        // The WeChat answer comes back outside this screen; scope snsapi_userinfo asks for the
        // profile, and WeChat returns state unchanged so the reply can be matched to this request.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "yuwan_login";
        api.sendReq(req);
    }

    @Event(R.id.Rel_facebook)
    private void Rel_facebookClick(View view) {
        // Only the public profile is requested; the result arrives through callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
    }

    @Event(R.id.Rel_phone)
    private void Rel_phoneClick(View view) {
        startActivity(new Intent(mContext, LoginActivity.class));
    }

    @Event(R.id.user_agreement)
    private void user_agreementClick(View view) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("redirect_title", getString(R.string.user_agreement));
        // The agreement URL comes from the cache when one is stored and not empty, else from the
        // default H5 address.
        intent.putExtra("url", getACache("page_company_service", RequestURL.H5HOST + "company/service"));
        startActivity(intent);
    }

    @Event(R.id.secret_agreement)
    private void secret_agreementClick(View view) {
        startActivity(new Intent(mContext, SecretAgreementActivity.class));
    }

    @Event(R.id.img_close)
    private void img_closeClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this hand-off the FacebookCallback registered in onCreate is never called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /** The backend's answer for a Facebook token: the bound user, or the account to bind. */
    private void facebookLogin(String token) {
        // The spinner is dismissed on both success and error, so every outcome of the request
        // closes it.
        hud.show();
        new UserServiceImpl().facebookLogin(token, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                hud.dismiss();
                showToast(response.getMsg());
                // Only code "1111" counts as a login; any other code stops after the message
                // toast, and a network error shows nothing.
                if (!response.getCode().equals("1111")) {
                    return;
                }
                WxLoginInfo info = mGson.fromJson(response.getData(), WxLoginInfo.class);
                UserInfo user = info.getUser();
                // This screen closes before the next one starts, whichever branch follows.
                finish();
                // No user or no token means the Facebook account is not bound yet: the phone login
                // receives the OAuth token as "access_token" to bind it.
                if (user == null || isEmpty(user.getToken())) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("access_token", info.getOauth().getToken());
                    startActivity(intent);
                    return;
                }
                // These are the session values other screens read back with getACache, such as the
                // token WebViewActivity sends.
                putACache("user_id", user.getId());
                putACache("token", user.getToken());
                putACache("mobile", user.getMobile());
                putACache("nickname", user.getNickname());
                putACache("avatar_key", user.getDisplay_avatar_key());
                // Subscribers compare the type strings exactly, so "refrash" and "refresh" must
                // stay as spelled; this screen's own onMessageEvent receives the first one too.
                EventBus.getDefault().post(new UserFgEvent("refrash", ""));
                EventBus.getDefault().post(new MessageEvent("refresh", ""));
                // With no pending action the home screen opens with CLEAR_TOP; for publish or
                // publish_surplus the action is cleared before the camera opens, so it runs once.
                // Any other value starts no screen.
                if (isEmpty(AppConfig.AfterLogin)) {
                    startActivity(new Intent(mContext, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else if (AppConfig.AfterLogin.equals("publish_surplus") || AppConfig.AfterLogin.equals("publish")) {
                    AppConfig.AfterLogin = "";
                    startActivity(new Intent(mContext, MyCameraActivity.class).putExtra("type", "publish"));
                }
            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();
            }
        });
    }

    /** A login on the phone or WeChat screen closes the gate, so that it is not left under the next screen. */
    @Subscribe
    public void onMessageEvent(UserFgEvent event) {
        // Only "refrash" events close the screen; other types are ignored.
        if (event.getType().equals("refrash")) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WxLoginActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WxLoginActivity");
    }
}
