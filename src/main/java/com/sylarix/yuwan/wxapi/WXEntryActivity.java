/*
 * Receives the result of an IWXAPI sign-in and turns its auth code into an app login. onCreate and
 * onNewIntent hand the incoming intent to the SDK, which calls back onResp. On success, onResp
 * sends the code to the server through UserServiceImpl.wxLogin. The server reply decides the next
 * screen: LoginActivity with the oauth token, HomeActivity after caching the user fields, or the
 * camera when AppConfig.AfterLogin asks for publishing. The camera path may first ask for
 * permission, and onRequestPermissionsResult calls callCamera again once it is granted.
 */
package com.sylarix.yuwan.wxapi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.activity.LoginActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.MessageEvent;
import com.sylarix.yuwan.model.event.UserFgEvent;
import com.sylarix.yuwan.model.main.WxLoginInfo;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.ToastUtil;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.camera.MyCameraActivity;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements
        IWXAPIEventHandler {
    // IWXAPI 是第三方app和微信通信的openapi接口
    public static IWXAPI api;
    private String APP_ID = "YOUR_WX_APP_ID";
    /**
     * After a successful login, this cache holds user_id, token, mobile, nickname and avatar_key.
     */
    ACache mCache;
    /**
     * Turns the untyped response data into WxLoginInfo by writing it to JSON and parsing it back.
     */
    Gson mGson;
    /**
     * Request code that links the camera permission request to its case in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMRRA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCache = ACache.get(this);
        mGson = new Gson();
        // api is static, so each new instance of this activity replaces the shared object.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);

        // 将该app注册到微信
        api.registerApp(APP_ID);

        // Gives the launching intent to the SDK, which answers through onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    // 第三方应用发送到微信的请求处理后的响应处理结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // Cancel, denial and any other error code close the activity and show a toast. Only ERR_OK
        // goes on to the server login, and it does not close the activity first.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消
                finish();
                Toast.makeText(this, "取消!", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                Toast.makeText(this, "被拒绝", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // The cast expects a SendAuth response, and its code field is the value wxLogin
                // sends to the server.
                SendAuth.Resp resp1 = (SendAuth.Resp) resp;
                ShareLogin(resp1.code);
                break;
            default:
                finish();
                Toast.makeText(this, "失败!", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the newest intent, and hands it to onReq/onResp like the
        // first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * The reply arrives asynchronously, so this activity stays open until one of the branches
     * below calls finish.
     */
    private void ShareLogin(String code) {
        new UserServiceImpl().wxLogin(code,
                new DefaultResponseListener<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        Tools.logPrint("ShareLogin", "onSuccess");
                        // The data is parsed only when the code equals "1111"; for any other code
                        // the server message is shown as a toast.
                        if (response.getCode().equals("1111")) {
                            ToastUtil.show(getApplicationContext(),
                                    response.getMsg());

                            WxLoginInfo mWxLoginInfo = mGson.fromJson(mGson.toJson(response.getData()), WxLoginInfo.class);

                            // A user object with an empty token sends the user to LoginActivity,
                            // with the oauth token as the access_token extra. A reply with no user
                            // object but with oauth data takes the same route further down.
                            if (mWxLoginInfo.getUser() != null) {
                                if (Tools.isEmpty(mWxLoginInfo.getUser()
                                        .getToken())) {
                                    finish();
                                    Intent intent = new Intent();
                                    intent.setClass(WXEntryActivity.this,
                                            LoginActivity.class);
                                    intent.setFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("access_token",
                                            mWxLoginInfo.getOauth().getToken());
                                    startActivity(intent);
                                } else {
                                    //缓存登录user-info
                                    mCache.put("user_id", mWxLoginInfo.getUser().getId());
                                    mCache.put("token", mWxLoginInfo.getUser().getToken());
                                    mCache.put("mobile", mWxLoginInfo.getUser().getMobile());
                                    mCache.put("nickname", mWxLoginInfo.getUser().getNickname());
                                    mCache.put("avatar_key", mWxLoginInfo.getUser().getDisplay_avatar_key());
                                    // Both events are posted after the cache writes, so a
                                    // subscriber that reads the cache finds the new user values.
                                    EventBus.getDefault().post(new UserFgEvent("refrash", ""));
                                    EventBus.getDefault().post(new MessageEvent("refresh", ""));
                                    Tools.logPrint("WXEntryActivity", AppConfig.AfterLogin);
                                    // An empty AfterLogin sends the user to HomeActivity. Both
                                    // "publish_surplus" and "publish" open the camera, and any
                                    // other value starts no screen.
                                    if (Tools.isEmpty(AppConfig.AfterLogin)) {
                                        finish();
                                        Intent intent = new Intent();
                                        intent.setFlags(
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setClass(WXEntryActivity.this,
                                                HomeActivity.class);
                                        startActivity(intent);
                                    } else {
                                        if (AppConfig.AfterLogin
                                                .equals("publish_surplus")
                                                || AppConfig.AfterLogin
                                                .equals("publish")) {
                                            callCamera();
                                        }
                                    }
                                }
                            } else if (mWxLoginInfo.getOauth() != null) {
                                finish();
                                Intent intent = new Intent();
                                intent.setClass(WXEntryActivity.this,
                                        LoginActivity.class);
                                intent.setFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("access_token",
                                        mWxLoginInfo.getOauth().getToken());
                                startActivity(intent);
                            }
                            Tools.logPrint("WXEntryActivity", "end");
                        } else {
                            Tools.showToast(getApplicationContext(),
                                    response.getMsg());
                        }
                    }

                    // A network error ends the login like a failed callback: a toast, and this
                    // activity closes.
                    @Override
                    public void onError(VolleyError error) {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "失败!", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Opens the camera screen for publishing, or asks for camera permission first. AfterLogin is
     * cleared only once the camera actually starts, so a later login goes to HomeActivity instead.
     */
    private void callCamera() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            // 没有相机权限时先申请，授权结果在 onRequestPermissionsResult 中处理
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMRRA);
        } else {
            AppConfig.AfterLogin = "";
            finish();
            Intent localIntent = new Intent(this, MyCameraActivity.class);
            // The type is "publish" even when AfterLogin was "publish_surplus".
            localIntent.putExtra("type", "publish");
            startActivity(localIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMRRA: {
                // An empty grantResults array means the request was cancelled. Only a grant calls
                // callCamera again, which then passes the permission check; on a denial nothing
                // more happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callCamera();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
