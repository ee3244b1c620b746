/*
 * Drives the Find tab of HomeActivity. Its sale feed is filled from items published through the
 * backend, two to a row after position 0, with auction and giveaway slots. The feed test covers a
 * failed load-more that is retried, a pull to refresh, and a failing refresh that leaves only
 * position 0. Other tests cover the publish button's camera permission, publishing through the
 * login gate, and the advert cached by a first launch.
 */
package com.sylarix.yuwan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.PublishActivity;
import com.sylarix.yuwan.activity.WebViewActivity;
import com.sylarix.yuwan.activity.WxLoginActivity;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.main.ListFindNode;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.RequestURL;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 4: the Find tab's sale feed with its auction and giveaway slots; job 5: its advert; job 7: its publish button. */
public class FindFragmentTest extends AppTest {

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsSaleItemsTwoARowPagesAndRefreshes() {
        chosenArea("1");
        phoneLogin("13800000002");
        // Ten sale items in area 1 are enough to fill the first page on their own.
        publish("1", "a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8", "a9", "a10");
        host.finishAll();
        host.launch();

        assertTrue(host.top() instanceof HomeActivity);
        ListView list = host.view("lv_listview_data");
        // One entry plus five rows of two: the ten new items fill the first page, newest first, so
        // row 1 holds a10 then a9.
        assertEquals(1 + 5, list.getAdapter().getCount());
        ListFindNode first = (ListFindNode) list.getAdapter().getItem(1);
        assertEquals("a10", first.getLeftNode().getDisplay_title());
        assertEquals("a9", first.getRightNode().getDisplay_title());
        View row = list.getAdapter().getView(1, null, list);
        // half_Width is set at run time, and each picture's width is laid out to it.
        assertTrue(AppConfig.half_Width > 0);
        assertEquals(AppConfig.half_Width, row.findViewById(R.id.img_pai_pic1).getLayoutParams().width);
        // Compared as sets, so the two bidder names pass in either order.
        assertEquals(new HashSet<>(Arrays.asList("Ming", "Lily")), new HashSet<>(Arrays.asList(
                text(list, R.id.tv_bidname1), text(list, R.id.tv_bidname2))));
        // The first auction slot is filled, so its blank view is hidden; the third giveaway slot
        // has nothing and shows its blank.
        assertEquals(View.GONE, host.view("Rel_pai_blank1").getVisibility());
        assertEquals(View.VISIBLE, host.view("Rel_song_blank3").getVisibility());

        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        // A failed load-more followed by a good one adds a single row, giving 1 + 6.
        host.scrollToEnd();
        RequestURL.HOST = base() + "v1/";
        host.scrollToEnd();
        assertEquals(1 + 6, list.getAdapter().getCount());

        publish("1", "a11");
        // A pull after a new item goes back to the first page: five rows with a11 first.
        host.pull();
        assertEquals(1 + 5, list.getAdapter().getCount());
        assertEquals("a11", ((ListFindNode) list.getAdapter().getItem(1)).getLeftNode().getDisplay_title());
        // A refresh that fails leaves a count of 1: the rows are dropped and nothing replaces
        // them.
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        ((BGARefreshLayout) host.view("rl_listview_refresh")).beginRefreshing();
        assertEquals(1, list.getCount());
    }

    @Test
    public void publishButtonAsksForTheCameraThenOpensOneForm() {
        chosenArea("1");
        host.launch();
        phoneLogin("13800000001");
        host.grantPermissions = false;
        // With permissions withheld, the button shows the rationale dialog; Cancel dismisses it,
        // and after granting, one tap opens one PublishActivity with HomeActivity behind it.
        host.click("fab");
        assertTrue(host.screenText().contains(RuntimeEnvironment.getApplication().getString(R.string.rationale_ask_again)));
        host.click("Cancel");

        host.grantPermissions = true;
        host.click("fab");
        assertEquals("onPermissionsGranted", host.latestToast());
        assertTrue(host.top() instanceof PublishActivity);
        host.back();
        assertTrue(host.top() instanceof HomeActivity);
    }

    @Test
    public void publishingThroughTheLoginGateLeavesNoLoginScreenBehind() {
        chosenArea("1");
        host.launch();
        // Without a session the button goes to the login gate; after phone login the form opens,
        // and back returns to HomeActivity past the login screens.
        host.click("fab");
        assertTrue(host.top() instanceof WxLoginActivity);
        host.click("Rel_phone");
        host.type("et_phone", "13800000001");
        host.click("tv_getcode");
        host.type("et_code", smsCode("13800000001"));
        host.click("tv_login");
        assertTrue(host.top() instanceof PublishActivity);
        host.back();
        assertTrue(host.top() instanceof HomeActivity);
    }

    @Test
    public void advertOpensItsPage() {
        chosenArea("1");
        host.launch();
        // The first launch caches the advert; the second launch shows it, and a tap opens the
        // auction notice page.
        host.waitUntil(() -> cache.getAsString("1en_ad_page") != null);
        host.finishAll();
        host.launch();

        host.click("img_ad_pic");
        assertTrue(host.top() instanceof WebViewActivity);
        assertEquals(base() + "h5/page/auction_notice", host.top().getIntent().getStringExtra("url"));
    }
}
