/*
 * Covers another user's page: reached from a seller's avatar, with an all-items list and an
 * auctions filter. It then checks paging through a failed request, and a missing user whose
 * refresh must end. The lists hold rows of two goods, a left and a right node, after position 0.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.main.ListMyPubNode;
import com.sylarix.yuwan.util.RequestURL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 69: another user's page with their items, all or of one kind. */
public class UserHomeActivityTest extends AppTest {

    @Test
    public void sellersAvatarOpensTheirPageListingTheirItems() {
        host.start(new Intent(RuntimeEnvironment.getApplication(), ItemInfoActivity.class).putExtra("id", "2").putExtra("user_id", "2"));
        host.click("img_logo");

        assertTrue(host.top() instanceof UserHomeActivity);
        assertEquals("Lily", ((TextView) host.view("tv_name")).getText().toString());
        ListView list = host.view("mylistview");
        // Three adapter entries with the first goods pair at position 1; its left item is 7.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("7", ((ListMyPubNode) list.getAdapter().getItem(1)).getLeftNode().getId());

        host.click("tv_pai");
        // The auction filter leaves two entries, with items 6 and 5 as the first pair, and shows
        // Lin_pai1.
        assertEquals(2, list.getAdapter().getCount());
        ListMyPubNode auctions = (ListMyPubNode) list.getAdapter().getItem(1);
        assertEquals("6", auctions.getLeftNode().getId());
        assertEquals("5", auctions.getRightNode().getId());
        assertEquals(View.VISIBLE, host.view("Lin_pai1").getVisibility());
    }

    @Test
    public void failedRequestsKeepThePagesAndEndTheIndicator() {
        register("13800000096", "Eve");
        String[] titles = new String[11];
        java.util.Arrays.fill(titles, "Lamp");
        publish("1", titles);
        host.start(new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class).putExtra("id", cache.getAsString("user_id")));
        ListView list = host.view("mylistview");

        // The filter request goes to an unreachable host. ListView.getCount() lags the adapter
        // until the list is told of a change, so equal counts show the failed request still left
        // the list in step with its data.
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        host.click("tv_pai");
        RequestURL.HOST = base() + "v1/";
        assertEquals(list.getAdapter().getCount(), list.getCount());
        host.click("tv_all");
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        // The first load-more fails and the second succeeds; the failed page is the one asked for
        // again, so none of the 11 items go missing.
        host.scrollToEnd();
        RequestURL.HOST = base() + "v1/";
        host.scrollToEnd();
        // 11 items, two a row.
        assertEquals(6, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        // A user who is no longer there: the server refuses, and the refresh ends.
        host.start(new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class).putExtra("id", "999"));
        // After the server refuses id 999, the refresh layout must not stay in REFRESHING.
        assertNotEquals(BGARefreshLayout.RefreshStatus.REFRESHING, ((BGARefreshLayout) host.view("swipe_container")).getCurrentRefreshStatus());
    }
}
