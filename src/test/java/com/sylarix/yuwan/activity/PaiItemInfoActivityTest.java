/*
 * Opens item 4's auction screen on a cached copy of the item without pictures, then checks the
 * current price, the countdown label, that the countdown runs, the bid log and the comment list.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.google.gson.Gson;
import com.sylarix.yuwan.adapter.BidLogAdapter;
import com.sylarix.yuwan.adapter.ItemCommentAdapter;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.main.BidLogModel;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.ItemComment;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 34: an auction with its price, running countdown, bid log and comments. */
public class PaiItemInfoActivityTest extends AppTest {

    @Test
    public void auctionShowsPriceCountdownBidsAndComments() throws Exception {
        // The copy kept from an earlier visit has no pictures: the screen opens on it all the same.
        JSONObject item = new JSONObject(new Gson().toJson(answer(l -> new GoodsServiceImpl().showGoodInfo("4", l)).getData()));
        // An empty images array replaces the pictures, and the result is cached under the item id.
        cache.put("4", new Gson().fromJson(item.getJSONObject("goods_item").put("images", new JSONArray()).toString(), GoodsItemInfo.class));
        host.start(new Intent(RuntimeEnvironment.getApplication(), PaiItemInfoActivity.class).putExtra("id", "4").putExtra("user_id", "1"));
        assertEquals("65.00", ((TextView) host.view("tv_nowprice")).getText().toString());
        assertEquals("距结束", ((TextView) host.view("tv_time_label")).getText().toString());

        CountdownView countdown = host.view("cv_countdownView1");
        assertEquals(View.VISIBLE, countdown.getVisibility());
        long left = countdown.getRemainTime();
        // 40 × 3,600,000 ms is 40 hours, so the auction must still have more than that left to
        // run.
        assertTrue(left > 40 * 3600_000L);
        host.waitFor(2000);
        // After 2000 ms the countdown must have dropped by at least 1000 ms, which leaves room for
        // ticks that land late.
        assertTrue(countdown.getRemainTime() <= left - 1000);

        ListView list = host.view("mylistview");
        // Row 0 is the leading bid: bid 1 at 65.00, the same as the shown price.
        BidLogModel leading = (BidLogModel) list.getAdapter().getItem(0);
        assertTrue(list.getAdapter() instanceof BidLogAdapter);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1", leading.getB_id());
        assertEquals("Lily", leading.getUser().getNickname());
        assertEquals("65.00", leading.getDisplay_price().getFormatted_value());

        // The comment tab swaps the same list's adapter for one holding the item's two comments.
        host.click("Rel_comment");
        assertTrue(list.getAdapter() instanceof ItemCommentAdapter);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Lily", ((ItemComment) list.getAdapter().getItem(0)).getUser().getNickname());
    }
}
