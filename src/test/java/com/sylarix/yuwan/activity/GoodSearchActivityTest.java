/*
 * Drives the search and search-result screens through the shared test host and checks what their
 * lists, labels and cache show. The helpers read a TextView's text, fetch the screen's
 * "mylistview", pick one cell of a two-cell result row and start the result screen with a
 * "keyword" extra. Each test calls chosenArea and launches the app first, so every list depends on
 * the data the test server returns. The paging test repoints the static RequestURL.HOST and sets
 * it back to base() + "v1/" before its last scroll, so the retried request reaches the server
 * again.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.LabelInfo;
import com.sylarix.yuwan.model.main.ListFindNode;
import com.sylarix.yuwan.util.RequestURL;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 21: searching, with suggestions and history; job 22: the results, newest or hottest, paged; job 23: following the keyword. */
public class GoodSearchActivityTest extends AppTest {

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private ListView list() {
        return host.view("mylistview");
    }

    /**
     * Each result row is a ListFindNode that holds two goods. Callers pass row 1 or later, because
     * every count checked below includes one extra row before the goods rows (the "1 +").
     */
    private GoodsItemInfo item(int row, boolean left) {
        ListFindNode node = (ListFindNode) list().getAdapter().getItem(row);
        return left ? node.getLeftNode() : node.getRightNode();
    }

    private void results(String keyword) {
        host.start(new Intent(RuntimeEnvironment.getApplication(), GoodSearchResultActivity.class).putExtra("keyword", keyword));
    }

    @Test
    public void searchFindsItemsByAWordAndKeepsHistoryUntilCleared() {
        chosenArea("1");
        host.launch();
        host.click("For sale");
        host.click("Rel_search");
        host.type("et_label", "desk");
        // Typing alone fills the suggestion list before any search is sent, and its first entry is
        // a LabelInfo.
        assertEquals("实木书桌 Wooden desk", ((LabelInfo) list().getAdapter().getItem(0)).getName());
        host.enter("et_label");

        // Pressing enter in the field opens the result screen, which shows the typed word with a
        // leading "#".
        assertTrue(host.top() instanceof GoodSearchResultActivity);
        assertEquals("#desk", text("tv_label"));
        // One extra row plus one goods row: the single match fits in one two-cell row, and item 2
        // is in its left cell.
        assertEquals(1 + 1, list().getAdapter().getCount());
        assertEquals("2", item(1, true).getId());

        host.click("Rel_search");
        // Back on the search screen, the word just searched is the first child of the history tab.
        assertEquals("desk", ((TextView) ((ViewGroup) host.view("tab_history")).getChildAt(0)).getText().toString());
        host.click("Lin_clear");
        assertEquals(View.GONE, host.view("Rel_history_tip").getVisibility());
        // Clearing hides the history tip and also empties the searchHistory array in the cache,
        // not only the view.
        assertEquals(0, cache.getAsJSONArray("searchHistory").length());

        // Entering again, with no new word typed, searches for "Bicycle", and that search shows
        // the Rel_surplus_none view.
        host.enter("et_label");
        assertEquals("#Bicycle", text("tv_label"));
        assertEquals(View.VISIBLE, host.view("Rel_surplus_none").getVisibility());
    }

    @Test
    public void resultsSortNewestOrHottestAndPage() {
        chosenArea("1");
        host.launch();
        phoneLogin("13800000002");
        // Eleven new lamps from one user. The first page lists them newest first, so "lamp 11"
        // leads.
        for (int i = 1; i <= 11; i++) {
            publish("1", "lamp " + i);
        }
        results("lamp");
        // 1 + 5 is the extra row plus five two-cell rows, which hold ten of the eleven lamps. The
        // eleventh lamp needs a sixth row on the next page.
        assertEquals(1 + 5, list().getAdapter().getCount());
        assertEquals("lamp 11", item(1, true).getDisplay_title());
        // A refused page and a failed one end the loading, and the page is asked for again.
        RequestURL.HOST = base() + "v1/none/";
        host.scrollToEnd();
        assertFalse(((BGARefreshLayout) host.view("swipe_container")).isLoadingMore());
        // Port 1 on the loopback address gives a connection failure instead of a server answer.
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        host.scrollToEnd();
        RequestURL.HOST = base() + "v1/";
        host.scrollToEnd();
        // After the retry, the sixth row arrives and holds the one remaining lamp, the oldest.
        assertEquals(1 + 6, list().getAdapter().getCount());
        GoodsItemInfo oldest = item(6, true);
        assertEquals("lamp 1", oldest.getDisplay_title());

        host.start(new Intent(RuntimeEnvironment.getApplication(), ItemInfoActivity.class).putExtra("id", oldest.getId()));
        host.back();
        // Sorting by hottest puts "lamp 1" first, the item whose details were just opened and
        // left. Sorting by newest puts "lamp 11" back first.
        host.click("tv_hot");
        assertEquals("lamp 1", item(1, true).getDisplay_title());
        host.click("tv_new");
        assertEquals("lamp 11", item(1, true).getDisplay_title());
    }

    @Test
    public void keywordIsFollowedAndUnfollowedAfterLogin() {
        chosenArea("1");
        host.launch();
        results("desk");
        // Without a login, following opens WxLoginActivity instead of changing the follower count.
        host.click("Rel_follow");
        assertTrue(host.top() instanceof WxLoginActivity);

        phoneLogin("13800000001");
        // The result screen is started again after login, so it reads the follow state for the
        // logged-in user.
        results("desk");
        assertEquals("0 followers", text("tv_person"));
        host.click("Rel_follow");
        assertEquals("1 followers", text("tv_person"));
        // Following adds one avatar to lin_logo. Unfollowing hides lin_logo completely instead of
        // leaving it empty.
        assertEquals(1, ((ViewGroup) host.view("lin_logo")).getChildCount());
        host.click("Rel_follow");
        assertEquals("0 followers", text("tv_person"));
        assertEquals(View.GONE, host.view("lin_logo").getVisibility());
    }
}
