/*
 * Tests the phone login screen. A new number goes on to LoginSucActivity with a code id and code
 * value as extras, and a known number returns to HomeActivity as the same user. Empty fields and a
 * wrong code are refused with toasts, AppConfig.AfterLogin set to "publish" leads to the camera,
 * and a chosen dialling code is sent with the number.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.camera.MyCameraActivity;

import org.junit.Test;

/** Job 11: logging in with the phone number and an SMS code; job 12: the dialling code. */
public class LoginActivityTest extends AppTest {

    @Test
    public void newNumberGoesOnToRegistration() {
        phoneLogin("13800000011");

        assertTrue(host.top() instanceof LoginSucActivity);
        // Both extras must be non-empty, because the registration screen sends them back with its
        // request.
        assertEquals(false, host.top().getIntent().getStringExtra("code_id").isEmpty());
        assertEquals(false, host.top().getIntent().getStringExtra("code_value").isEmpty());
    }

    @Test
    public void knownNumberLogsInAsTheSameUser() {
        register("13800000012", "Ann");
        String userId = cache.getAsString("user_id");
        // Emptying the token lets the check below show that this login issued a new one.
        cache.put("token", "");

        phoneLogin("13800000012");

        assertTrue(host.top() instanceof HomeActivity);
        assertEquals(userId, cache.getAsString("user_id"));
        assertEquals("Ann", cache.getAsString("nickname"));
        assertEquals(false, cache.getAsString("token").isEmpty());
    }

    @Test
    public void emptyPhoneOrCodeAndWrongCodeAreRefused() {
        host.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class));
        host.click("tv_getcode");
        assertEquals("请输入手机号", host.latestToast());

        host.type("et_phone", "13800000013");
        host.click("tv_login");
        assertEquals("请输入验证码", host.latestToast());

        host.click("tv_getcode");
        // Putting a "1" in front makes the code one digit longer, so it can never match the code
        // that was sent.
        host.type("et_code", "1" + smsCode("13800000013"));
        host.click("tv_login");
        assertEquals("验证码错误", host.latestToast());
        assertTrue(host.top() instanceof LoginActivity);
        // The resend countdown goes on after a refused code.
        assertEquals(false, host.view("tv_getcode").isClickable());
    }

    @Test
    public void loginBeforePublishingOpensTheCameraOnceItIsAllowed() {
        // Set before login, so after a successful login the app moves on to MyCameraActivity.
        // host.last finds that screen, and the login screen is finishing.
        AppConfig.AfterLogin = "publish";
        phoneLogin("13800000001");

        host.last(MyCameraActivity.class);
        assertTrue(host.last(LoginActivity.class).isFinishing());
    }

    @Test
    public void chosenDiallingCodePrefixesTheNumber() {
        host.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class));
        host.click("tv_code");
        // Searching "852" narrows the code list, and the entry is then clicked by its name.
        host.type("et_search", "852");
        host.click("中国香港");

        assertEquals("+852", ((android.widget.TextView) host.view("tv_code")).getText().toString());
        host.type("et_phone", "51234567");
        host.click("tv_getcode");
        // The backslash escapes the plus, so the code request must carry the dialling code and the
        // number joined by a comma.
        smsCode("\\+852,51234567");
    }
}
