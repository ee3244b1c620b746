/*
 * Lets the user choose auto, Chinese or English as the app language, then applies the choice.
 * onCreate reads the cached choice into the three check boxes and the language field. Each option
 * handler checks one box and updates language. Confirming caches the choice, sets AppConfig.LOCALE
 * and languageType, posts a SettingEvent and returns to StartActivity; leaving with back saves
 * nothing.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.model.event.SettingEvent;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.view.SmoothCheckBox;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description : 选择语言
 */

@ContentView(R.layout.activity_choose_language)
public class ChooseLanguageActivity extends BaseActivity {
    @ViewInject(R.id.ch_auto)
    SmoothCheckBox ch_auto;
    @ViewInject(R.id.ch_chinese)
    SmoothCheckBox ch_chinese;
    @ViewInject(R.id.ch_english)
    SmoothCheckBox ch_english;

    /**
     * Holds the pending choice, which is cached only when rl_send is clicked.
     */
    String language = "auto";//选择的语言
    String now_language = "";//现在使用的语言

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A cached value other than the three known ones matches no branch, so the boxes keep
        // their layout state and language stays "auto".
        if (!isEmpty(getACache("language"))) {
            if (getACache("language").equals("auto")) {
                ch_chinese.setChecked(false);
                ch_english.setChecked(false);
                ch_auto.setChecked(true);
                language = "auto";
                // For auto, the effective language follows the cached init_language: "chinese"
                // gives chinese, and any other value gives english.
                if (getACache("init_language").equals("chinese"))
                    now_language = "chinese";
                else
                    now_language = "english";
            } else if (getACache("language").equals("english")) {
                ch_chinese.setChecked(false);
                ch_english.setChecked(true);
                ch_auto.setChecked(false);
                language = "english";
                now_language = "english";
            } else if (getACache("language").equals("chinese")) {
                ch_chinese.setChecked(true);
                ch_english.setChecked(false);
                ch_auto.setChecked(false);
                language = "chinese";
                now_language = "chinese";
            }
        } else {
            // With no cached choice, auto is shown as selected.
            ch_chinese.setChecked(false);
            ch_english.setChecked(false);
            ch_auto.setChecked(true);
            language = "auto";
            now_language = "auto";
        }
    }

    @Event(R.id.rl_send)
    private void Rel_sendClick(View view) {
        // Written before the checks below, so they read back the value just saved, which equals
        // language.
        putACache("language", language);
        if (getACache("language").equals("chinese")) {
            AppConfig.LOCALE = "zh-CN";
            putACache("languageType", "zh-CN");
        } else if (getACache("language").equals("english")) {
            AppConfig.LOCALE = "en";
            putACache("languageType", "en");
        } else if (getACache("language").equals("auto")) {
            // Auto maps to zh-CN only when init_language is "chinese"; for example, init_language
            // "english" gives en, as does any other value.
            if (getACache("init_language").equals("chinese")) {
                AppConfig.LOCALE = "zh-CN";
                putACache("languageType", "zh-CN");
            } else {
                AppConfig.LOCALE = "en";
                putACache("languageType", "en");
            }
        }
        // Subscribers receive the saved value: "auto", "chinese" or "english".
        EventBus.getDefault().post(new SettingEvent("language", getACache("language")));
        finish();
        Intent intent = new Intent();
        intent.setClass(this, StartActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing StartActivity in the task,
        // so the user lands on a fresh start screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 选择自动
     */
    @Event(R.id.lin_blankauto)
    private void Lin_blankautoClick(View view) {
        // Each option handler sets all three boxes so that only one stays checked.
        ch_chinese.setChecked(false);
        ch_english.setChecked(false);
        ch_auto.setChecked(true);
        // Confirming saves "auto", and the locale then follows init_language.
        language = "auto";
    }

    /**
     * 选择中文
     */
    @Event(R.id.lin_blankchi)
    private void Lin_blankchiClick(View view) {
        ch_chinese.setChecked(true);
        ch_english.setChecked(false);
        ch_auto.setChecked(false);
        language = "chinese";
    }

    /**
     * 选择英文
     */
    @Event(R.id.lin_blankeng)
    private void Lin_blankengClick(View view) {
        ch_chinese.setChecked(false);
        ch_english.setChecked(true);
        ch_auto.setChecked(false);
        language = "english";

    }
    /**
     * 选择自动
     */
    @Event(R.id.rl_auto)
    private void Rel_autoClick(View view) {
        // The rl_ rows repeat the lin_blank handlers, so either tap area selects the same option.
        ch_chinese.setChecked(false);
        ch_english.setChecked(false);
        ch_auto.setChecked(true);
        language = "auto";
    }


    /**
     * 选择英文
     */
    @Event(R.id.rl_english)
    private void Rel_englishClick(View view) {
        ch_chinese.setChecked(false);
        ch_english.setChecked(true);
        ch_auto.setChecked(false);
        language = "english";

    }

    /**
     * 选择中文
     */
    @Event(R.id.rl_chinese)
    private void Rel_chineseClick(View view) {
        ch_chinese.setChecked(true);
        ch_english.setChecked(false);
        ch_auto.setChecked(false);
        language = "chinese";

    }

    @Event(R.id.rl_back)
    private void Rel_backClick(View view) {
        // Leaves without saving, so any selection made on this screen is dropped.
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause; both calls must use the same page name.
        MobclickAgent.onPageStart("ChooseLanguageActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChooseLanguageActivity");
    }

}
