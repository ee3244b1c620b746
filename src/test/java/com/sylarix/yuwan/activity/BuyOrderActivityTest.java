/*
 * Follows the giver's side. Logged in as the owner, the test opens the owner's item page, goes to
 * its applicant list, gives the item to the one applicant, and lands on the resulting zero-price
 * order. It compares that order with the giveaway order screen opened by order id, confirms
 * shipping, and checks that the item page then shows the item as given and its button stays on the
 * page.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sylarix.yuwan.host.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 39 and 59: Ming gives his basketball (item 8) to Lily, its one applicant, from his own
 * giveaway page, and confirms shipping on the giveaway order that opens.
 */
public class BuyOrderActivityTest extends AppTest {

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void theGiverGivesToAnApplicantAndConfirmsShipping() {
        phoneLogin("13800000001");
        host.start(new Intent(RuntimeEnvironment.getApplication(), SellerSongItemInfoActivity.class).putExtra("id", "8").putExtra("user_id", "1"));
        host.click("tv_go_apply");
        assertTrue(host.top() instanceof ApplyListActivity);
        assertEquals("给孩子练球用。For my son to practise.", text("tv_comment"));
        host.click("tv_get");
        assertEquals("送出成功", host.latestToast());

        assertTrue(host.top() instanceof BuyOrderActivity);
        // The order shows a price of ¥0.00.
        assertEquals("¥0.00", text("tv_real_price"));
        // The giveaway order's own screen shows the same order.
        String name = text("tv_name"), address = text("tv_address");
        // The order id is read from the intent of the order screen on top.
        host.start(new Intent(RuntimeEnvironment.getApplication(), SongPayOrderActivity.class).putExtra("order_id", host.top().getIntent().getStringExtra("order_id")));
        assertEquals("Ming", text("tv_nickname"));
        assertEquals("¥0.00", text("tv_price"));
        assertEquals(name, text("tv_name"));
        assertEquals(address, text("tv_address"));
        // Back returns to the order screen, which holds the shipping button.
        host.back();
        assertEquals("确认发货", text("tv_close"));
        host.click("tv_close");
        assertEquals("发货成功", host.latestToast());
        // Once shipped, the button is hidden, so shipping cannot be confirmed a second time.
        assertEquals(View.GONE, host.view("tv_close").getVisibility());

        host.back();
        assertTrue(host.top() instanceof SellerSongItemInfoActivity);
        assertEquals("已送出", text("tv_go_apply"));
        host.click("tv_go_apply");
        // The button no longer opens the applicant list; the item page stays on top.
        assertTrue(host.top() instanceof SellerSongItemInfoActivity);
    }
}
