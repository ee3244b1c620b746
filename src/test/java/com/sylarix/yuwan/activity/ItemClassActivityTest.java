/*
 * Tests the category lists for sale items, auctions and giveaways by reading item ids out of their
 * two-column ListViews. ids skips the header rows and turns each ListFindNode into its left id and
 * then its right id. shownPage finds the ListView inside the pager's current fragment through the
 * fragment's tag. The paging tests add items with GoodsServiceImpl.addGoods wrapped in answer.
 * They point the static RequestURL.HOST at a refusing path and then at an unreachable port, then
 * back at base() + "v1/", so the page asked for again arrives.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.main.ListFindNode;
import com.sylarix.yuwan.util.RequestURL;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 24, 25, 26: sale items, auctions and giveaways by category. */
public class ItemClassActivityTest extends AppTest {

    /** The ids of the items the list shows, row by row, left then right. */
    private List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // Starts after the header rows so only goods rows are read. A row with no right item adds
        // only its left id, which covers an odd number of items.
        for (int row = list.getHeaderViewsCount(); row < list.getAdapter().getCount(); row++) {
            ListFindNode node = (ListFindNode) list.getAdapter().getItem(row);
            ids.add(node.getLeftNode().getId());
            if (node.getRightNode() != null) {
                ids.add(node.getRightNode().getId());
            }
        }
        return ids;
    }

    /** The list of the pager's current page. */
    private ListView shownPage() {
        ViewPager pager = host.view("pager");
        // The fragment is looked up by the tag form FragmentPagerAdapter uses,
        // "android:switcher:", the pager id, then the position. mylistview is then searched in the
        // fragment's root view.
        return ((SongItemClassActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView().findViewById(R.id.mylistview);
    }

    @Test
    public void saleCategoryListsOnlyItsItems() {
        // With the Chinese language set, the tab and category below are clicked by their Chinese
        // text.
        cache.put("languageType", "zh-CN");
        chosenArea("1");
        host.launch();
        host.click("闲置");
        host.click("家具");

        assertTrue(host.top() instanceof GoodSearchResultActivity);
        assertEquals("#家具", host.top().<android.widget.TextView>findViewById(R.id.tv_label).getText().toString());
        // Only item 2 is in this category, so there is one row with one id.
        assertEquals(List.of("2"), ids(host.view("mylistview")));
    }

    @Test
    public void auctionsByCategory() {
        chosenArea("1");
        host.launch();
        host.click("rl_paimore");

        assertTrue(host.top() instanceof PaiItemClassActivity);
        ListView list = host.view("mylistview");
        // Two auctions in one row, newest first: 5, then 4.
        assertEquals(List.of("5", "4"), ids(list));
        // Bound again to items with no picture, the row shows none in either cell.
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        ImageView left = row.findViewById(R.id.img_pai_pic1), right = row.findViewById(R.id.img_pai_pic2);
        host.waitUntil(() -> left.getDrawable() != null && right.getDrawable() != null);
        ((ListFindNode) list.getItemAtPosition(1)).getLeftNode().getImages().clear();
        ((ListFindNode) list.getItemAtPosition(1)).getRightNode().getImages().clear();
        ((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        host.settle();
        assertNull(left.getDrawable());
        assertNull(right.getDrawable());
        // Clicking a category filters the same list view in place, so the list reference stays
        // valid.
        host.click("Furniture");
        assertEquals(List.of("5"), ids(list));
        host.click("Sports");
        assertEquals(List.of("4"), ids(list));
    }

    @Test
    public void auctionsComePageAfterPage() {
        chosenArea("1");
        host.launch();
        phoneLogin("13800000002");
        // Nine new auctions plus the two already listed make eleven, one more than fits on the
        // first page.
        for (int i = 1; i <= 9; i++) {
            String title = "auction " + i;
            // title is a fresh local on each pass because the lambda can only capture an
            // effectively final value.
            answer(l -> new GoodsServiceImpl().addGoods(cache.getAsString("token"), "false", "true", "1", "2", title, "", "goods-bike-1.png", "", "10", "1", "", "", l));
        }
        host.start(new Intent(RuntimeEnvironment.getApplication(), PaiItemClassActivity.class));
        ListView list = host.view("mylistview");
        // Ten ids is one full first page.
        assertEquals(10, ids(list).size());

        // A refused page and a failed one end the loading, and the page is asked for again.
        RequestURL.HOST = base() + "v1/none/";
        host.scrollToEnd();
        assertFalse(((BGARefreshLayout) host.view("swipe_container")).isLoadingMore());
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        host.scrollToEnd();
        RequestURL.HOST = base() + "v1/";
        host.scrollToEnd();
        // The eleventh id, at the end, is item 4, the oldest auction.
        assertEquals(11, ids(list).size());
        assertEquals("4", ids(list).get(10));
    }

    @Test
    public void giveawaysByCategory() {
        chosenArea("1");
        host.launch();
        host.click("rl_songmore");

        assertTrue(host.top() instanceof SongItemClassActivity);
        assertEquals(List.of("8", "7"), ids(shownPage()));
        host.click("Furniture");
        assertEquals(List.of("7"), ids(shownPage()));
        host.click("Sports");
        assertEquals(List.of("8"), ids(shownPage()));
    }

    @Test
    public void giveawaysLoadMorePagesAndEmptyOnAFailedRefresh() {
        chosenArea("3");
        phoneLogin("13800000002");
        // Eleven giveaways in area 3: the first page shows ten, so one is left for a second page.
        for (int i = 1; i <= 11; i++) {
            String title = "gift " + i;
            answer(l -> new GoodsServiceImpl().addGoods(cache.getAsString("token"), "false", "true", "3", "3", title, "",
                    "goods-bike-1.png", "", "", "", "", "", l));
        }
        host.launch();
        host.click("rl_songmore");
        ListView list = shownPage();
        // In each pager page, the refresh layout is the list's direct parent.
        BGARefreshLayout layout = (BGARefreshLayout) list.getParent();
        assertEquals(10, ids(list).size());
        // The first load-more fails against the closed port. The second, with the host set back,
        // brings the eleventh item.
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        layout.beginLoadingMore();
        host.settle();
        RequestURL.HOST = base() + "v1/";
        layout.beginLoadingMore();
        host.settle();
        assertEquals(11, ids(list).size());

        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        // Checked without settle: starting the refresh clears the goods at once and leaves a
        // single row in the list.
        layout.beginRefreshing();
        assertEquals(1, list.getCount());
    }
}
