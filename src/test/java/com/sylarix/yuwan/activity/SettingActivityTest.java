/*
 * Tests the settings screen through the shared test host. Each test registers or logs in a user,
 * opens SettingActivity, taps views by id name, and checks three things: which screen is on top,
 * what the app wrote to the key-value cache, and what the backend answers. The cache is state
 * shared between the app and the test. The QR tests read the issued code and the session token
 * from it, and the logout test expects its session keys emptied. The environment test sets JVM
 * proxy properties and clears them in a finally block.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.util.RequestURL;
import com.sylarix.yuwan.view.SmoothCheckBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 17, 18, 80-83 and 85 on the settings screen; the server's side of job 19 (scanning a code). */
public class SettingActivityTest extends AppTest {

    /**
     * Starts a fresh instance each call, so the screen re-reads whatever session and preferences
     * the cache holds at that moment; tests that change state call it again to see the effect.
     */
    private void openSettings() {
        host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    private int visibility(String idName) {
        return host.view(idName).getVisibility();
    }

    @Test
    public void myQrCodeShowsTheCodeTheServerIssued() throws Exception {
        register("13800000051", "Eve");
        openSettings();

        // The screen caches the code's text under this key; the scan test strips this same prefix
        // to get the bare token that scanQrCode takes.
        String issued = cache.getAsString("user_qrcode_json");
        assertTrue(issued.startsWith("qrcode_token://"));
        // Reads the pixels back out of the ImageView and decodes them with ZXing, so the check
        // proves the drawn image encodes exactly the cached text, not merely that some image is
        // shown.
        Bitmap shown = ((BitmapDrawable) ((ImageView) host.view("img_logo")).getDrawable()).getBitmap();
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)));
        assertEquals(issued, new QRCodeReader().decode(image).getText());
    }

    /**
     * Calls the user service directly, outside any screen, and flattens the answer to "code
     * message" so each case is a single string comparison.
     */
    private String scan(String qtoken, String token) {
        Response answer = answer(l -> new UserServiceImpl().scanQrCode(qtoken, token, l));
        return answer.getCode() + " " + answer.getMsg();
    }

    @Test
    public void scanningAFriendCodeFollowsItsOwnerButNotOnesOwnOrAnUnknownCode() {
        register("13800000052", "Fay");
        openSettings();
        String code = cache.getAsString("user_qrcode_json").replace("qrcode_token://", "");
        String fay = cache.getAsString("token");
        // The first user's token is kept in fay before the session is emptied; the second
        // registration then fills the cache with its own token, which is the scanner in the first
        // case.
        cache.put("token", "");
        register("13800000053", "Gus");

        // Three cases: another user's code follows its owner with code 1111, the owner's own code
        // is refused with 1000, and the token altered by a leading "0" is refused as invalid with
        // 1000.
        assertEquals("1111 已关注 Fay", scan(code, cache.getAsString("token")));
        assertEquals("1000 这是您自己的二维码", scan(code, fay));
        assertEquals("1000 无效的二维码", scan("0" + code, fay));
    }

    @Test
    public void logoutClearsTheSessionAndTheGatesAskForALogin() {
        register("13800000054", "Hal");
        openSettings();
        host.click("tv_logout");

        assertFalse(host.top() instanceof SettingActivity);
        // Each session key must read as the empty string, the same value the tests use elsewhere
        // to clear a token, so a key that was removed and read back as null would fail here.
        for (String key : new String[]{"user_id", "token", "nickname", "avatar_key", "mobile"}) {
            assertEquals("", cache.getAsString(key));
        }
        // Reopened without a session, the screen hides the QR row and the logout row, shows
        // rel_default, and routes the wallet row to the login gate instead of the wallet page.
        openSettings();
        assertEquals(View.GONE, visibility("Lin_erweima"));
        assertEquals(View.GONE, visibility("Rel_logout"));
        assertEquals(View.VISIBLE, visibility("rel_default"));
        host.click("Rel_wallet");
        assertTrue(host.top() instanceof WxLoginActivity);
    }

    @Test
    public void pushToggleIsRemembered() {
        openSettings();
        // With no stored choice the box starts checked; each tap writes the new state to
        // ifOpenPush as the string "true" or "false".
        assertTrue(((SmoothCheckBox) host.view("ch_default")).isChecked());
        host.click("ch_default");
        assertEquals("false", cache.getAsString("ifOpenPush"));

        // Leaving and reopening shows the box state is restored from the cache, not held by the
        // earlier activity instance.
        host.back();
        openSettings();
        assertFalse(((SmoothCheckBox) host.view("ch_default")).isChecked());
        host.click("ch_default");
        assertEquals("true", cache.getAsString("ifOpenPush"));
    }

    @Test
    public void clearingTheCacheEmptiesTheImageCacheAndSaysSo() {
        openSettings();
        // A bitmap is put into the image loader's memory cache first, so an empty key set after
        // the tap shows the clear row emptied it.
        ImageLoader.getInstance().getMemoryCache().put("k", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        host.click("Rel_clear");

        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
        assertEquals("清除成功", host.latestToast());
    }

    /**
     * Checks three things: that the top screen is WebViewActivity, its title text, and the URL the
     * Robolectric WebView shadow last saw loaded.
     */
    private void assertPage(String title, String url) {
        assertTrue(host.top() instanceof WebViewActivity);
        assertEquals(title, ((TextView) host.view("tv_title")).getText().toString());
        assertEquals(url, shadowOf((WebView) host.view("webview")).getLastLoadedUrl());
    }

    @Test
    public void walletOpensItsPage() {
        register("13800000055", "Ida");
        openSettings();
        host.click("Rel_wallet");

        assertPage("我的钱包", base() + "h5/my/wallet");
    }

    @Test
    public void aboutAndVersionOpenTheirPages() {
        // Area 1, the zh-CN language and a full launch run before the screen opens; the version
        // page then carries version=1.0 in its query.
        chosenArea("1");
        cache.put("languageType", "zh-CN");
        host.launch();
        openSettings();
        host.click("Rel_about");
        assertPage("关于余玩", base() + "h5/company/about");
        host.back();
        host.click("Rel_version");
        assertPage("版本信息", base() + "h5/page/app_version_info?version=1.0");
    }

    @Test
    public void testNumbersSwitchTheServerEnvironment() {
        chosenArea("1");
        phoneLogin("13800000001");
        host.waitUntil(() -> host.top() instanceof HomeActivity);
        openSettings();
        assertEquals(View.VISIBLE, visibility("Rel_go_product"));
        assertEquals(View.GONE, visibility("Rel_go_test"));
        // The host routes the environments' host names to the backend replacement.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Each switch sets RequestURL.HOST, returns to HomeActivity and re-caches the page URLs
        // from the new host, as page_company_about shows; the second switch goes back to the test
        // host.
        try {
            host.click("Rel_go_product");
            assertEquals("http://api.shop.example/v1/", RequestURL.HOST);
            assertTrue(host.top() instanceof HomeActivity);
            assertEquals("http://api.shop.example/h5/company/about", cache.getAsString("page_company_about"));

            openSettings();
            host.click("Rel_go_test");
            assertEquals("http://api.test.shop.example/v1/", RequestURL.HOST);
            assertTrue(host.top() instanceof HomeActivity);
            assertEquals("http://api.test.shop.example/h5/company/about", cache.getAsString("page_company_about"));
        } finally {
            // System properties are JVM-wide, so clearing them in finally keeps later tests off
            // the proxy even when an assertion above fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
