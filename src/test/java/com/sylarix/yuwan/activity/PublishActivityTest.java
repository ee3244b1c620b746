/*
 * Publishes an item through the form that the camera screen opens when started with type publish.
 * The first test publishes an auction, must choose a category before completing, and lands on the
 * seller's auction screen. The second checks that the title and the price are both required.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.util.camera.MyCameraActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 7: publishing an item from a photo; job 8: choosing its category. */
public class PublishActivityTest extends AppTest {

    private void openForm() {
        // The area is chosen and the app launched before login; the camera screen must then hand
        // over to the publish form at once.
        chosenArea("1");
        host.launch();
        phoneLogin("13800000001");
        host.start(new Intent(RuntimeEnvironment.getApplication(), MyCameraActivity.class).putExtra("type", "publish"));
        assertTrue(host.top() instanceof PublishActivity);
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void publishedAuctionGetsItsCategoryAndOpensForItsSeller() {
        openForm();
        host.click("rb_bid");
        host.type("et_title", "旧吉他 Old guitar");
        host.type("et_price", "80");
        host.type("et_increment", "5");
        host.click("tv_publish");
        // The finish screen is waited for, not asserted straight after the tap.
        host.waitUntil(() -> host.top() instanceof PublishFinishedActivity);

        host.click("tv_complete");
        // Completing with no category is refused; the category is then picked by its shown name.
        assertEquals("Please choose a category", host.latestToast());
        host.click("Furniture");
        host.click("tv_complete");
        host.waitUntil(() -> host.top() instanceof SellerPaiItemInfoActivity);

        assertEquals("旧吉他 Old guitar", text("tv_desp"));
        assertEquals("80.00", text("tv_nowprice"));
    }

    @Test
    public void emptyTitleOrPriceIsRefused() {
        openForm();
        host.type("et_price", "20");
        host.click("tv_publish");
        assertEquals("Please enter a title", host.latestToast());
        host.type("et_title", "台灯 Lamp");
        // With a title given, an emptied price is refused with its own toast and the form stays
        // open.
        host.type("et_price", "");
        host.click("tv_publish");
        assertEquals("Please enter the price", host.latestToast());
        assertTrue(host.top() instanceof PublishActivity);
    }
}
