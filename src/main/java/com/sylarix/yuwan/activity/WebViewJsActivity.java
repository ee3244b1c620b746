/*
 * Hosts a WebView that shows a bundled asset page, test.html, and wires calls both ways between
 * that page and Java. onCreate sets up the view, registers JsInterface under the name
 * AndroidWebView so page script can call showInfoFromJs, and loads the page with locale and token
 * headers. The button sends the EditText contents into the page's changeInfoFromJava function, and
 * showInfoFromJs writes page values back into the same EditText. Links to other asset pages stay
 * in the WebView, and other links are handed to another app. Page views are reported to
 * MobclickAgent between onResume and onPause.
 */
package com.sylarix.yuwan.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_webviewjs)
public class WebViewJsActivity extends BaseActivity  {
    private static final String ASSET_BASE = "file:///android_asset/";
    /** 进度条 */
    @ViewInject(R.id.pb)
    ProgressBar pb;
    @ViewInject(R.id.webview)
    WebView webview01;
    @ViewInject(R.id.et_01)
    EditText et_01;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pb.setMax(100);//设置进度条最大值
        String urlString = ASSET_BASE + "test.html";
        // The injected field is assigned again from findViewById, and every later call uses this
        // view.
        webview01 = (WebView)findViewById(R.id.webview);//加载webview组件
        webview01.getSettings().setAllowFileAccess(true);
        webview01.getSettings().setAllowContentAccess(true);
        webview01.getSettings().setAppCacheEnabled(true);
        webview01.getSettings().setJavaScriptEnabled(true);//支持js脚本
        // Page script reaches this object as window.AndroidWebView, and only its methods marked
        // @JavascriptInterface can be called.
        webview01.addJavascriptInterface(new JsInterface(this), "AndroidWebView"); //添加js监听
        webview01.setWebChromeClient(new WebChromeClient());//设置WebChromeClient类

        Button lbl101=(Button)findViewById(R.id.btn101);
        lbl101.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The HUD is shown, then dismissed after the 300 ms delay given to runInUIThread,
                // just before the call into the page.
                hud.show();
                ThreadUtil.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        // JSONObject.quote wraps the text in double quotes and escapes quotes and
                        // backslashes, so input such as say "hi" arrives as the JS string literal
                        // "say \"hi\"" and does not break the script.
                        webview01.loadUrl("javascript:changeInfoFromJava(" + JSONObject.quote(et_01.getText().toString()) + ")");//调用js中的函数：changeInfoFromJava
                    }
                },300);
            }
        }); //设置Button的点击的监听，调用js的函数
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // These headers go only with this first request; pages loaded later through
        // shouldOverrideUrlLoading call loadUrl without them.
        extraHeaders.put("locale", AppConfig.LOCALE);
        extraHeaders.put("token", getACache("token"));
        webview01.loadUrl(urlString,extraHeaders);
        WebChromeClient wvcc = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_title.setText(title);
            }
        };
        // This replaces the plain WebChromeClient set earlier, so page titles are copied into
        // tv_title.
        webview01.setWebChromeClient(wvcc);

        webview01.getSettings().setDomStorageEnabled(true);//开启 DOM storage API 功能
        // 1024*1024*8 is 8,388,608 bytes.
        webview01.getSettings().setAppCacheMaxSize(1024*1024*8);//设置缓冲大小，8M

        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();

        webview01.getSettings().setAppCachePath(appCachePath);
        webview01.getSettings().setAllowFileAccess(true);//设置可以访问文件
        webview01.getSettings().setAppCacheEnabled(true);//开启缓存功能
        webview01.getSettings().setDatabaseEnabled(true);

        // getDir creates the private "database" directory if needed, so geolocation gets a stable
        // path.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webview01.getSettings().setGeolocationDatabasePath(dir);//设置定位数据库路径
        webview01.getSettings().setGeolocationEnabled(true);//开启 Geolocation 定位


        WebSettings wSet = webview01.getSettings();
        wSet.setJavaScriptEnabled(true);//设置支持javascript脚本
        webview01.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith(ASSET_BASE)) {
                    view.loadUrl(url); //使用当前WebView加载新的url
                    return true;
                }
                try {
                    // Other URLs, such as http or tel links, open in whatever app handles
                    // ACTION_VIEW; if no app does, the exception is logged and the page stays
                    // where it is.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }
    @Event(R.id.Rel_back)
    private void Rel_backClick(View v) {
        // When the starting intent passed go_home as "true", HomeActivity is opened first; either
        // way this screen then finishes.
        if (getIntentExtra("go_home").equals("true")){
            Intent localIntent = new Intent(mContext, HomeActivity.class);
            startActivity(localIntent);
        }
        finish();
    }
    /*定义JS需要调用的方法
     * 被JS调用的方法必须加入@JavascriptInterface注解
     */
    private class JsInterface{
        private Context mContext;
        public JsInterface(Context context){
            this.mContext = context;
        }

        @JavascriptInterface
        public void showInfoFromJs(final String name){
            // The page calls this on the bridge's thread, so the toast and the field wait for the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, name, Toast.LENGTH_SHORT).show();
                    et_01.setText(name);
                }
            });
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: goBack moves within the WebView history and the key
        // never reaches super, so leaving the screen goes through Rel_backClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webview01.goBack();  //goBack()表示返回webView的上一页面
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause, so each visible period is counted
        // once.
        MobclickAgent.onPageStart("WebViewJsActivity");//统计页面放在当前Activity的onResume（）方法
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebViewJsActivity");//统计页面放在当前Activity的onPause（）方法
    }
}
