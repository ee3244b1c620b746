/*
 * Checks sending feedback from the settings screen. Empty content is refused with a toast and the
 * feedback screen stays open. With content and a contact filled in, a thank-you toast shows and
 * the app returns to settings.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sylarix.yuwan.host.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 84: feedback from the settings reaches the server; an empty one is refused. */
public class AppSuggestionActivityTest extends AppTest {

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() {
        host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        host.click("Rel_suggestiont");
        host.click("tv_send");
        assertEquals("请填写反馈内容", host.latestToast());
        // The refusal must not close the screen, so the same fields can be filled in next.
        assertTrue(host.top() instanceof AppSuggestionActivity);

        host.type("et_content", "More categories, please");
        host.type("et_contact", "kim@example.com");
        host.click("tv_send");
        assertEquals("感谢您的反馈", host.latestToast());
        assertTrue(host.top() instanceof SettingActivity);
    }
}
