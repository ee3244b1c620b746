/*
 * Builds four tabs at start: each fragment is added to fl_content hidden, and a matching TextView
 * is added to lin_tab_bar, then the first tab is shown. selectTab switches tabs by showing one
 * fragment and hiding the others in a single transaction, and it marks the matching tab view as
 * selected. The home data request runs at start when either launch extra is set, and again on each
 * "changeCity" HomeEvent. A "topBar" event makes the bar visible again.
 */
package com.sylarix.yuwan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.fragment.FindFragment;
import com.sylarix.yuwan.fragment.SurplusFragment;
import com.sylarix.yuwan.fragment.MessageFragment;
import com.sylarix.yuwan.fragment.UserFragment;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.HomeEvent;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The main screen: a bar of tabs, each showing its fragment. After the area is chosen or changed
 * it reloads the home data of the new area into the cache the tabs read.
 */
@ContentView(R.layout.activity_home)
public class HomeActivity extends BaseActivity {

    /**
     * Its children are in the same order as tabs: selectTab assumes child i is the tab of fragment
     * i.
     */
    @ViewInject(R.id.lin_tab_bar)
    LinearLayout lin_tab_bar;

    /**
     * The fragments in tab order. A fragment's index here is also its tab's position in the bar.
     */
    private final List<Fragment> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout.setEnableGesture(false);
        // The order of these calls fixes the tab order, so index 0, which selectTab(0) shows, is
        // the find tab.
        addTab(R.string.tab_find, new FindFragment());
        addTab(R.string.tab_surplus, new SurplusFragment());
        addTab(R.string.tab_message, new MessageFragment());
        addTab(R.string.tab_me, new UserFragment());
        // Every fragment was added hidden, so without this call no tab content is visible.
        selectTab(0);
        // A non-empty value in either extra triggers the reload. Otherwise "home_json" is left as
        // it was.
        if (!isEmpty(getIntentExtra("first_launch")) || !isEmpty(getIntentExtra("is_first_location"))) {
            loadHome();
        }
    }

    /** Adds a tab to the bar with its fragment, hidden until the tab is selected. */
    private void addTab(int title, Fragment fragment) {
        // The index is read before the add, so it equals the fragment's position. For example, the
        // third call sees size 2, and its tab selects tabs.get(2).
        final int index = tabs.size();
        tabs.add(fragment);
        // commitNow runs at once, so the fragment is attached before selectTab(0) hides or shows
        // it in a later transaction.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).hide(fragment).commitNow();
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        // Zero width with weight 1 gives every tab an equal share of the bar.
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        lin_tab_bar.addView(tab);
    }

    /**
     * An index outside 0..size-1 hides every fragment and leaves no tab selected.
     */
    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            if (i == index) {
                transaction.show(tabs.get(i));
            } else {
                transaction.hide(tabs.get(i));
            }
            lin_tab_bar.getChildAt(i).setSelected(i == index);
        }
        transaction.commitNow();
    }

    /** Reloads the home data of the current area. */
    private void loadHome() {
        new GoodsServiceImpl().getHome(AppConfig.Latitude, AppConfig.Longitude, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Only a response with code "1111" is stored. Other codes and errors leave the
                // previous "home_json" untouched.
                if (response.getCode().equals("1111")) {
                    // The data is serialized back to JSON text with Gson before caching.
                    putACache("home_json", mGson.toJson(response.getData()));
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    @Subscribe
    public void onMessageEvent(HomeEvent event) {
        // Event types other than these two are ignored.
        if ("changeCity".equals(event.getType())) {
            loadHome();
        } else if ("topBar".equals(event.getType())) {
            ViewUtil.show(lin_tab_bar);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page start here is paired with the page end in onPause.
        MobclickAgent.onPageStart("HomeActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeActivity");
    }
}
