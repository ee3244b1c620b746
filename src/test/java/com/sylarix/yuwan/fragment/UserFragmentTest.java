/*
 * Drives the app's Me tab, opened by starting the home activity and clicking the tab's label,
 * through login, the lists of the user's items, logout and QR code scanning. Views are looked up
 * inside the user fragment, because other tabs can hold views with the same ids. Item counts
 * subtract the list's header views, so they count only rows of items. One test takes an address
 * that refuses connections, to check that failed loads leave the refresh indicator idle and are
 * asked again. A method run after each test clears the camera text property that scanning sets.
 */
package com.sylarix.yuwan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.MyAttentionActivity;
import com.sylarix.yuwan.activity.SettingActivity;
import com.sylarix.yuwan.activity.WxLoginActivity;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.main.ListMyPubNode;
import com.sylarix.yuwan.model.main.UserInfo;
import com.sylarix.yuwan.util.RequestURL;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 68, the Me tab, and job 19, scanning a QR code from it. */
public class UserFragmentTest extends AppTest {

    /** The view of that id on the Me tab (other tabs may hold views of the same id). */
    private <T extends View> T me(String idName) {
        // Scoping the lookup to the user fragment keeps a same-id view on another tab from being
        // returned.
        return view(UserFragment.class, idName);
    }

    private String text(String idName) {
        return ((TextView) me(idName)).getText().toString();
    }

    /** The picture that the image of that id in the list's first row shows (none: null). */
    private Bitmap picture(ListView list, int id) {
        // Position 1 is the first item row; getChildAt takes an index among the rows on screen, so
        // after setSelection(1) the first visible position is 1 and the row is child 1 - 1 = 0.
        Drawable d = ((ImageView) list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(id)).getDrawable();
        return d == null ? null : ((BitmapDrawable) d).getBitmap();
    }

    private void openMeTab() {
        host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        host.click("我的");
    }

    @After
    public void blindCamera() {
        // Clears the property so that a code set by one test is not scanned in the next.
        System.clearProperty("camera.text");
    }

    @Test
    public void meTabAsksForALoginThenShowsMyProfileAndItemsByKindUntilLogout() {
        openMeTab();
        assertEquals("未登录，点击登录", text("tv_name"));
        host.click(me("img_nologo"));
        assertTrue(host.top() instanceof WxLoginActivity);

        phoneLogin("13800000001");
        openMeTab();
        assertEquals("Ming", text("tv_name"));
        assertEquals("1", text("tv_comment"));
        assertEquals(View.GONE, me("img_nologo").getVisibility());
        assertEquals(View.VISIBLE, me("img_logo").getVisibility());
        ListView list = me("mylistview3");
        // Three rows of items, the count without the header views.
        assertEquals(3, list.getCount() - list.getHeaderViewsCount());
        // Bound again to items with no picture, the first row shows none in either cell.
        list.setSelection(1);
        host.settle();
        // Waits until both cells have loaded a picture, so that the null checks after the
        // rebinding can only come from the cleared image lists.
        host.waitUntil(() -> picture(list, R.id.img_pai_pic1) != null && picture(list, R.id.img_pai_pic2) != null);
        ((ListMyPubNode) list.getItemAtPosition(1)).getLeftNode().getImages().clear();
        ((ListMyPubNode) list.getItemAtPosition(1)).getRightNode().getImages().clear();
        ((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        host.settle();
        assertNull(picture(list, R.id.img_pai_pic1));
        assertNull(picture(list, R.id.img_pai_pic2));
        list.setSelection(0);
        host.settle();

        // Switching the kind reloads the list with one row, whose left item has id 4.
        host.click("竞拍");
        assertEquals(1, list.getCount() - list.getHeaderViewsCount());
        assertEquals("4", ((ListMyPubNode) list.getItemAtPosition(1)).getLeftNode().getId());

        host.click(me("tv_setting"));
        host.click("tv_logout");
        assertEquals("未登录，点击登录", text("tv_name"));
        // After logout the list holds no rows of items.
        assertEquals(0, list.getCount() - list.getHeaderViewsCount());
    }

    @Test
    public void scanningSomeonesCodeFollowsThem() {
        phoneLogin("13800000001");
        openMeTab();
        host.click(me("tv_setting"));
        assertTrue(host.top() instanceof SettingActivity);
        // The first user's cached QR code text goes into the camera property before the token is
        // emptied and a second number logs in; scanning then reports following Ming, who shows in
        // the followed list.
        System.setProperty("camera.text", cache.getAsString("user_qrcode_json"));
        cache.put("token", "");

        phoneLogin("13800000002");
        openMeTab();
        host.click(me("tv_erweima"));
        assertEquals("已关注 Ming", host.latestToast());

        host.click(me("tv_attent"));
        assertTrue(host.top() instanceof MyAttentionActivity);
        ListView users = host.view("mylistview");
        assertEquals("Ming", ((UserInfo) users.getItemAtPosition(1)).getNickname());
    }

    @Test
    public void aRefusedCameraOrAnUnreadableCodeIsTold() {
        phoneLogin("13800000002");
        openMeTab();
        // With this false the host answers every permission request as denied, so the scan stops
        // with a toast; once granted, the camera property is empty after the clearing that runs
        // after each test, and the code cannot be read.
        host.grantPermissions = false;
        host.click(me("tv_erweima"));
        assertEquals("授权被取消", host.latestToast());

        host.grantPermissions = true;
        openMeTab();
        host.click(me("tv_erweima"));
        assertEquals("无法识别二维码", host.latestToast());
    }

    @Test
    public void failedLoadsOfMyItemsEndTheirIndicatorAndAskTheirPageAgain() {
        phoneLogin("13800000002");
        publish("3", "a1", "a2", "a3", "a4", "a5", "a6", "a7");
        // Empties the cached user home data so that nothing cached can stand in for the failed
        // load.
        cache.put("user_home_json", "");
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        openMeTab();
        assertEquals(BGARefreshLayout.RefreshStatus.IDLE, this.<BGARefreshLayout>me("swipe_container3").getCurrentRefreshStatus());

        RequestURL.HOST = base() + "v1/";
        openMeTab();
        ListView list = me("mylistview3");
        BGARefreshLayout layout = me("swipe_container3");
        assertEquals(5, list.getCount() - list.getHeaderViewsCount());
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        layout.beginLoadingMore();
        host.settle();
        RequestURL.HOST = base() + "v1/";
        // From five rows of items, a failed load-more followed by a successful one gives six, so
        // the failed attempt did not skip its page.
        layout.beginLoadingMore();
        host.settle();
        assertEquals(6, list.getCount() - list.getHeaderViewsCount());
        layout.beginRefreshing();
        // Refreshing drops all rows of items at once, before the new answer is handled.
        assertEquals(0, list.getCount() - list.getHeaderViewsCount());
    }
}
