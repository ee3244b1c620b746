/*
 * Tests the registration screen that follows a first login. A full registration stores the
 * nickname and the mobile (dialling code and number joined by a comma), and the cached avatar key
 * is fetched from the server's cdn path to confirm the upload. A missing avatar, a missing
 * nickname and a code that was already used are each refused.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.host.AppTest;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: registering with a nickname and an avatar uploaded to the image store. */
public class LoginSucActivityTest extends AppTest {

    @Test
    public void registrationUploadsTheAvatarAndLogsIn() throws Exception {
        register("13800000021", "Bob");

        assertTrue(host.top() instanceof HomeActivity);
        assertEquals("Bob", cache.getAsString("nickname"));
        assertEquals("+86,13800000021", cache.getAsString("mobile"));
        String avatar = cache.getAsString("avatar_key");
        HttpURLConnection image = (HttpURLConnection) new URL(base() + "cdn/" + avatar).openConnection();
        // A 200 for cdn plus the key shows the avatar reached the image store.
        assertEquals(200, image.getResponseCode());
    }

    @Test
    public void avatarAndNicknameAreRequired() {
        phoneLogin("13800000022");

        host.click("tv_complete");
        assertEquals("请上传头像", host.latestToast());
        host.click("lin_logo");
        // Choosing the photo item provides an avatar, so the next refusal is about the nickname.
        host.click("item_popupwindows_Photo");
        host.click("tv_complete");
        assertEquals("请输入昵称", host.latestToast());
        assertTrue(host.top() instanceof LoginSucActivity);

        // The number was registered meanwhile with the same code: the server refuses, the progress dialog closes.
        android.content.Intent extras = host.top().getIntent();
        // The registration here uses the screen's own code id and code value before the screen
        // sends them.
        answer(l -> new UserServiceImpl().loginOrRegister("Bea", "", extras.getStringExtra("code_id"), extras.getStringExtra("code_value"), "", l));
        host.type("et_username", "Bea");
        host.click("tv_complete");
        assertEquals("验证已失效，请重新获取验证码", host.latestToast());
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }
}
