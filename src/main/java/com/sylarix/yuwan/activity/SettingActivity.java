/*
 * Presents the settings screen. onCreate reads cached values (token, language, mobile, ifOpenPush)
 * to decide which rows are visible and what the language label and push checkbox show. A non-empty
 * token counts as logged in: it shows the QR code and logout rows, and it decides whether the
 * info, wallet and shop rows open their pages or WxLoginActivity. initialEweima shows a cached QR
 * bitmap, then requests a fresh code; on a network error it rebuilds the image from the cached QR
 * text. Logout blanks the cached user fields and posts logout events, and a language SettingEvent
 * refreshes the label.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.MessageEvent;
import com.sylarix.yuwan.model.event.SettingEvent;
import com.sylarix.yuwan.model.event.UserFgEvent;
import com.sylarix.yuwan.util.RequestURL;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.SmoothCheckBox;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.ch_default)
    SmoothCheckBox ch_default;
    @ViewInject(R.id.tv_language)
    TextView tv_language;
    @ViewInject(R.id.Lin_erweima)
    LinearLayout Lin_erweima;
    @ViewInject(R.id.Rel_logout)
    RelativeLayout Rel_logout;
    @ViewInject(R.id.Rel_go_test)
    RelativeLayout Rel_go_test;
    @ViewInject(R.id.Rel_go_product)
    RelativeLayout Rel_go_product;
    @ViewInject(R.id.rel_default)
    RelativeLayout rel_default;
    @ViewInject(R.id.img_logo)
    ImageView img_logo;
    @ViewInject(R.id.Rel_clear)
    RelativeLayout Rel_clear;
    @ViewInject(R.id.Rel_language)
    RelativeLayout Rel_language;

    /**
     * Mirrors the push checkbox; onCreate sets it from the cached ifOpenPush value and each toggle
     * updates it.
     */
    boolean ifopen = true;
    /**
     * Obtained in onCreate; the checkbox listener, logout and mRegisterCallback all use it, so it
     * must be set before any of them runs.
     */
    PushAgent mPushAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();



        // The environment switch appears only for three specific cached mobile values; for any
        // other value both rows keep their layout visibility. When it does appear, exactly one row
        // is shown: go-to-test when HOST equals the production host that Rel_go_productClick
        // assigns, otherwise go-to-production.
        if(getACache("mobile").equals("+86,13800000001")||getACache("mobile").equals("+86,13800000002")||getACache("mobile").equals("+86,13800000003"))
        {
            if(RequestURL.HOST.equals("http://api.shop.example/v1/")) {
                ViewUtil.show(Rel_go_test);
                ViewUtil.hide(Rel_go_product);
            }
            else
            {
                ViewUtil.hide(Rel_go_test);
                ViewUtil.show(Rel_go_product);
            }
        }


        // The login/register row is visible only while no token is cached.
        if(isEmpty(getACache("token")))
            ViewUtil.show(rel_default);
        else
            ViewUtil.hide(rel_default);

        // Cached codes auto, english and chinese map to string labels. An empty value falls back
        // to auto, and an unrecognised non-empty code leaves the label as laid out.
        if(!isEmpty(getACache("language"))) {
            if(getACache("language").equals("auto"))
                tv_language.setText(getString(R.string.auto));
            else if(getACache("language").equals("english"))
                tv_language.setText(getString(R.string.English));
            else if(getACache("language").equals("chinese"))
                tv_language.setText(getString(R.string.simple_chinese));
        }
        else {
            tv_language.setText(getString(R.string.auto));
        }


        // Logged out: the QR code and logout rows are hidden and no QR request is made.
        if(isEmpty(getACache("token"))){
            ViewUtil.hide(Lin_erweima);
            ViewUtil.hide(Rel_logout);
        }
        else
        {
            initialEweima();
        }
        // Push defaults to on. An empty ifOpenPush, or any value other than the exact string
        // false, checks the box. Logout resets this key to empty, so the next user starts with
        // push on.
        if(isEmpty(getACache("ifOpenPush"))) {
            ch_default.setChecked(true);
            ifopen = true;
        }
        else if (getACache("ifOpenPush").equals("false")) {
            ch_default.setChecked(false);
            ifopen = false;
        } else
        {
            ch_default.setChecked(true);
            ifopen = true;
        }

        // Registered after the initial setChecked calls, so those calls cannot reach this listener
        // or rewrite the cache.
        ch_default.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                Log.d("SmoothCheckBox", String.valueOf(isChecked));
                ifopen = isChecked;
                if(ifopen)
                {
                    // Enabling passes mRegisterCallback so that, once registration completes, the
                    // alias is bound to the cached user id. The choice is stored as true or false
                    // for the next onCreate.
                    mPushAgent.enable(mRegisterCallback);
                    putACache("ifOpenPush","true");
                }
                else{
                    mPushAgent.disable();
                    putACache("ifOpenPush","false");
                }
            }
        });

    }


    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("SettingActivity");

    }



    /**
     * Shows the cached QR bitmap at once if there is one, then always requests a fresh friend code
     * with the token. The request is asynchronous, so the cached image stays until a successful
     * response replaces it.
     */
    private void initialEweima() {
        if(mCache.getAsBitmap("myUserQrCode")!=null) {
            Bitmap mBitmap = mCache.getAsBitmap("myUserQrCode");
            img_logo.setImageBitmap(mBitmap);
        }
        UserServiceImpl userService = new UserServiceImpl();
        userService.getQrCode("friend", "", getACache("token"),new DefaultResponseListener<Response>() {

            @Override
            public void onSuccess(Response response) {
                // Only code 1111 is handled; other codes leave the current image. The qrcode text
                // is cached for the error fallback, rendered at 400x400 with the app icon as logo,
                // and the bitmap is cached for the next opening.
                if (response.getCode().equals("1111")) {
                    try {
                        // The data object is re-serialised with Gson so its qrcode field can be
                        // read through JSONObject. A missing field throws JSONException, which is
                        // only printed.
                        JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                        String content = json.getString("qrcode");
                        putACache("user_qrcode_json",content);
                        Bitmap mBitmap = CodeUtils.createImage(content, 400, 400, BitmapFactory.decodeResource(getResources(), R.mipmap.appicon));
                        img_logo.setImageBitmap(mBitmap);

                        mCache.put("myUserQrCode",mBitmap);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                // Without a network result, the image is regenerated from the last cached qrcode
                // text. If none was ever cached, whatever initialEweima already showed stays.
                if(!isEmpty(getACache("user_qrcode_json"))){
                    Bitmap mBitmap = CodeUtils.createImage(getACache("user_qrcode_json"), 400, 400, BitmapFactory.decodeResource(getResources(), R.mipmap.appicon));
                    img_logo.setImageBitmap(mBitmap);
                }
            }
        });
    }
    /**
     * 返回
     * @param view
     */
    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }


    @Event(R.id.Rel_go_test)
    private void Rel_go_testClick(View view) {
        // Finishes this screen and points all three static endpoints at the test environment. It
        // then starts StartActivity with FLAG_ACTIVITY_CLEAR_TOP, so the app continues from there
        // under the new hosts.
        finish();
        RequestURL.HOST = "http://api.test.shop.example/v1/";
        RequestURL.H5HOST = "http://m.test.shop.example/";
        RequestURL.QiNiu = "http://cdn-test.shop.example/";
        Intent intent = new Intent();
        intent.setClass(SettingActivity.this, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    @Event(R.id.Rel_go_product)
    private void Rel_go_productClick(View view) {
        // Mirror of the test switch. The HOST assigned here is the value onCreate compares against
        // to pick which switch row to show.
        finish();
        RequestURL.HOST = "http://api.shop.example/v1/";
        RequestURL.H5HOST = "http://m.shop.example/";
        RequestURL.QiNiu = "http://cdn.shop.example/";
        Intent intent = new Intent();
        intent.setClass(SettingActivity.this, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 登录注册
     * @param view
     */
    @Event(R.id.rel_default)
    private void rel_defaultClick(View view) {
        // Acts only when logged out; when a token exists this row is hidden anyway.
        if(isEmpty(getACache("token"))) {
            Intent intent = new Intent();
            intent.setClass(mContext, WxLoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 语言切换
     * @param view
     */
    @Event(R.id.Rel_language)
    private void Rel_languageClick(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext, ChooseLanguageActivity.class);
        startActivity(intent);
    }


    /**
     * 意见反馈
     * @param view
     */
    @Event(R.id.Rel_suggestiont)
    private void Rel_suggestiontClick(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext, AppSuggestionActivity.class);
        startActivity(intent);
    }

    @Event(R.id.Rel_info)
    private void Rel_infotClick(View view) {
        // Logged-out users go to login instead of the info page. The wallet and shop handlers
        // below follow the same rule.
        if(isEmpty(getACache("token"))) {
            Intent intent = new Intent();
            intent.setClass(mContext, WxLoginActivity.class);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent();
            intent.setClass(mContext, UserInfoActivity.class);
            startActivity(intent);
        }
    }
    @Event(R.id.Rel_wallet)
    private void Rel_wallettClick(View view) {
        if(isEmpty(getACache("token"))) {
            Intent intent = new Intent();
            intent.setClass(mContext, WxLoginActivity.class);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent();
            intent.setClass(mContext, WebViewActivity.class);
            intent.putExtra("redirect_title", getString(R.string.user_wallet));
            // The URL is read from cache key page_my_wallet_root_url, with H5HOST plus my/wallet
            // passed as the default, so the default follows the current environment.
            intent.putExtra("url", getACache("page_my_wallet_root_url", RequestURL.H5HOST + "my/wallet"));
            startActivity(intent);
        }
    }
    @Event(R.id.Rel_shop)
    private void Rel_shoptClick(View view) {
        if(isEmpty(getACache("token"))) {
            Intent intent = new Intent();
            intent.setClass(mContext, WxLoginActivity.class);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent();
            intent.setClass(mContext, WebViewActivity.class);
            intent.putExtra("redirect_title", getString(R.string.user_shop));
            intent.putExtra("url", getACache("page_my_shop_root_url", RequestURL.H5HOST + "my/shop"));
            startActivity(intent);
        }
    }

    /*
        版本信息
     */
    @Event(R.id.Rel_version)
    private void Rel_versionClick(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext, WebViewActivity.class);
        intent.putExtra("redirect_title", getString(R.string.version_info));
        // If building the version URL throws, the exception is only printed and WebViewActivity
        // starts without a url extra.
        try {
            intent.putExtra("url", getACache("page_app_version_info", RequestURL.H5HOST + "page/app_version_info?version=" + Tools.getVersionName(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }
    /**
     * 退出登录
     * @param view
     */
    @Event(R.id.tv_logout)
    private void tv_logoutClick(View view) {

        // Push is disabled before the identity fields are blanked. The entries are set to empty
        // strings rather than removed, and every token check in this class uses isEmpty, so they
        // all treat the user as logged out. Clearing ifOpenPush makes the next onCreate read push
        // as on.
        mPushAgent.disable();

        putACache("user_id", "");
        putACache("token", "");
        putACache("nickname", "");
        putACache("avatar_key", "");
        putACache("mobile", "");
        putACache("ifOpenPush","");

        // One UserFgEvent and one MessageEvent, both of type logout, are posted for subscribers
        // elsewhere before the screen closes.
        EventBus.getDefault().post(new UserFgEvent("logout", ""));
        EventBus.getDefault().post(new MessageEvent("logout", ""));


        finish();

    }

    /**
     * 清除图片 缓存
     * @param view
     */
    @Event(R.id.Rel_clear)
    private void Rel_clearClick(View view) {
        // Empties both the disk and memory caches of the shared image loader, then confirms with a
        // toast.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        showToast(getString(R.string.clear_success));
    }
    /**
     * 关于我们
     * @param view
     */
    @Event(R.id.Rel_about)
    private void Rel_abouttClick(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext, WebViewActivity.class);

        intent.putExtra("redirect_title", getString(R.string.about_yuwan));
        intent.putExtra("url", getACache("page_company_about", RequestURL.H5HOST + "company/about"));
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("SettingActivity");
    }

    /**
     * Runs after push registration when the checkbox turns push on. It deletes any alias for the
     * cached user id under type yuwan, ignoring any failure, and then sets the alias again so the
     * device is tied to the current user.
     */
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            try {
                mPushAgent.deleteAlias(getACache("user_id"), "yuwan");
            } catch (Exception e) {
                e.printStackTrace();
            }

            mPushAgent.setAlias(getACache("user_id"), "yuwan");
        }
    };

    @Subscribe
    public void onMessageEvent(SettingEvent msg) {
        // Only language events are handled, using the same three codes as onCreate. The label
        // changes but the cache is not written here.
        if(msg.getType().equals("language"))
        {
            if(msg.getMsg().equals("auto"))
            tv_language.setText(getString(R.string.auto));
            else if(msg.getMsg().equals("english"))
            tv_language.setText(getString(R.string.English));
            else if(msg.getMsg().equals("chinese"))
            tv_language.setText(getString(R.string.simple_chinese));

        }
    }
}
