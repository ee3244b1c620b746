/*
 * Profile edits for a freshly registered user: a new nickname, an avatar from the photo picker,
 * and a camera refusal that must be reported. A mobile change needs the SMS code of the old
 * number, then that of the new one. Logging in with the new number afterwards must give the same
 * user id.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.sylarix.yuwan.host.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: changing nickname and avatar; job 16: changing the mobile. */
public class UserInfoActivityTest extends AppTest {

    private void openProfile(String number) {
        register(number, "Dee");
        host.start(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
    }

    @Test
    public void nicknameAndAvatarChangeShowOnReturn() {
        openProfile("13800000041");
        // Kept to show that completing the edit stores a different avatar key.
        String avatar = cache.getAsString("avatar_key");
        host.click("Rel_nickname");
        host.type("et_username", "Dora");
        host.click("lin_logo");
        host.click("item_popupwindows_Photo");
        // The wait lets the save finish and the screen come back on top before its texts are read.
        host.click("tv_complete");
        host.waitUntil(() -> host.top() instanceof UserInfoActivity);

        assertEquals("Dora", ((TextView) host.view("tv_nickname")).getText().toString());
        assertNotEquals(avatar, cache.getAsString("avatar_key"));
    }

    @Test
    public void refusedCameraPermissionIsShown() {
        openProfile("13800000042");
        // The shadow application denies the camera, and grantPermissions false stops the host from
        // granting it on request, so the camera option ends in the refusal toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        host.click("Rel_nickname");
        host.grantPermissions = false;
        host.click("lin_logo");
        host.click("item_popupwindows_camera");

        assertEquals("授权被取消", host.latestToast());
    }

    @Test
    public void mobileChangesAfterBothNumbersAreVerified() {
        openProfile("13800000043");
        String userId = cache.getAsString("user_id");
        host.click("Rel_mobile");
        host.click("tv_getcode");
        // Here 000000 is a wrong code; the next attempt uses the code the backend actually sent,
        // read through smsCode.
        host.type("et_code", "000000");
        host.click("tv_login");
        // A refused code closes the progress dialog; the resend countdown goes on.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
        assertEquals(false, host.view("tv_getcode").isClickable());
        host.type("et_code", smsCode("13800000043"));
        host.click("tv_login");
        assertTrue(host.top() instanceof ChangeMobileActivity);

        host.type("et_phone", "13900000043");
        host.click("tv_getcode");
        host.type("et_code", "000000");
        host.click("tv_login");
        // The second step refuses a wrong code with a toast, and its resend button also stays
        // locked during the countdown.
        assertEquals("验证码错误", host.latestToast());
        assertEquals(false, host.view("tv_getcode").isClickable());
        host.type("et_code", smsCode("13900000043"));
        host.click("tv_login");

        assertTrue(host.top() instanceof UserInfoActivity);
        // The Me tab behind reloads the profile on the change and caches the number as the server gives it.
        assertTrue(cache.getAsString("mobile").endsWith("13900000043"));
        // Clearing the token and logging in with the new number shows the account moved to it
        // rather than a new one being made.
        cache.put("token", "");
        phoneLogin("13900000043");
        assertEquals(userId, cache.getAsString("user_id"));
    }
}
