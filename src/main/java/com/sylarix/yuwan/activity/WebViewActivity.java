/*
 * Loads one backend page in a WebView, titled from the starting intent, and sends the app's locale
 * and the session token as request headers. The back control walks the page history before it
 * closes the screen.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.util.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows a web page of the backend (extra "url") under the title given in the extra
 * "redirect_title", in the app's language.
 */
@ContentView(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.webview)
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText(getIntentExtra("redirect_title"));
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the links the page follows inside this WebView instead of
        // handing them to an outside browser.
        webview.setWebViewClient(new WebViewClient());
        Map<String, String> headers = new HashMap<>();
        headers.put("locale", AppConfig.LOCALE);
        // The token is "" when nobody is signed in, since getACache falls back to an empty string.
        headers.put("token", getACache("token"));
        // A missing "url" extra loads "" because getIntentExtra never returns null; the headers go
        // with the request for this URL.
        webview.loadUrl(getIntentExtra("url"), headers);
    }

    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebViewActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebViewActivity");
    }
}
