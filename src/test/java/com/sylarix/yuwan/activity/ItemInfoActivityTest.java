/*
 * Tests the item screens a buyer opens: a sale item's summary and details, an item that does not
 * exist, and the auction item's photo pager opening full screen. open puts the test server's map
 * page into the cache as web_view_url before starting the screen, so the map WebView's loaded URL
 * can be checked. It passes the item id, with user_id "1".
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylarix.yuwan.base.PhotoViewActivity;
import com.sylarix.yuwan.host.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 27: a sale item as a buyer sees it, then its details; job 28: its photos full screen and its map. */
public class ItemInfoActivityTest extends AppTest {

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private void open(Class<?> screen, String id) {
        cache.put("web_view_url", base() + "h5/map");
        host.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id).putExtra("user_id", "1"));
    }

    @Test
    public void buyerSeesTheItemThenItsDetails() {
        open(ItemInfoActivity.class, "1");
        assertEquals("山地自行车 Mountain bike", text("tv_title"));
        // The price prefix and the amount are two separate views, joined here.
        assertEquals("¥350.00", text("tv_priceprefix") + text("tv_price"));
        assertEquals("Ming", text("tv_nickname"));
        assertEquals("1/2", text("tv_nums"));
        // The map page is loaded with the item's latitude and longitude as query parameters.
        assertTrue(shadowOf((WebView) host.view("webview_google_map")).getLastLoadedUrl().endsWith("h5/map?lat=22.5405&lng=113.9536"));

        host.click("Rel_moreinfo");
        assertTrue(host.top() instanceof ItemInfoDetailActivity);
        assertEquals("骑了一年，刹车和变速都正常。Ridden for a year, brakes and gears work well.", text("tv_desc2"));
        assertEquals("1条评论", text("tv_comments"));
        assertEquals("¥350.00去购买", text("tv_complete"));
    }

    @Test
    public void missingItemIsToldAndShowsNothing() {
        open(ItemInfoActivity.class, "999");
        assertEquals("商品不存在或已删除", host.latestToast());
        // After the toast for a missing item, the title stays empty.
        assertEquals("", text("tv_title"));
    }

    @Test
    public void tappedPhotoOfTheEndlessPagerShowsFullScreen() {
        open(PaiItemInfoActivity.class, "4");
        // Two swipes forward across two photos wrap around to the first photo. The full-screen
        // pager then opens at index 0 and shows "1/2".
        host.swipe(true);
        host.swipe(true);
        host.click("pager");

        PhotoViewActivity photos = (PhotoViewActivity) host.top();
        ViewPager pager = host.view("pager");
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/2", text("tv_nums"));
        // The photo list passed in the intent has the racket photo at the shown index.
        assertEquals("goods-rackets-1.png", photos.getIntent().getStringArrayListExtra("list").get(pager.getCurrentItem()));
    }
}
