/*
 * Opens items from the seller's own page and checks which screen and buttons appear: the seller's
 * sale, auction and giveaway screens for the seller, and the buyer's screens for anyone else.
 * openMingsItem walks the page's list, where each row holds a left item and maybe a right one,
 * scrolls each row into view and taps the half that holds the item. The last test breaks the
 * server address so the item never loads, checks that the seller's buttons do nothing, then shows
 * that a cached copy without pictures is enough.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.ListMyPubNode;
import com.sylarix.yuwan.util.RequestURL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 40, 41, 42: the seller's own sale item, auction and giveaway, opened from the seller's own
 * page; anyone else opening the same item gets the buyer's screen.
 */
public class SellerItemScreensTest extends AppTest {

    /** Taps the item's cell on Ming's page (user 1). */
    private void openMingsItem(String item) {
        host.start(new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class).putExtra("id", "1"));
        ListView list = host.view("mylistview");
        // Positions start after the header views, since getItemAtPosition counts headers too.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            ListMyPubNode node = (ListMyPubNode) list.getItemAtPosition(i);
            // The rows are half the screen wide and as high: the row is scrolled into sight.
            list.setSelection(i);
            host.settle();
            // getChildAt takes an index among the rows on screen, hence the subtraction of the
            // first visible position.
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            // The right half may be empty, so it is checked for null before its id is read.
            if (node.getLeftNode().getId().equals(item)) {
                host.click(row.findViewById(R.id.ln_left));
                return;
            } else if (node.getRightNode() != null && node.getRightNode().getId().equals(item)) {
                host.click(row.findViewById(R.id.ln_right));
                return;
            }
        }
        // Reached only when no row held the item on either side.
        throw new AssertionError("no item " + item + " on Ming's page");
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void ownSaleItemOpensTheSellersView() {
        phoneLogin("13800000001");
        openMingsItem("1");

        assertTrue(host.top() instanceof SellerItemInfoActivity);
        assertEquals("山地自行车 Mountain bike", text("tv_title"));
        assertEquals("查看聊天", text("tv_complete"));
        // On the seller's own sale item, chat gives way to the view-chats button, editing is
        // offered, and the more menu has take-off-shelf but no report option.
        assertEquals(View.GONE, host.view("tv_chat").getVisibility());
        assertEquals(View.VISIBLE, host.view("img_change").getVisibility());
        host.click("Rel_more");
        assertEquals(View.VISIBLE, host.view("Rel_offshelf").getVisibility());
        assertEquals(View.GONE, host.view("Rel_jubao").getVisibility());
    }

    @Test
    public void ownAuctionOpensTheSellersView() {
        phoneLogin("13800000001");
        openMingsItem("4");

        assertTrue(host.top() instanceof SellerPaiItemInfoActivity);
        assertEquals("65.00", text("tv_nowprice"));
        // The bid button is gone on the seller's own auction, while editing shows.
        assertEquals(View.GONE, host.view("tv_apply").getVisibility());
        assertEquals(View.VISIBLE, host.view("img_change").getVisibility());
    }

    @Test
    public void ownGiveawayOpensTheGiversViewWhoMayGiveItAway() {
        phoneLogin("13800000001");
        openMingsItem("8");

        assertTrue(host.top() instanceof SellerSongItemInfoActivity);
        assertEquals("篮球 Basketball", text("tv_desp"));
        assertEquals("查看申请列表", text("tv_go_apply"));
        // The giveaway screen leads to the applicants list, where the item can be given away.
        host.click("tv_go_apply");
        assertTrue(host.top() instanceof ApplyListActivity);
        assertEquals("送出", text("tv_get"));

        host.back();
        host.click("Rel_more");
        assertEquals(View.GONE, host.view("Rel_jubao").getVisibility());
        // Taking the giveaway off the shelf toasts and swaps the menu option for putting it back.
        host.click("Rel_offshelf");
        assertEquals("已下架", host.latestToast());
        host.click("Rel_more");
        assertEquals(View.VISIBLE, host.view("Rel_upshelf").getVisibility());
    }

    @Test
    public void someoneElsesItemOpensTheBuyersView() {
        phoneLogin("13800000002");
        openMingsItem("1");
        assertTrue(host.top() instanceof ItemInfoActivity);

        // Even with the cached user id emptied, the auction opens on the buyer's screen.
        cache.put("user_id", "");
        openMingsItem("4");
        assertTrue(host.top() instanceof PaiItemInfoActivity);
    }

    @Test
    public void theSellersButtonsWaitForTheItemAndTakeOneWithoutPictures() throws Exception {
        phoneLogin("13800000001");
        // The item is fetched while the server is still reachable, before the host is broken.
        JSONObject item = new JSONObject(new Gson().toJson(answer(l -> new GoodsServiceImpl().showGoodInfo("1", l)).getData()));
        // With the host unreachable the item never loads, and the map, view-chats and more taps
        // leave the seller's screens on top.
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        host.start(new Intent(RuntimeEnvironment.getApplication(), SellerItemInfoActivity.class).putExtra("id", "1").putExtra("user_id", "1"));
        host.click("Rel_map");
        host.click("tv_complete");
        assertTrue(host.top() instanceof SellerItemInfoActivity);
        host.start(new Intent(RuntimeEnvironment.getApplication(), SellerPaiItemInfoActivity.class).putExtra("id", "4").putExtra("user_id", "1"));
        host.click("Rel_more");
        assertTrue(host.top() instanceof SellerPaiItemInfoActivity);

        // The copy kept from an earlier visit has no pictures.
        cache.put("1", new Gson().fromJson(item.getJSONObject("goods_item").put("images", new JSONArray()).toString(), GoodsItemInfo.class));
        host.start(new Intent(RuntimeEnvironment.getApplication(), SellerItemInfoActivity.class).putExtra("id", "1").putExtra("user_id", "1"));
        host.click("tv_complete");
        assertTrue(host.top() instanceof GoodsChatActivity);
        // The host is put back for the tests that follow.
        RequestURL.HOST = base() + "v1/";
    }
}
