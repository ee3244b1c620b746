/*
 * Tests the Message tab of HomeActivity and the list pages its entries open, reading views inside
 * a given fragment class through view. The seed users log in by phone, and their tokens are kept
 * in ming and lily. Backend calls can then act as either user, while the cache's token decides
 * whose data the screens show. Backend state is changed directly through the user and goods
 * services wrapped in answer, and the entry is reopened so the screens reload.
 */
package com.sylarix.yuwan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.JsonObject;
import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.activity.ItemInfoActivity;
import com.sylarix.yuwan.activity.MyCommentActivity;
import com.sylarix.yuwan.activity.WxLoginActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.ListFindNode;
import com.sylarix.yuwan.model.main.ListMyPubNode;
import com.sylarix.yuwan.model.main.MyMessageModel;
import com.sylarix.yuwan.util.RequestURL;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * The Message tab: my notices, and its entries to my lists (jobs 74-78): goods I commented on,
 * my purchases, listings, giveaway applications and auctions, each by state.
 */
public class MessageFragmentTest extends AppTest {

    /**
     * Session tokens of the two seed users, set by logInBoth or by a test itself.
     */
    private String ming;
    private String lily;

    /** Logs both seed users in, Lily last. */
    private void logInBoth() {
        phoneLogin("13800000001");
        ming = cache.getAsString("token");
        phoneLogin("13800000002");
        lily = cache.getAsString("token");
    }

    private void openMessageTab() {
        // Each call starts a new HomeActivity and taps the tab labelled 消息, so the fragment loads
        // with the token the cache holds now.
        host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        host.click("消息");
    }

    /** Taps that entry of the Message tab. */
    private void open(String entry) {
        openMessageTab();
        host.click(view(MessageFragment.class, entry));
    }

    /** The ids of the goods that the page's list shows, row by row, left then right. */
    private List<String> ids(Class<?> page) {
        return ids((ListView) view(page, "mylistview"));
    }

    private List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // Reading starts past the header views so only goods rows are read. Each row is cast to
        // ListMyPubNode if it is one and to ListFindNode otherwise, so any other row type throws
        // here.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            GoodsItemInfo[] items = row instanceof ListMyPubNode
                    ? new GoodsItemInfo[]{((ListMyPubNode) row).getLeftNode(), ((ListMyPubNode) row).getRightNode()}
                    : new GoodsItemInfo[]{((ListFindNode) row).getLeftNode(), ((ListFindNode) row).getRightNode()};
            for (GoodsItemInfo item : items) {
                // An empty slot is null and skipped: rows (a, b) and (c, null) give the ids a, b,
                // c.
                if (item != null) {
                    ids.add(item.getId());
                }
            }
        }
        return ids;
    }

    /** Loads more into the page's list, as a scroll to its end does, and gives its refresh layout. */
    private BGARefreshLayout loadMore(Class<?> page) {
        BGARefreshLayout layout = view(page, "swipe_container");
        // beginLoadingMore triggers the same callback as scrolling to the end; settle lets the
        // request and its UI updates run before the caller reads the list.
        layout.beginLoadingMore();
        host.settle();
        return layout;
    }

    /** The names of those of the pages whose list still shows its refresh indicator. */
    private List<String> refreshing(Class<?>... pages) {
        List<String> names = new ArrayList<>();
        for (Class<?> page : pages) {
            // Only REFRESHING counts, so an empty result means every listed page ended its
            // indicator.
            if (((BGARefreshLayout) view(page, "swipe_container")).getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                names.add(page.getSimpleName());
            }
        }
        return names;
    }

    /** Whether the page still shows its list, not the no-data view, after loading more past its last page. */
    private boolean shownAfterItsLastPage(Class<?> page) {
        loadMore(page);
        // Both conditions must hold: a page that switched to the no-data view after an empty
        // further page fails here.
        return view(page, "Rel_no_data").getVisibility() == View.GONE && view(page, "swipe_container").getVisibility() == View.VISIBLE;
    }

    @Test
    public void entriesAskForALoginAndTheListShowsMyNotices() {
        openMessageTab();
        // Without a session the entry leads to the login gate.
        host.click(view(MessageFragment.class, "Rel_mysell"));
        assertTrue(host.top() instanceof WxLoginActivity);

        logInBoth();
        // The second user adds an address and orders item 1 face to face; with ming's token back
        // in the cache, the notice list shows that order as awaiting payment.
        JsonObject address = answer(l -> new UserServiceImpl().addAddress(lily, "Lily", "+86,13800000002", "福田区", "518000", "home", l))
                .getData().getAsJsonObject().getAsJsonObject("delivery_address");
        answer(l -> new UserServiceImpl().addPayOrder(lily, "1", address.get("id").getAsString(), "FACE_TO_FACE_PAY", l));
        cache.put("token", ming);
        openMessageTab();
        ListView notices = view(MessageFragment.class, "mylistview");
        // Rel_none stays hidden because there is at least one notice.
        assertEquals(View.GONE, view(MessageFragment.class, "Rel_none").getVisibility());
        assertEquals("订单「山地自行车 Mountain bike」待付款", ((MyMessageModel) notices.getItemAtPosition(1)).getMessage());
    }

    @Test
    public void goodsICommentedOnAreListed() {
        logInBoth();
        // The tab is tapped on the screen the logins left on top, without starting a new
        // HomeActivity.
        host.click("消息");
        host.click(view(MessageFragment.class, "tv_comment"));
        assertTrue(host.top() instanceof MyCommentActivity);
        assertEquals(List.of("4", "1"), ids((ListView) host.view("mylistview")));
    }

    @Test
    public void goodsICommentedOnKeepEveryPageThroughFailedRequests() {
        register("13800000097", "Fay");
        String token = cache.getAsString("token");
        // Eleven goods, each with one comment from this user, take more than one page, so all 11
        // ids appear only if the failed load-more is asked for again.
        for (int i = 0; i < 11; i++) {
            String id = answer(l -> new GoodsServiceImpl().addGoods(token, "false", "true", "1", "1", "Lamp", "", "goods-bike-1.png", "10",
                    "", "", "", "", l)).getData().getAsJsonObject().getAsJsonObject("goods_item").get("id").getAsString();
            answer(l -> new GoodsServiceImpl().addComment(token, "Nice", id, l));
        }
        host.start(new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class));
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        host.scrollToEnd();
        RequestURL.HOST = base() + "v1/";
        host.scrollToEnd();
        assertEquals(11, ids((ListView) host.view("mylistview")).size());

        // An expired session: the server refuses, and the refresh ends.
        cache.put("token", "bad");
        // The pull is made with a token the server refuses; its indicator must still end.
        host.pull();
        assertNotEquals(BGARefreshLayout.RefreshStatus.REFRESHING, ((BGARefreshLayout) host.view("swipe_container")).getCurrentRefreshStatus());
    }

    @Test
    public void myPurchasesShowByState() {
        logInBoth();
        JsonObject address = answer(l -> new UserServiceImpl().addAddress(lily, "Lily", "+86,13800000002", "福田区", "518000", "home", l))
                .getData().getAsJsonObject().getAsJsonObject("delivery_address");
        answer(l -> new UserServiceImpl().addPayOrder(lily, "1", address.get("id").getAsString(), "FACE_TO_FACE_PAY", l));
        open("Rel_mybuy");
        // The order puts item 1 among the current purchases, while the 已完成 page shows no data.
        assertEquals(List.of("1"), ids(MyBuyFragment.class));
        host.click("已完成");
        assertEquals(View.VISIBLE, view(MyBuyDoneFragment.class, "Rel_no_data").getVisibility());
    }

    @Test
    public void myListingsShowByKind() {
        logInBoth();
        open("Rel_mysell");
        assertEquals(List.of("2"), ids(MySellSurplusFragment.class));
        // Each kind fits on one page; loading more past it must keep the list showing rather than
        // switch to no-data.
        assertTrue(shownAfterItsLastPage(MySellSurplusFragment.class));
        host.click("拍卖");
        assertEquals(List.of("6", "5"), ids(MySellBidFragment.class));
        assertTrue(shownAfterItsLastPage(MySellBidFragment.class));
        host.click("赠送");
        assertEquals(List.of("7"), ids(MySellFreeFragment.class));
        assertTrue(shownAfterItsLastPage(MySellFreeFragment.class));
    }

    @Test
    public void aFailedPageOfMyListingsIsAskedForAgain() {
        phoneLogin("13800000001");
        ming = cache.getAsString("token");
        // Thirty goods, ten each of types 1, 2 and 3, since i / 10 is 0, 1 or 2 for i up to 29.
        for (int i = 0; i < 30; i++) {
            String type = String.valueOf(1 + i / 10);
            answer(l -> new GoodsServiceImpl().addGoods(ming, "false", "true", "1", type, "item", "", "goods-bike-1.png", "10", "10", "1", "", "", l));
        }
        open("Rel_mysell");
        // Tapping 拍卖 makes the auction page load too, so all three fragments exist before the loop
        // reads them.
        host.click("拍卖");
        // The page that a network error or a refusal kept from loading comes with the next load-more.
        for (Class<?> page : List.of(MySellSurplusFragment.class, MySellBidFragment.class, MySellFreeFragment.class)) {
            // Each page gets a network failure, then a refused token after which loading must
            // stop, then a good load. The counts are 12 for sale and giveaway and 11 for auctions.
            RequestURL.HOST = "http://127.0.0.1:1/v1/";
            loadMore(page);
            RequestURL.HOST = base() + "v1/";
            cache.put("token", "bad");
            assertFalse(loadMore(page).isLoadingMore());
            cache.put("token", ming);
            loadMore(page);
            assertEquals(page == MySellBidFragment.class ? 11 : 12, ids(page).size()); // Ming's own and the new ones
        }
    }

    @Test
    public void myApplicationsShowByStateAndAGivenOneOpensItsItem() {
        logInBoth();
        open("Rel_mysong");
        assertEquals(List.of("8"), ids(MySongFragment.class));

        // Lily's first application on item 8 is turned into an order by ming, which moves item 8
        // to the done page.
        String apply = answer(l -> new GoodsServiceImpl().showApplyList("8", lily, l)).getData().getAsJsonObject()
                .getAsJsonArray("apply_logs").get(0).getAsJsonObject().get("id").getAsString();
        answer(l -> new UserServiceImpl().createApplyOrder(apply, ming, l));
        open("Rel_mysong");
        host.click("已完成");
        assertEquals(List.of("8"), ids(MySongDoneFragment.class));
        ListView list = view(MySongDoneFragment.class, "mylistview");
        // Position 1 is the first goods row; tapping it opens ItemInfoActivity for item 8.
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.settle();
        assertTrue(host.top() instanceof ItemInfoActivity);
        assertEquals("篮球 Basketball", ((TextView) host.view("tv_title")).getText().toString());
    }

    @Test
    public void myApplicationsEndTheirLoadMoreAndClearTheirRowsAtARefresh() {
        phoneLogin("13800000001");
        // ming applies for giveaway 7 so the applications page has a row; load-more on both pages
        // must stop after their single page.
        answer(l -> new UserServiceImpl().addApplyGood(cache.getAsString("token"), "7", "我会常用", "", l));
        open("Rel_mysong");
        for (Class<?> page : List.of(MySongFragment.class, MySongDoneFragment.class)) {
            assertFalse(loadMore(page).isLoadingMore());
        }
        assertTrue(ids(MySongFragment.class).contains("7"));

        // A refresh clears the rows first: the list must be told, else it keeps them (or throws at its next layout) when
        // the request fails.
        boolean[] told = {false};
        ((ListView) view(MySongFragment.class, "mylistview")).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        // The refresh goes to an unreachable host; the observer must fire even though the request
        // fails.
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        ((BGARefreshLayout) view(MySongFragment.class, "swipe_container")).beginRefreshing();
        host.settle();
        RequestURL.HOST = base() + "v1/";
        assertTrue(told[0]);
    }

    @Test
    public void aRefusedRefreshEndsItsIndicator() {
        // With a refused token, every purchase, auction, application and listing page opens on a
        // failed refresh. Tabs are tapped so each fragment is created, and stuck collects any page
        // still refreshing.
        cache.put("token", "bad");
        open("Rel_mybuy");
        List<String> stuck = refreshing(MyBuyFragment.class, MyBuyDoneFragment.class);
        host.click("竞拍中");
        stuck.addAll(refreshing(MyPaiFragment.class, MyPaiDoneFragment.class));
        open("Rel_mysong");
        stuck.addAll(refreshing(MySongFragment.class, MySongDoneFragment.class));
        open("Rel_mysell");
        stuck.addAll(refreshing(MySellSurplusFragment.class, MySellBidFragment.class));
        host.click("赠送");
        stuck.addAll(refreshing(MySellFreeFragment.class));
        assertEquals(List.of(), stuck);
    }

    @Test
    public void myAuctionsShowByState() {
        logInBoth();
        open("Rel_mybuy");
        host.click("竞拍中");
        assertEquals(List.of("4"), ids(MyPaiFragment.class));

        // Taking item 4 off the shelf as ming ends its auction: it moves to the 竞拍结束 page, and the
        // 竞拍中 page shows no data.
        answer(l -> new GoodsServiceImpl().offShelveBid("4", ming, l));
        open("Rel_mybuy");
        host.click("竞拍结束");
        assertEquals(List.of("4"), ids(MyPaiDoneFragment.class));
        host.click("竞拍中");
        assertEquals(View.VISIBLE, view(MyPaiFragment.class, "Rel_no_data").getVisibility());
    }
}
