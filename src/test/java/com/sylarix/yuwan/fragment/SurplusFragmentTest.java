/*
 * Drives the app through its Surplus tab, reached by clicking the tab's label after a launch. One
 * test pins a location and checks the first row's item order, the category cells on each pager
 * page, and the rows left after choosing another city. The other points requests at an address
 * that refuses them, to check that failed loads end their indicator and retry their page, and that
 * a trimmed cache still fills the category grid.
 */
package com.sylarix.yuwan.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.main.ListFindNode;
import com.sylarix.yuwan.util.RequestURL;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Job 6: the Surplus tab, the chosen area's items nearest first, its category shortcuts and its city. */
public class SurplusFragmentTest extends AppTest {

    @Test
    public void listsTheAreasItemsNearestFirstAndSwitchesWithTheCity() {
        cache.put("languageType", "zh-CN");
        chosenArea("1");
        // Grants the location permissions and makes this GPS fix the last known one, so the tab
        // measures distances from here.
        host.setLocation(22.5445, 114.0215);
        host.launch();
        host.click("闲置");

        ListView list = host.view("lv_listview_data");
        // Position 1 is the first row of items, and each row pairs a left and a right item, so ids
        // 2 then 1 give the two nearest items in order.
        ListFindNode row = (ListFindNode) list.getAdapter().getItem(1);
        assertEquals("2", row.getLeftNode().getId());
        assertEquals("1", row.getRightNode().getId());
        ViewPager types = host.view("vp_type");
        assertEquals(10, ((GridView) host.view("gv_topic_type")).getAdapter().getCount());
        // The categories are split over the pager's pages: ten cells in the first page's grid and
        // two in the second, reached through the pager's adapter.
        assertEquals(2, ((GridView) ((SurplusFragment.MyFragmentViewPagerAdapter) types.getAdapter()).getItem(1).getView()
                .findViewById(R.id.gv_topic_type)).getAdapter().getCount());

        host.click("Lin_city");
        host.click("广州");
        assertEquals("广州", ((TextView) host.view("tv_city")).getText().toString());
        // Only the leading position and one row of items remain after the city changes.
        assertEquals(1 + 1, list.getAdapter().getCount());
        assertEquals("3", ((ListFindNode) list.getAdapter().getItem(1)).getLeftNode().getId());
    }

    @Test
    public void failedLoadsEndTheirIndicatorAndAskTheirPageAgainAndFewCachedCategoriesShow() throws Exception {
        cache.put("languageType", "zh-CN");
        chosenArea("1");
        // Port 1 on this machine refuses connections, so every request fails, and the refresh
        // layout must still come back to idle.
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        host.launch();
        host.click("闲置");
        BGARefreshLayout layout = view(SurplusFragment.class, "rl_listview_refresh");
        assertEquals(BGARefreshLayout.RefreshStatus.IDLE, layout.getCurrentRefreshStatus());
        host.finishAll();

        RequestURL.HOST = base() + "v1/";
        chosenArea("3");
        phoneLogin("13800000002");
        publish("3", "a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8", "a9", "a10", "a11");
        host.launch();
        host.click("闲置");
        ListView list = view(SurplusFragment.class, "lv_listview_data");
        layout = view(SurplusFragment.class, "rl_listview_refresh");
        assertEquals(1 + 5, list.getCount());
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        layout.beginLoadingMore();
        host.settle();
        RequestURL.HOST = base() + "v1/";
        layout.beginLoadingMore();
        host.settle();
        // One row more after a failed and then a successful load-more shows that the failed
        // attempt did not move past its page.
        assertEquals(1 + 6, list.getCount());
        layout.beginRefreshing();
        // Refreshing empties the list to its leading position at once, before any answer arrives.
        assertEquals(1, list.getCount());
        host.settle();
        JSONObject home = new JSONObject(cache.getAsString("home_json"));
        JSONArray three = new JSONArray();
        for (int i = 0; i < 3; i++) {
            three.put(home.getJSONArray("categories").get(i));
        }
        cache.put("home_json", home.put("categories", three).toString());
        host.finishAll();
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        host.launch();
        host.click("闲置");
        // With requests failing again, the grid can only show the three categories left in the
        // cached home data.
        assertEquals(3, ((GridView) host.view("gv_topic_type")).getAdapter().getCount());
    }
}
