package com.sylarix.yuwan.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.main.ListFindNode;

import org.junit.Test;

/** Job 6: the Surplus tab, the chosen area's items nearest first, its category shortcuts and its city. */
public class SurplusFragmentTest extends AppTest {

    @Test
    public void listsTheAreasItemsNearestFirstAndSwitchesWithTheCity() {
        cache.put("languageType", "zh-CN");
        chosenArea("1");
        host.setLocation(22.5445, 114.0215);
        host.launch();
        host.click("闲置");

        ListView list = host.view("lv_listview_data");
        ListFindNode row = (ListFindNode) list.getAdapter().getItem(1);
        assertEquals("2", row.getLeftNode().getId());
        assertEquals("1", row.getRightNode().getId());
        ViewPager types = host.view("vp_type");
        assertEquals(10, ((GridView) host.view("gv_topic_type")).getAdapter().getCount());
        assertEquals(2, ((GridView) ((SurplusFragment.MyFragmentViewPagerAdapter) types.getAdapter()).getItem(1).getView()
                .findViewById(R.id.gv_topic_type)).getAdapter().getCount());

        host.click("Lin_city");
        host.click("广州");
        assertEquals("广州", ((TextView) host.view("tv_city")).getText().toString());
        assertEquals(1 + 1, list.getAdapter().getCount());
        assertEquals("3", ((ListFindNode) list.getAdapter().getItem(1)).getLeftNode().getId());
    }
}
