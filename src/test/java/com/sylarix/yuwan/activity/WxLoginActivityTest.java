/*
 * Tests the login gate for third-party accounts, with the account chosen by the login.account
 * system property. The shared helper registers a phone user, logs it out, and goes through the
 * gate twice. The first account login lands on LoginActivity with an access_token extra and binds
 * through a phone and SMS code. The second login goes straight into HomeActivity as the same user.
 * Other tests send WXEntryActivity a cancel code and a used code, and open the two agreements.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.util.RequestURL;
import com.sylarix.yuwan.wxapi.WXEntryActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 9 and 10: WeChat and Facebook login, bound to a phone user; job 14: the agreements. */
public class WxLoginActivityTest extends AppTest {

    private void openLoginGate() {
        host.start(new Intent(RuntimeEnvironment.getApplication(), WxLoginActivity.class));
    }

    /** The first login with the account binds it through the phone login; the next one logs in at once. */
    private void loginBindsThenLogsIn(String button, String number) {
        // The phone user registered here is the one the account gets bound to; its id is compared
        // at the end.
        register(number, "Cid");
        String userId = cache.getAsString("user_id");
        cache.put("token", "");

        openLoginGate();
        host.click(button);
        host.waitUntil(() -> host.top() instanceof LoginActivity);
        // This LoginActivity is the binding step: it carries the account's non-empty access_token.
        assertEquals(false, host.top().getIntent().getStringExtra("access_token").isEmpty());
        host.type("et_phone", number);
        host.click("tv_getcode");
        host.type("et_code", smsCode(number));
        host.click("tv_login");
        assertTrue(host.top() instanceof HomeActivity);
        // The session is cleared again so the second pass starts logged out.
        cache.put("token", "");

        openLoginGate();
        host.click(button);
        host.waitUntil(() -> host.top() instanceof HomeActivity);
        assertEquals(userId, cache.getAsString("user_id"));
        assertEquals(false, cache.getAsString("token").isEmpty());
        assertEquals("登录成功", host.latestToast());
    }

    @Test
    public void weChatLoginBindsThenLogsIn() {
        // Each test sets its own account value, so the WeChat and Facebook bindings are not made
        // for the same account.
        System.setProperty("login.account", "wechat-user-1");
        loginBindsThenLogsIn("Rel_wechat", "13800000031");
    }

    @Test
    public void facebookLoginBindsThenLogsIn() {
        System.setProperty("login.account", "facebook-user-1");
        loginBindsThenLogsIn("Rel_facebook", "13800000032");
    }

    @Test
    public void cancelledWeChatSignInShowsWhy() {
        // Error code -2 is the SDK's user-cancel code: the callback screen shows the cancel toast
        // and closes.
        Intent cancelled = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("wxapi_err_code", -2);
        host.start(cancelled);

        assertEquals("取消!", host.latestToast());
        assertTrue(!(host.top() instanceof WXEntryActivity));
    }

    @Test
    public void laterWeChatAnswersAndNetworkErrorsEndTheCallbackScreen() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A success code with a code the server treats as already used gives the invalid-or-used
        // toast.
        Intent used = new Intent(app, WXEntryActivity.class).putExtra("wxapi_err_code", 0).putExtra("wxapi_code", "used");
        WXEntryActivity entry = (WXEntryActivity) host.start(used);
        assertEquals("授权无效或已使用，请重新登录", host.latestToast());
        // WeChat hands the next answer to the screen still open.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(entry, new Intent(app, WXEntryActivity.class).putExtra("wxapi_err_code", -2));
        host.settle();
        assertEquals("取消!", host.latestToast());
        assertTrue(entry.isFinishing());

        // With the host unreachable, the code exchange fails: the failure toast shows and the
        // callback screen finishes.
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        host.start(used);
        RequestURL.HOST = base() + "v1/";
        assertEquals("失败!", host.latestToast());
        assertTrue(host.last(WXEntryActivity.class).isFinishing());
    }

    @Test
    public void agreementsOpen() {
        openLoginGate();
        host.click("user_agreement");
        // The user agreement opens in a web view at the cached service URL; the privacy agreement
        // has a screen of its own.
        assertEquals(base() + "h5/company/service", shadowOf((WebView) host.view("webview")).getLastLoadedUrl());
        host.back();

        host.click("secret_agreement");
        assertTrue(host.top() instanceof SecretAgreementActivity);
    }
}
