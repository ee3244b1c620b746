/*
 * Tests following users and keywords and the two lists of them under MyAttentionActivity.
 * openFollows starts that screen, clicks a tab by its text and returns the list view inside the
 * given fragment class through the base class's view helper. Position 0 of each list is not an
 * item, so items are read from position 1 and an empty list has a count of 1. Follows made through
 * UserServiceImpl with answer set up state without going through the screens.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.fragment.AttentLabelFragment;
import com.sylarix.yuwan.fragment.AttentUserFragment;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.main.LabelInfo;
import com.sylarix.yuwan.model.main.UserInfo;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 70, following a user from their page, and jobs 72, 73: the users and keywords I follow. */
public class MyAttentionActivityTest extends AppTest {

    private String text(String idName) {
        return ((TextView) host.view(idName)).getText().toString();
    }

    private void openMingsPage() {
        host.start(new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class).putExtra("id", "1"));
    }

    private ListView openFollows(String tab, Class<?> page) {
        host.start(new Intent(RuntimeEnvironment.getApplication(), MyAttentionActivity.class));
        host.click(tab);
        return view(page, "mylistview");
    }

    @Test
    public void followingAUserListsThemAndCountsMeUntilIUnfollow() {
        openMingsPage();
        host.click("tv_follow");
        // Without a login, following opens WxLoginActivity.
        assertTrue(host.top() instanceof WxLoginActivity);

        phoneLogin("13800000002");
        openMingsPage();
        host.click("tv_follow");
        assertEquals("已关注 Ming", host.latestToast());
        assertEquals("已关注", text("tv_follow"));

        ListView users = openFollows("用户", AttentUserFragment.class);
        // The followed user is at position 1, after the leading row.
        assertEquals("Ming", ((UserInfo) users.getItemAtPosition(1)).getNickname());
        host.click("Ming");
        assertTrue(host.top() instanceof UserHomeActivity);
        // Opened from the list, the user's page shows a follower count of 1 for the follow just
        // made.
        assertEquals("1", text("tv_attent"));
        host.click("tv_follow");
        assertEquals("关注TA", text("tv_follow"));

        // After unfollowing, only the leading row remains, and the user's page shows 0 again.
        assertEquals(1, openFollows("用户", AttentUserFragment.class).getCount());
        openMingsPage();
        assertEquals("0", text("tv_attent"));
    }

    @Test
    public void aFollowedKeywordCanBeUnfollowedFollowedAgainAndSearched() {
        phoneLogin("13800000002");
        answer(l -> new UserServiceImpl().followSearchKeyword(cache.getAsString("token"), "书桌", l));
        ListView keywords = openFollows("关键词", AttentLabelFragment.class);
        assertEquals("书桌", ((LabelInfo) keywords.getItemAtPosition(1)).getName());

        // Clicking the "followed" label on the entry unfollows the keyword.
        host.click("已关注");
        assertEquals("已取消关注", host.latestToast());
        TextView label = view(AttentLabelFragment.class, "tv_follow");
        assertEquals("关注", label.getText().toString());
        // Reopening the tab shows no keyword left. host.back returns to the earlier fragment,
        // whose label view is still held, and clicking that label follows the keyword again.
        assertEquals(0, openFollows("关键词", AttentLabelFragment.class).getCount() - 1);
        host.back();
        host.click(label);
        assertEquals("已关注", label.getText().toString());

        // Clicking the keyword opens its search results with the keyword passed as the "keyword"
        // extra.
        host.click("书桌");
        assertTrue(host.top() instanceof GoodSearchResultActivity);
        assertEquals("书桌", host.top().getIntent().getStringExtra("keyword"));
    }

    @Test
    public void aRefusedRefreshOfMyFollowsEndsEmpty() {
        phoneLogin("13800000001");
        String ming = cache.getAsString("token");
        answer(l -> new UserServiceImpl().followUser(ming, "2", l));
        answer(l -> new UserServiceImpl().followSearchKeyword(ming, "自行车", l));
        // The same steps run for both fragments, each with one followed entry set up just above.
        for (Class<?> page : new Class<?>[]{AttentUserFragment.class, AttentLabelFragment.class}) {
            ListView list = openFollows(page == AttentUserFragment.class ? "用户" : "关键词", page);
            assertEquals(1 + 1, list.getCount());
            BGARefreshLayout layout = view(page, "swipe_container");
            // A bad token gets the refresh refused. The list is emptied as soon as the refresh
            // starts, before settle, and the layout returns to IDLE afterwards.
            cache.put("token", "bad");
            layout.beginRefreshing();
            assertEquals(1, list.getCount());
            host.settle();
            assertEquals(BGARefreshLayout.RefreshStatus.IDLE, layout.getCurrentRefreshStatus());
            // The good token is put back so the next fragment can load its list.
            cache.put("token", ming);
        }
    }
}
