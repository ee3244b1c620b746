/*
 * Builds the tab list from a fixed "all" entry plus the categories in the cached home data, then
 * shows one fragment page per entry, with the tab indicator bound to the pager. categoryList is
 * filled completely before the adapter is set, since the adapter reads its count and titles from
 * it.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.fragment.SongItemClassFragment;
import com.sylarix.yuwan.model.main.LabelInfo;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Giveaways by category: a tab for all ("0") and one per cached category, each page a
 * SongItemClassFragment of its category.
 */
@ContentView(R.layout.activity_song_item_class)
public class SongItemClassActivity extends BaseActivity {

    @ViewInject(R.id.indicator)
    TabPageIndicator indicator;
    @ViewInject(R.id.pager)
    ViewPager pager;

    private final List<LabelInfo> categoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LabelInfo all = new LabelInfo();
        // Id "0" is what the fragment receives for the all tab.
        all.setId("0");
        all.setName(getString(R.string.all_tab));
        categoryList.add(all);
        // With no cached home data, only the all tab is shown.
        if (!isEmpty(getACache("home_json"))) {
            try {
                // home_json is the home response stored by the start screen; each element of its
                // categories array needs "id" and "display_name".
                JSONArray categories = new JSONObject(getACache("home_json")).getJSONArray("categories");
                for (int i = 0; i < categories.length(); i++) {
                    LabelInfo label = new LabelInfo();
                    label.setId(categories.getJSONObject(i).getString("id"));
                    label.setName(categories.getJSONObject(i).getString("display_name"));
                    categoryList.add(label);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The fragment pager calls this only for pages the fragment manager does not
                // already hold.
                return SongItemClassFragment.newInstance(categoryList.get(position).getId());
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return categoryList.get(position).getName();
            }

            @Override
            public int getCount() {
                return categoryList.size();
            }
        });
        // Bound after the adapter is set, because the indicator reads the pager's adapter to build
        // its tabs.
        indicator.setViewPager(pager);
    }

    @Event(R.id.Rel_back)
    private void Rel_backClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SongItemClassActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SongItemClassActivity");
    }
}
