/*
 * Bids on item 4's auction through the bid panel. A visitor is sent to login. A logged-in buyer
 * steps the bid with plus and minus and has bids at or below the current price refused. A bid of
 * 80 reaches the bid's order screen and then the order, after which the auction shows the new
 * price and a third bid. The second test moves the current price behind the open screen and checks
 * that the stale bid is refused.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.main.BidLogModel;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 35: a bid on Ming's auction (item 4, at 65.00 by steps of 5) through the bid panel and its order. */
public class PaiPayOrderActivityTest extends AppTest {

    /**
     * Opens item 4 as owned by user 1.
     */
    private void openAuction() {
        host.start(new Intent(RuntimeEnvironment.getApplication(), PaiItemInfoActivity.class).putExtra("id", "4").putExtra("user_id", "1"));
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void aBidAboveTheCurrentPriceRaisesItAndOpensItsOrder() {
        openAuction();
        host.click("tv_apply");
        assertTrue(host.top() instanceof WxLoginActivity);

        phoneLogin("13800000002");
        openAuction();
        host.click("tv_apply");
        assertEquals(View.VISIBLE, host.view("Lin_pop").getVisibility());
        host.click("img_minus");
        // One minus step leaves 70.0 in the field, with one decimal, before the locale changes.
        assertEquals("70.0", text("et_price"));
        // A device whose numbers have a decimal comma still steps the bid in the field's own form.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Under the German locale, which writes a decimal comma, plus and minus still step by
            // 5 and write two decimals with a point; finally puts the old locale back for the
            // tests that follow.
            host.click("img_add");
            assertEquals("75.00", text("et_price"));
            host.click("img_minus");
            assertEquals("70.00", text("et_price"));
        } finally {
            Locale.setDefault(locale);
        }

        host.type("et_price", "65");
        host.click("tv_ok");
        assertEquals("出价需高于65.00", host.latestToast());
        assertTrue(host.top() instanceof PaiItemInfoActivity);
        // newToast is read before and after the empty bid, so the empty bid's refusal is checked
        // as a toast of its own.
        host.newToast();
        host.type("et_price", "");
        host.click("tv_ok");
        assertEquals("出价需高于65.00", host.newToast());

        host.type("et_price", "80");
        host.click("tv_ok");
        assertTrue(host.top() instanceof PaiPayOrderActivity);
        assertEquals("¥80", text("tv_price"));
        // The bid's order shows the bid of 80 and a total 10.00 above it.
        assertEquals("¥90.00", text("tv_alltotal"));

        host.click("tv_pay");
        assertTrue(host.top() instanceof BuyerPayOrderActivity);
        assertEquals("¥90.00", text("tv_alltotal"));
        host.back();
        assertEquals("80.00", text("tv_nowprice"));
        ListView bids = host.view("mylistview");
        // The two earlier bids plus this one make three, with the new 80.00 bid first.
        assertEquals(3, bids.getAdapter().getCount());
        assertEquals("80.00", ((BidLogModel) bids.getAdapter().getItem(0)).getDisplay_price().getFormatted_value());
    }

    @Test
    public void aBidOnAPriceThatHasMovedSinceIsRefused() {
        phoneLogin("13800000002");
        openAuction();
        // This service call, with 100 where the order tests pass a payment method, moves the
        // current price to 100.00 while the screen still shows 65.00; a bid of 90 is then above
        // the shown price but below the real one.
        answer(l -> new UserServiceImpl().addPayOrder(cache.getAsString("token"), "4", "", "100", l));

        host.click("tv_apply");
        host.type("et_price", "90");
        host.click("tv_ok");
        assertEquals("出价须高于当前价 ¥100.00", host.latestToast());
        assertTrue(host.top() instanceof PaiItemInfoActivity);
    }
}
