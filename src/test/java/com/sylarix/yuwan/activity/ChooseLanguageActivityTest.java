/*
 * Switches the app language from the settings screen and checks the stored value, the label shown
 * and the screen's texts. choose picks a language, confirms, expects the app to restart into the
 * home screen, and reopens settings, so each check reads a freshly built settings screen.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.host.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 79: choosing English and then Chinese restarts the app in that language. */
public class ChooseLanguageActivityTest extends AppTest {

    private void choose(String language) {
        host.click("Rel_language");
        host.click(language);
        host.click("rl_send");
        assertTrue(host.top() instanceof HomeActivity);
        host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    @Test
    public void choosingALanguageChangesTheScreensTexts() {
        chosenArea("1");
        host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        assertTrue(host.screenText().contains("清除缓存"));

        choose("English");
        // English is stored as en under languageType, and Simplified Chinese as zh-CN.
        assertEquals("en", cache.getAsString("languageType"));
        assertEquals("English", ((TextView) host.view("tv_language")).getText().toString());
        assertTrue(host.screenText().contains("Clear cache"));

        choose("简体中文");
        assertEquals("zh-CN", cache.getAsString("languageType"));
        assertEquals("简体中文", ((TextView) host.view("tv_language")).getText().toString());
        assertTrue(host.screenText().contains("清除缓存"));

        // Auto is kept as auto, and the device's language (English here) is shown.
        choose("自动");
        // The auto choice is stored as auto under a different key, language.
        assertEquals("auto", cache.getAsString("language"));
        assertEquals("Auto", ((TextView) host.view("tv_language")).getText().toString());
    }
}
