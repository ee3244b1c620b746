package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.fragment.MyChatListOfAllfragment;
import com.sylarix.yuwan.fragment.MyChatListOfBuyfragment;
import com.sylarix.yuwan.fragment.MyChatListOfSellfragment;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * My chats about items, in three tabs: all of them, those where I buy and those where I sell.
 */
@ContentView(R.layout.activity_my_chat_list)
public class MyChatListActivity extends BaseActivity {

    @ViewInject(R.id.pager)
    ViewPager pager;
    @ViewInject(R.id.indicator)
    TabPageIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] titles = {getString(R.string.all_tab), getString(R.string.chat_buying), getString(R.string.chat_selling)};
        final Fragment[] fragments = {new MyChatListOfAllfragment(), new MyChatListOfBuyfragment(), new MyChatListOfSellfragment()};
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        indicator.setViewPager(pager);
    }

    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyChatListActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyChatListActivity");
    }
}
