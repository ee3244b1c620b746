package com.sylarix.yuwan.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.Tools;

import java.lang.reflect.Method;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

/**
 * Base of every screen: shows the layout named by @ContentView in the app's language, injects the
 * annotated views and clicks, registers the screen with EventBus when it subscribes to events, and
 * gives the cache, toast and image helpers the screens share.
 */
public class BaseActivity extends FragmentActivity {

    protected Activity mContext;
    protected Gson mGson;
    protected ACache mCache;
    protected KProgressHUD hud;
    protected SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mGson = new Gson();
        mCache = ACache.get(this);
        applyLocale();
        x.view().inject(this);
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        mSwipeBackLayout = new SwipeBackLayout(this);
        if (subscribes() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    protected void onDestroy() {
        hud.dismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** Cached value of the key, "" when absent. */
    public String getACache(String key) {
        return getACache(key, "");
    }

    /** Cached value of the key, the given default when absent or empty. */
    public String getACache(String key, String defaultValue) {
        String value = mCache.getAsString(key);
        return isEmpty(value) ? defaultValue : value;
    }

    public void putACache(String key, String value) {
        mCache.put(key, value);
    }

    /** String extra of the starting intent, "" when absent. */
    public String getIntentExtra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    public boolean isEmpty(String text) {
        return Tools.isEmpty(text);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void logPrint(String tag, String msg) {
        Tools.logPrint(tag, msg);
    }

    public String getImageUrl(String key, String width, String height) {
        return Tools.getImageUrl(key, width, height);
    }

    private void applyLocale() {
        Configuration config = getResources().getConfiguration();
        config.setLocale("en".equals(AppConfig.LOCALE) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    // EventBus refuses to register an object that has no @Subscribe method.
    private boolean subscribes() {
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
