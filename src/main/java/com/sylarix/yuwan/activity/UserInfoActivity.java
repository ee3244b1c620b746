/*
 * Shows the signed-in user's avatar, nickname and mobile as the session cache holds them, and
 * sends a tap on each row to the screen that edits it. The views are filled by xUtils injection in
 * BaseActivity before onResume runs. onResume refills them on every visit rather than once in
 * onCreate, and the analytics page timing opens there and closes in onPause.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.view.ImageViewCircle;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The logged-in user's profile: avatar, nickname and mobile, each leading to the screen that
 * changes it. It shows what the session cache holds, so changes show on return.
 */
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {

    @ViewInject(R.id.img_logo)
    ImageViewCircle img_logo;

    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;

    @ViewInject(R.id.tv_mobile)
    TextView tv_mobile;

    @Override
    protected void onResume() {
        super.onResume();
        tv_nickname.setText(getACache("nickname"));
        // getACache gives "" for a missing key, so replace never sees null; each comma in the
        // stored mobile is shown as a space.
        tv_mobile.setText(getACache("mobile").replace(',', ' '));
        ImageLoader.getInstance().displayImage(getImageUrl(getACache("avatar_key"), "300", "300"), img_logo);
        // Page timing for analytics starts here and is closed by onPageEnd in onPause, so each
        // visit is one start and end pair.
        MobclickAgent.onPageStart("UserInfoActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserInfoActivity");
    }

    /**
     * The avatar row and the nickname row both open ChangeUserNameActivity.
     */
    @Event({R.id.Rel_logo, R.id.Rel_nickname})
    private void Rel_nicknameClick(View view) {
        startActivity(new Intent(mContext, ChangeUserNameActivity.class));
    }

    @Event(R.id.Rel_mobile)
    private void Rel_mobileClick(View view) {
        startActivity(new Intent(mContext, CheckUserActivity.class));
    }

    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }
}
