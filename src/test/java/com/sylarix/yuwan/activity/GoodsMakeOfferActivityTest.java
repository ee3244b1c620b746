package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sylarix.yuwan.host.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 47: a price offer on a sale item, from its details, reaches the chat with the seller. */
public class GoodsMakeOfferActivityTest extends AppTest {

    @Test
    public void offerOutOfRangeIsRefusedAndAnOfferReachesTheSeller() {
        phoneLogin("13800000002");
        host.start(new Intent(RuntimeEnvironment.getApplication(), ItemInfoActivity.class).putExtra("id", "3").putExtra("user_id", "1"));
        host.click("Rel_moreinfo");
        host.click("tv_complete");
        assertTrue(host.top() instanceof GoodsMakeOfferActivity);

        host.type("et_price", "100000001");
        host.click("tv_buy");
        assertEquals("价格超出范围", host.latestToast());
        assertTrue(host.top() instanceof GoodsMakeOfferActivity);

        host.type("et_price", "700");
        host.click("tv_buy");
        assertTrue(host.top() instanceof GoodsChatWithSellerActivity);
        assertTrue(host.screenText().contains("700.00"));

        phoneLogin("13800000001");
        host.start(new Intent(RuntimeEnvironment.getApplication(), GoodsChatActivity.class).putExtra("goods_item_id", "3"));
        assertTrue(host.screenText().contains("出价 ¥700.00"));
    }
}
