/*
 * Sends the trimmed text and contact, with the cached "user_id", through addAppSuggest, and shows
 * the progress hud until the request ends either way.
 */
package com.sylarix.yuwan.activity;

import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Feedback on the app: sends the text and a contact to the backend, which answers with the message
 * shown; the screen closes once the feedback is taken.
 */
@ContentView(R.layout.activity_app_suggestion)
public class AppSuggestionActivity extends BaseActivity {

    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.et_contact)
    EditText et_contact;

    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    @Event(R.id.tv_send)
    private void tv_sendClick(View view) {
        // The hud is dismissed in both callbacks, so it closes on a reply and on an error.
        hud.show();
        // Empty fields are not checked here; the backend's message reports them.
        new UserServiceImpl().addAppSuggest(getACache("user_id"), et_content.getText().toString().trim(),
                et_contact.getText().toString().trim(), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                hud.dismiss();
                showToast(response.getMsg());
                if (response.getCode().equals("1111")) {
                    finish();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On error no message is shown and the screen stays open, so the same text can be
                // sent again.
                hud.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AppSuggestionActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppSuggestionActivity");
    }
}
