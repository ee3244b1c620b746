/*
 * Runs phone-number login by SMS code: the user picks a dialing prefix (tv_code, from the cache or
 * from a LoginEvent), enters a number, requests a code, then submits it. sendSmsCode stores the
 * returned code id and starts a one-second countdown driven by timehandler and RegetCodeRunnable,
 * which unlocks the get-code button again when it runs out. checkSmsCode either returns a "user",
 * which is cached before leaving for HomeActivity or the camera as AppConfig.AfterLogin directs,
 * or returns an SMS validation record that is handed to LoginSucActivity for registration. The two
 * NewWatcher instances share checkNum to tint the login button.
 */
package com.sylarix.yuwan.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.event.LoginEvent;
import com.sylarix.yuwan.model.event.UserFgEvent;
import com.sylarix.yuwan.model.main.UserInfo;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.RequestURL;
import com.sylarix.yuwan.util.camera.MyCameraActivity;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.AIEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录界面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.tv_getcode)
    TextView tv_getcode;
    @ViewInject(R.id.tv_login)
    TextView tv_login;
    @ViewInject(R.id.et_phone)
    AIEditText et_phone;
    @ViewInject(R.id.et_code)
    AIEditText et_code;
    @ViewInject(R.id.v_phone)
    View v_phone;
    @ViewInject(R.id.v_code)
    View v_code;
    @ViewInject(R.id.tv_code)
    TextView tv_code;

    /**
     * Shared by both NewWatcher instances: how many of the two inputs are currently counted as
     * filled. The login button gets its active background at 2.
     */
    int checkNum = 0;
    /**
     * sms_code_id is set from the sendSmsCode response and sent back with checkSmsCode, so it
     * stays "" until a code has been requested. access_token comes from the launching intent.
     */
    String sms_code_id = "", sms_code_value = "", access_token = "";//登录回传参数
    /**
     * Remaining countdown seconds. Each RegetCodeRunnable tick decrements before displaying, so
     * the first round starts by showing 59.
     */
    int seconds = 60;
    /**
     * Created during activity construction, so it posts to the main looper and the runnable may
     * touch views directly.
     */
    Handler timehandler = new Handler();
    RegetCodeRunnable mRegetCodeRunnable = new RegetCodeRunnable();
    /**
     * Request code that onRequestPermissionsResult matches to tell the camera request apart from
     * others.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMRRA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the last chosen dialing prefix, shown with a leading "+".
        if (!isEmpty(getACache("mobile_code")))
            tv_code.setText("+" + getACache("mobile_code"));
        Initial();
    }

    private void Initial() {
        access_token = getIntentExtra("access_token");//授权登录后获取到的access_token
        // Each field gets its own watcher so its flags follow that field alone, while checkNum is
        // shared between them.
        et_phone.addTextChangedListener(new NewWatcher());
        et_code.addTextChangedListener(new NewWatcher());
        // The underline view below each field is tinted to show focus.
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
               if( hasFocus){
                   v_phone.setBackgroundColor(getResources().getColor(R.color.line_color44));
               }else {
                   v_phone.setBackgroundColor(getResources().getColor(R.color.line_color83));
               }
            }
        });
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if( hasFocus){
                    v_code.setBackgroundColor(getResources().getColor(R.color.line_color44));
                }else {
                    v_code.setBackgroundColor(getResources().getColor(R.color.line_color83));
                }

            }
        });
    }

    @Event(R.id.tv_login)
    private void tv_loginClick(View v) {
        // The number sent is the prefix text, a comma and the trimmed number: "+44" and "12345"
        // give "+44,12345". Emptiness is checked on the bare number, because the composed string
        // always contains at least the comma.
        String phone = tv_code.getText().toString()+","+et_phone.getText().toString().trim(), code = et_code.getText().toString().trim();//电话号码，验证码
        if (isEmpty(et_phone.getText().toString().trim())) {
            showToast(getString(R.string.phone_is_null));
            return;
        } else if (isEmpty(code)) {
            showToast(getString(R.string.phone_code_is_null));
            return;
        }
        // The progress HUD is dismissed in both onSuccess and onError.
        hud.show();
        logPrint("checkSmsCode", "phone:" + phone + "sms_code_id:" + sms_code_id);
        new UserServiceImpl().checkSmsCode(phone, sms_code_id, code,access_token, new DefaultResponseListener<com.sylarix.yuwan.model.base.Response>() {
            @Override
            public void onSuccess(com.sylarix.yuwan.model.base.Response response) {
                hud.dismiss();
                // "1111" is the success code, checked here and in sendSmsCode. Any other code
                // shows the server's message.
                if (response.getCode().equals("1111")) {
                    try {
                        // The data is re-serialized with Gson and parsed as a JSONObject. The
                        // branch test is a substring match on that whole text, so "user" appearing
                        // anywhere in it selects the login path.
                        String result = mGson.toJson(response.getData());
                        JSONObject json = new JSONObject(result);//新注册用户返回的是sms_validation_code，注册过了的回传user
                        if (result.contains("user")) {//登录成功走 ！登录成功走！
                            JSONObject userJson = json.getJSONObject("user");
                            UserInfo mUserInfo = mGson.fromJson(userJson.toString(), UserInfo.class);
                            // Persists the logged-in identity and profile fields with putACache
                            // before the refresh events go out.
                            putACache("user_id",mUserInfo.getId());
                            putACache("token", mUserInfo.getToken());
                            putACache("mobile",mUserInfo.getMobile());
                            putACache("nickname",mUserInfo.getNickname());
                            putACache("avatar_key",mUserInfo.getDisplay_avatar_key());

                            // Tells the "me" and message screens to refresh now that a user is
                            // cached.
                            EventBus.getDefault().post(new UserFgEvent("refrash",""));//刷新我的版面
                            EventBus.getDefault().post(new com.sylarix.yuwan.model.event.MessageEvent("refresh",""));//刷新消息版面
                            // finish() is called first so this screen is not left under the next
                            // one. startActivity still works while finishing. A camera permission
                            // request needs this screen alive for its answer, so then it finishes
                            // in onRequestPermissionsResult.
                            if (!(AppConfig.AfterLogin.equals("publish_surplus") || AppConfig.AfterLogin.equals("publish"))
                                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                                finish();
                            // An empty AfterLogin goes home with CLEAR_TOP. "publish" and
                            // "publish_surplus" open the camera flow. Any other value only
                            // finishes this screen.
                            if(isEmpty(AppConfig.AfterLogin)){
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(mContext, HomeActivity.class);
                                startActivity(intent);
                            }else {
                                if(AppConfig.AfterLogin.equals("publish_surplus")||AppConfig.AfterLogin.equals("publish"))callCamera();
                            }
                        } else {//注册！注册！注册！
                            // New-user path: the id and token of sms_validation_code are forwarded
                            // as code_id and code_value. This screen is not finished here, so it
                            // stays under LoginSucActivity.
                            JSONObject smsJson = json.getJSONObject("sms_validation_code");
                            Intent intent = new Intent();
                            intent.setClass(mContext, LoginSucActivity.class);
                            intent.putExtra("code_id", smsJson.getString("id"));
                            intent.putExtra("code_value", smsJson.getString("token"));
                            // A nickname and logo passed into this screen, for example after an
                            // authorized login, are carried on to registration.
                            if(!isEmpty(getIntentExtra("nickname"))){//传入了昵称时一并带上昵称和头像
                                intent.putExtra("nickname",getIntentExtra("nickname"));
                                intent.putExtra("logo",getIntentExtra("logo"));
                            }
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("" + response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network errors dismiss the HUD without showing any message.
                hud.dismiss();
            }
        });
    }

    @Event(R.id.tv_getcode)
    private void tv_getcodeClick(View v) {
        String phone = tv_code.getText().toString()+","+et_phone.getText().toString().trim();
        if (isEmpty(et_phone.getText().toString().trim())) {
            showToast(getString(R.string.phone_is_null));
            return;
        }
        // Blocks repeat sends until the request fails or the countdown ends.
        tv_getcode.setClickable(false);
        new UserServiceImpl().sendSmsCode(phone, new DefaultResponseListener<com.sylarix.yuwan.model.base.Response>() {
            @Override
            public void onSuccess(com.sylarix.yuwan.model.base.Response response) {
                if (response.getCode().equals("1111")) {
                    try {
                        // Here the data is parsed from its toString output rather than through
                        // Gson as in checkSmsCode.
                        JSONObject json = new JSONObject(response.getData().toString());
                        sms_code_id = json.getString("sms_validation_code_id");
                        sms_code_value = json.getString("sms_validation_code_value");
                        logPrint("checkSmsCodesms_code_id:", "" + sms_code_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The countdown starts on any "1111" response, even if reading the code id
                    // failed, because this call sits outside the try.
                    timehandler.postDelayed(mRegetCodeRunnable, 1000L);

                } else {
                    showToast("" + response.getMsg());
                    // A rejected request unlocks the button at once, with no countdown.
                    tv_getcode.setClickable(true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                tv_getcode.setClickable(true);
            }
        });

    }

    @Event(R.id.img_close)
    private void img_closeClick(View v) {
        finish();
    }

    @Event(R.id.user_agreement)
    private void user_agreementClick(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, WebViewActivity.class);
        intent.putExtra("redirect_title", getString(R.string.user_agreement));
        // Uses the cached page URL if one exists, otherwise the default path under H5HOST.
        // secret_agreementClick does the same for the privacy page.
        intent.putExtra("url", getACache("page_company_service", RequestURL.H5HOST+"company/service"));
        startActivity(intent);
    }

    @Event(R.id.secret_agreement)
    private void secret_agreementClick(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, WebViewActivity.class);
        intent.putExtra("redirect_title", getString(R.string.secret_agreement));
        intent.putExtra("url", getACache("page_company_privacy", RequestURL.H5HOST+"company/privacy"));
        startActivity(intent);
    }

    /**
     * 拍照 动态权限控制
     * **/
    private void callCamera(){
        // Without the permission, both branches make the same request and the answer arrives in
        // onRequestPermissionsResult. With it, AfterLogin is cleared so a later login does not
        // reopen the camera, then MyCameraActivity starts with type "publish".
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMRRA);
            } else {
                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMRRA);
            }
        }else {
            AppConfig.AfterLogin = "";
            Intent localIntent = new Intent(mContext, MyCameraActivity.class);
            localIntent.putExtra("type", "publish");
            startActivity(localIntent);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the camera request is handled here. Other codes go to the superclass.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMRRA: {
                // An empty grantResults means the request was cancelled, so no camera opens. On a
                // grant, callCamera now takes the launch branch. Either way the login is done.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callCamera();
                }
                finish();
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so it cannot update views after destroy. The second
        // call clears everything else still queued on this handler.
        timehandler.removeCallbacks(mRegetCodeRunnable);
        timehandler.removeCallbacksAndMessages(null);
    }

    /**
     * check_ is true while this field is not yet counted in checkNum. The first change that leaves
     * text adds 1 and clears check_. Emptying the field subtracts 1 and re-arms check_. Trace:
     * type a phone number, checkNum becomes 1; type a code, it becomes 2 and the button turns
     * active; clear the code, it drops to 1 and the button turns inactive.
     */
    public class NewWatcher implements TextWatcher {// et_phone,et_code的监听类
        private boolean check = false;
        private boolean check_ = true;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                check = true;
            } else if (s.length() == 0) {
                check_ = true;
                check = false;
            }
            // Further typing in a field that already has text changes nothing, because check_ is
            // false until the field is emptied.
            if (check) {
                if (check_) {
                    checkNum += 1;
                    check_ = false;
                    if (checkNum == 2) {//两个输入框都有值，解锁 “登录”按钮
                        tv_login.setBackgroundResource(R.drawable.sky_blue_botton);
                    }
                }
            } else {
                // Since checkNum never exceeds 2, it is at most 1 after this decrement, so the
                // inactive background is restored on every emptying.
                checkNum -= 1;
                if (checkNum < 3) {//锁住 “登录”按钮
                    tv_login.setBackgroundResource(R.drawable.btn_inner_skybluebb);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * 提示倒计时控制
     **/
    class RegetCodeRunnable implements Runnable {
        @Override
        public void run() {
            // On each tick the count is decremented. At 0 the button is unlocked and restyled,
            // seconds is reset to 59 and the chain stops. Otherwise the number is shown on a grey
            // background and the next tick is posted one second later.
            seconds--;
            if (seconds == 0) {
                seconds = 59;
                String regetMsg = getString(R.string.send_phone_code);
                tv_getcode.setClickable(true);
                tv_getcode.setText(regetMsg);
                tv_getcode.setBackgroundResource(R.drawable.btn_inner_skyblue);
                tv_getcode.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                tv_getcode.setText("" + seconds);
                tv_getcode.setBackgroundResource(R.drawable.btn_inner_skybluegrey);
                tv_getcode.setTextColor(Color.parseColor("#65dadb"));
                timehandler.postDelayed(this, 1000L);
            }
        }
    }
    @Event(R.id.tv_code)
    private void tv_codeClick(View v) {
        // Opens prefix selection with type "login". The chosen prefix comes back as a LoginEvent
        // of type "code".
        Intent localIntent = new Intent(mContext, QuHaoActivity.class);
        localIntent.putExtra("type", "login");
        startActivity(localIntent);
    }

    @Subscribe
    public void onMessageEvent(LoginEvent event) {
        // Only "code" events are handled. Their message replaces the prefix text used when
        // composing the phone string.
        if (event.getType().equals("code")) {
            tv_code.setText(event.getMsg());
        }
    }
   //友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking for this screen opens here and closes in onPause, so each visible period
        // is counted once.
        MobclickAgent.onPageStart("LoginActivity"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
    }
}
