/*
 * Exercises the goods chat between a buyer and a seller, through the screens and the service
 * layer. buyerWritesAndOffers logs both users in, keeps their tokens, and leaves the buyer's chat
 * with one message and two offers. The tests then switch identity with as and view the chat from
 * the seller's item page or from the chat list tabs. row and texts flatten a list row into its
 * visible, non-empty texts, one per line, and most assertions compare that. The last test builds
 * eleven chats to check paging, a failed page load and a refresh refused for a bad token on every
 * chat list tab.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.fragment.MyChatListOfAllfragment;
import com.sylarix.yuwan.fragment.MyChatListOfBuyfragment;
import com.sylarix.yuwan.fragment.MyChatListOfSellfragment;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.sylarix.yuwan.util.RequestURL;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 62-66: Lily writes and offers about Ming's bike (item 1); Ming finds the chat under the
 * item and in his chat list, refuses one offer and accepts the other; each sees the answers.
 */
public class ChatTest extends AppTest {

    /**
     * Tokens kept after login so as can switch between the two users without logging in again.
     */
    private String lily, ming;

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** The text of the list's row: its shown texts, one a line. */
    private String row(ListView list, int i) {
        StringBuilder out = new StringBuilder();
        // getChildAt counts only attached rows, so the adapter position is offset by the first
        // visible position. A row scrolled off screen gives null, and texts then throws.
        texts(list.getChildAt(i - list.getFirstVisiblePosition()), out);
        return out.toString();
    }

    private void texts(View view, StringBuilder out) {
        // Invisible and gone views, with everything inside them, are skipped, so hidden icons and
        // labels leave no text in the row.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views add nothing, so blank placeholders leave no empty lines.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void as(String token, String userId) {
        // Switches identity by rewriting the cached token and user id, with no login request.
        cache.put("token", token);
        cache.put("user_id", userId);
    }

    /** The view of the chat list's shown tab with the given id. */
    private <T extends View> T shown(int id) {
        ViewPager pager = host.view("pager");
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The ViewPager keeps neighboring pages attached, so the shown page is the child whose
            // left edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** Lily writes about Ming's item, tries an empty message and too high a price, then offers 300 and 320. */
    private void buyerWritesAndOffers(String item) {
        // Set so offers render with ¥, as the row assertions expect.
        cache.put("currency_symbol", "¥");
        phoneLogin("13800000001");
        ming = cache.getAsString("token");
        phoneLogin("13800000002");
        lily = cache.getAsString("token");
        host.start(new Intent(RuntimeEnvironment.getApplication(), ItemInfoActivity.class).putExtra("id", item).putExtra("user_id", "1"));
        host.click("tv_chat");
        assertTrue(host.top() instanceof GoodsChatWithSellerActivity);
        host.newToast();
        // A send with nothing typed, then an enter with only spaces: neither adds a row, and no
        // new toast shows.
        host.click("Lin_send");
        host.type("et_content", "   ");
        host.enter("et_content");
        ListView list = host.view("mylistview");
        assertEquals(0, list.getCount());
        assertNull(host.newToast());
        // Words are written as typed: the price form applies to offers only.
        host.type("et_content", "Is it ok. Still here?");
        assertEquals("Is it ok. Still here?", text("et_content"));
        host.type("et_content", "0 scratches?");
        assertEquals("0 scratches?", text("et_content"));

        host.type("et_content", "还在吗？");
        host.enter("et_content");
        // Rel_type switches the input to offers, where the price is checked. 10000001 is refused
        // with a toast and adds no row.
        host.click("Rel_type");
        host.type("et_content", "10000001");
        host.click("Lin_send");
        assertEquals("价格不正确", host.newToast());
        host.type("et_content", "300");
        host.click("Lin_send");
        host.type("et_content", "320");
        host.click("Lin_send");
        // Three rows: the sent words and the offers of 300 and 320. The two texts typed and then
        // replaced were never sent.
        assertEquals(3, list.getCount());
        assertEquals("还在吗？\n", row(list, 0));
        // Offers render with two decimals after the cached currency symbol.
        assertEquals("议价：¥320.00\n", row(list, 2));
    }

    @Test
    public void sellerRefusesOneOfferAndAcceptsTheOtherFromTheItemsChats() {
        buyerWritesAndOffers("1");
        as(ming, "1");
        host.start(new Intent(RuntimeEnvironment.getApplication(), SellerItemInfoActivity.class).putExtra("id", "1").putExtra("user_id", "1"));
        // tv_complete on the seller's item page opens the item's chats, one row per buyer.
        host.click("tv_complete");
        assertTrue(host.top() instanceof GoodsChatActivity);
        ListView chats = host.view("mylistview");
        assertEquals(1, chats.getCount());
        // The row text is passed as the message, so a failure shows what the row held.
        assertTrue(row(chats, 0), row(chats, 0).startsWith("Lily\n出价 ¥320.00\n"));

        host.click(chats.getChildAt(0));
        assertTrue(host.top() instanceof GoodsChatWithBuyerActivity);
        assertEquals("Lily", text("tv_nickname"));
        // The price shows 350.00 while no offer is accepted.
        assertEquals("350.00", text("tv_price"));
        ListView list = host.view("mylistview");
        // Row 0 is the text message; rows 1 and 2 are the offers of 300 and 320.
        assertEquals("我的出价：¥300.00\n", row(list, 1));
        // Refusing the 300 offer and accepting the 320 one each add an answer row, which makes
        // five rows.
        host.click(list.getChildAt(1).findViewById(R.id.img_refuse));
        host.click(list.getChildAt(2).findViewById(R.id.img_accept));

        // The accepted offer replaces the shown price.
        assertEquals("320.00", text("tv_price"));
        assertEquals(5, list.getCount());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img_has_refuse).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.img_has_ok).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.img_accept).getVisibility());
        assertEquals("我的出价：¥300.00\n¥300.00\n已拒绝此出价\n", row(list, 1));
        assertEquals("我的出价：¥320.00\n¥320.00\n已接受此出价\n", row(list, 2));
        assertEquals("¥300.00\n我拒绝这个价格\n", row(list, 3));
        assertEquals("¥320.00\n我接受这个价格\n", row(list, 4));
        host.type("et_content", "周六来取");
        host.click("Lin_send");
        assertEquals(6, list.getCount());
    }

    @Test
    public void chatListsOpenTheChatOfEachSideWithTheAcceptedPrice() throws InterruptedException {
        // Threads alive before the test, so the end picks out only threads the chat screens
        // started.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        buyerWritesAndOffers("3");
        UserServiceImpl service = new UserServiceImpl();
        as(ming, "1");
        host.start(new Intent(RuntimeEnvironment.getApplication(), MyChatListActivity.class));
        // The chat lists count one extra row at position 0 (see 1 + 10 below), so the first chat
        // is at position 1.
        assertTrue(row(shown(R.id.mylistview), 1).startsWith("Lily\n"));
        // Tab 1 lists chats where this user buys. The seller has none, so the no-data view shows.
        host.swipe(true);
        assertEquals(View.VISIBLE, shown(R.id.Rel_no_data).getVisibility());
        host.swipe(true);
        ListView selling = shown(R.id.mylistview);
        assertTrue(row(selling, 1), row(selling, 1).startsWith("Lily\n"));
        host.click(selling.getChildAt(1));
        GoodsChatWithBuyerActivity seller = (GoodsChatWithBuyerActivity) host.top();
        // accepted_price is 0.0 while no offer is accepted.
        assertEquals("0.0", seller.getIntent().getStringExtra("accepted_price"));
        // The seller accepts the 320 offer, which the buyer's side must show below.
        host.click(((ListView) host.view("mylistview")).getChildAt(2).findViewById(R.id.img_accept));

        as(lily, "2");
        host.start(new Intent(RuntimeEnvironment.getApplication(), MyChatListActivity.class));
        // One swipe reaches the buying tab, where the buyer's chat with the seller sits.
        host.swipe(true);
        ListView buying = shown(R.id.mylistview);
        assertTrue(row(buying, 1), row(buying, 1).startsWith("Ming\n"));
        host.click(buying.getChildAt(1));
        assertTrue(host.top() instanceof GoodsChatWithSellerActivity);
        assertEquals("320.00", text("tv_price"));
        ListView list = host.view("mylistview");
        assertEquals("议价：¥320.00\n¥320.00\n已接受议价\n", row(list, 2));
        assertEquals("¥320.00\n我接受这个价格\n", row(list, 3));

        // The screen asks again every five seconds: the seller's next words come without a tap.
        service.addGoodsItemMessage(ming, "3", "周六来取", "", seller.getIntentExtra("goods_item_chat_id"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
        // Four rows were already there (message, two offers, one acceptance), so the fifth is the
        // new words.
        host.waitUntil(() -> list.getCount() == 5);
        assertEquals("周六来取\n", row(list, 4));

        // Once the chat screens are closed, their asking ends: woken up, each thread stops.
        host.finishAll();
        int polling = 0;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // A thread counts if it started during the test and any of its frames is in an inner
            // or anonymous class of either chat screen.
            if (!before.contains(thread.getKey()) && Arrays.stream(thread.getValue()).anyMatch(f -> f.getClassName().startsWith(GoodsChatWithSellerActivity.class.getName() + "$")
                    || f.getClassName().startsWith(GoodsChatWithBuyerActivity.class.getName() + "$"))) {
                polling++;
                // join waits at most 1000 ms before the liveness check.
                thread.getKey().interrupt();
                thread.getKey().join(1000);
                assertFalse(thread.getKey().isAlive());
            }
        }
        // Without this, finding no thread at all would pass unchecked.
        assertTrue(polling > 0);
    }

    /** Loads more on the chat list's tab, once with the network down, then again; then refreshes with a refused token. */
    private void pagesThenRefusal(int tab, Class<?> page, String token) {
        host.start(new Intent(RuntimeEnvironment.getApplication(), MyChatListActivity.class));
        for (int i = 0; i < tab; i++) {
            host.swipe(true);
        }
        ListView list = view(page, "mylistview");
        BGARefreshLayout layout = view(page, "swipe_container");
        // The first page holds ten of the eleven chats, plus the extra row at position 0.
        assertEquals(1 + 10, list.getCount());
        // Requests go to port 1 on the local host, so this load-more fails.
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        layout.beginLoadingMore();
        host.settle();
        // With the host restored, the next load must still bring the eleventh chat, so the failed
        // attempt did not skip a page.
        RequestURL.HOST = base() + "v1/";
        layout.beginLoadingMore();
        host.settle();
        assertEquals(1 + 11, list.getCount());

        cache.put("token", "bad");
        layout.beginRefreshing();
        // The refresh clears the list at once, leaving only the extra row before any answer
        // arrives.
        assertEquals(1, list.getCount());
        host.settle();
        // The refused request must still end the refresh and return the layout to IDLE.
        assertEquals(BGARefreshLayout.RefreshStatus.IDLE, layout.getCurrentRefreshStatus());
        // Restores the token so the next tab starts from a working login.
        cache.put("token", token);
    }

    @Test
    public void chatListsLoadMorePagesAndEndARefusedRefresh() {
        phoneLogin("13800000001");
        ming = cache.getAsString("token");
        phoneLogin("13800000002");
        lily = cache.getAsString("token");
        // Eleven items, one more than a page, each with one buyer message so that each starts a
        // chat.
        for (int i = 1; i <= 11; i++) {
            String title = "item " + i;
            // The reply data of addGoods is turned into JSON to read the new item's id under
            // goods_item.
            JsonObject item = new com.google.gson.Gson().toJsonTree(answer(l -> new GoodsServiceImpl().addGoods(ming, "false", "true", "3", "1", title, "",
                    "goods-bike-1.png", "10", "", "", "", "", l)).getData()).getAsJsonObject().getAsJsonObject("goods_item");
            answer(l -> new UserServiceImpl().addGoodsItemMessage(lily, item.get("id").getAsString(), "还在吗？", "", "", l));
        }
        pagesThenRefusal(0, MyChatListOfAllfragment.class, lily);
        pagesThenRefusal(1, MyChatListOfBuyfragment.class, lily);
        // The selling tab is checked as the seller; the two earlier tabs used the buyer.
        as(ming, "1");
        pagesThenRefusal(2, MyChatListOfSellfragment.class, ming);
    }
}
