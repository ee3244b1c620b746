/*
 * Shows the agreement page from its layout, closes when the back area is tapped, and reports page
 * start and end to the analytics SDK on resume and pause.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_secret_agreement)
public class SecretAgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The xUtils Event annotation binds this to clicks on the back area by view id.
     */
    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SecretAgreementActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SecretAgreementActivity");
    }
}
