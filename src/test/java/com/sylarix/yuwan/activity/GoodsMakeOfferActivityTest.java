/*
 * Checks the offer path from an item's detail screen to the seller's chat. The detail screen posts
 * a GoodsMakeOfferEvent with a picture, the offer screen checks that the price is in range, and an
 * accepted price shows in both sides' chats. A Watcher on the default EventBus records that the
 * event was posted and records any SubscriberExceptionEvent. The watcher is unregistered in
 * finally, so later tests do not receive events through it.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.event.GoodsMakeOfferEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 47: a price offer on a sale item, from its details, reaches the chat with the seller. */
public class GoodsMakeOfferActivityTest extends AppTest {

    /** Sees the blurred picture handed over and any subscriber that fails on it. */
    public static class Watcher {
        /**
         * Both fields are written on whatever thread EventBus delivers on and read by the test
         * thread, hence volatile.
         */
        volatile boolean blurred;
        volatile Throwable failed;

        @Subscribe
        public void on(GoodsMakeOfferEvent event) {
            blurred = true;
        }

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            failed = event.throwable;
        }
    }

    @Test
    public void offerOutOfRangeIsRefusedAndAnOfferReachesTheSeller() throws InterruptedException {
        phoneLogin("13800000002");
        host.start(new Intent(RuntimeEnvironment.getApplication(), ItemInfoActivity.class).putExtra("id", "3").putExtra("user_id", "1"));
        host.click("Rel_moreinfo");
        Watcher watcher = new Watcher();
        EventBus.getDefault().register(watcher);
        try {
            host.click("tv_complete");
            // Waits for the detail screen's own event before posting a second one from another
            // thread.
            host.waitUntil(() -> watcher.blurred);
            // The picture comes from a worker thread, at any time: the screen shows it on its own.
            Thread worker = new Thread(() -> EventBus.getDefault().post(new GoodsMakeOfferEvent("refrash", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))));
            worker.start();
            // join makes sure the post has finished before settle runs the pending main-thread
            // work.
            worker.join();
            host.settle();
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
        // A null here means no subscriber threw on the event that was posted off the main thread.
        assertNull(watcher.failed);
        assertTrue(host.top() instanceof GoodsMakeOfferActivity);

        // 100000001 is one above one hundred million. It gives the out-of-range toast and leaves
        // the offer screen open.
        host.type("et_price", "100000001");
        host.click("tv_buy");
        assertEquals("价格超出范围", host.latestToast());
        assertTrue(host.top() instanceof GoodsMakeOfferActivity);

        host.type("et_price", "700");
        host.click("tv_buy");
        assertTrue(host.top() instanceof GoodsChatWithSellerActivity);
        // The accepted price is shown with two decimals.
        assertTrue(host.screenText().contains("700.00"));

        // Logging in as the other phone number and opening the chat for goods item 3 shows the
        // offer line with the same price.
        phoneLogin("13800000001");
        host.start(new Intent(RuntimeEnvironment.getApplication(), GoodsChatActivity.class).putExtra("goods_item_id", "3"));
        assertTrue(host.screenText().contains("出价 ¥700.00"));
    }
}
