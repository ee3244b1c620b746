/*
 * Drives the giveaway application flow through the screens. The first test refreshes an item's
 * applicant list and checks that a refusal from the server ends the refresh. The second logs in,
 * adds an address through the service, and tries to apply for an item. It is stopped first by a
 * missing reason and then by the agreement box, picks the address, and applies. It then checks the
 * item page, the applicant list with the reason, and the applicant's home page.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.host.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 37 and 38: Lily applies for Ming's stool (item 9) with a reason and an address; the giveaway
 * page shows her application on return, and its full list shows her reason.
 */
public class ApplyReasonActivityTest extends AppTest {

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void applicantListRefreshesAndARefusalEndsTheRefresh() {
        host.start(new Intent(RuntimeEnvironment.getApplication(), ApplyListActivity.class).putExtra("id", "8"));
        ListView list = host.view("mylistview");
        // Item 8 starts with two applicants in the test data.
        assertEquals(2, list.getCount());
        // A pull, let go, starts the refresh: the list view learns at once that the list was emptied.
        ((BGARefreshLayout) host.view("swipe_container")).beginRefreshing();
        // The counts agree only if the adapter told the ListView when it dropped its rows; a stale
        // ListView count would differ from the adapter's.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        host.settle();
        assertEquals(2, list.getCount());

        // A giveaway that was deleted: the server refuses, and the refresh ends.
        host.start(new Intent(RuntimeEnvironment.getApplication(), ApplyListActivity.class).putExtra("id", "999"));
        // Any status other than REFRESHING passes.
        assertNotEquals(BGARefreshLayout.RefreshStatus.REFRESHING, ((BGARefreshLayout) host.view("swipe_container")).getCurrentRefreshStatus());
    }

    @Test
    public void anApplicationWithAReasonAndAnAddressShowsOnTheGiveawayPage() {
        phoneLogin("13800000002");
        // Creates the single address that the address picker later shows as its first row.
        answer(l -> new UserServiceImpl().addAddress(cache.getAsString("token"), "Lily Wang", "13800000002", "1 Fuhua Road", "", "", l));

        host.start(new Intent(RuntimeEnvironment.getApplication(), SongItemInfoActivity.class).putExtra("id", "9").putExtra("user_id", "1"));
        // Item 9 starts with no applicants.
        assertEquals("申请(0)", text("tv_total"));
        host.click("tv_go_apply");
        assertTrue(host.top() instanceof ApplyReasonActivity);
        host.click("tv_save");
        assertEquals("请输入申请理由", host.latestToast());
        host.type("et_reason", "For my balcony");
        // The first click makes saving fail with the agreement toast, and the second click undoes
        // it.
        host.click("ch_default");
        host.click("tv_save");
        assertEquals("请同意协议", host.latestToast());
        host.click("ch_default");

        host.click("Rel_address");
        ListView addresses = host.view("mylistview");
        // Picking the first row returns to the application screen, which then shows that address's
        // name and phone.
        host.click(addresses.getChildAt(0));
        assertEquals("Lily Wang 13800000002", text("tv_name"));
        host.click("tv_save");
        assertEquals("申请成功", host.latestToast());

        // After success the application screen closes, and the item page shows the new count and
        // the applicant's nickname.
        assertTrue(host.top() instanceof SongItemInfoActivity);
        assertEquals("申请(1)", text("tv_total"));
        assertEquals("Lily", text("tv_nickname1"));
        // The apply button now leads to the applicant list.
        assertEquals("查看申请列表", text("tv_go_apply"));

        host.click("tv_go_apply");
        assertTrue(host.top() instanceof ApplyListActivity);
        assertEquals("For my balcony", text("tv_comment"));
        // The give action stays hidden for this viewer.
        assertEquals(View.GONE, host.view("tv_get").getVisibility());
        host.click("img_logo");
        assertTrue(host.top() instanceof UserHomeActivity);
        // The avatar opens the home page of user 2, the account logged in with 13800000002.
        assertEquals("2", host.top().getIntent().getStringExtra("id"));
    }
}
