/*
 * Checks the giveaway detail screen in two passes. The first runs offline, from a cached copy of
 * item 7, with RequestURL.HOST pointed at an unreachable port. The second runs online, where the
 * server's data fills the description, applicant count and reasons list. Another test goes through
 * the login gate from the apply button and expects the apply form once the user returns.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.main.ApplyInfo;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.util.RequestURL;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 36: a giveaway and its applicants. */
public class SongItemInfoActivityTest extends AppTest {

    @Test
    public void giveawayShowsItsApplicants() throws Exception {
        // The copy kept from an earlier visit has no pictures: offline, the screen opens on it all the same.
        JSONObject item = new JSONObject(new Gson().toJson(answer(l -> new GoodsServiceImpl().showGoodInfo("7", l)).getData()));
        // The copy is cached under the bare item id the screen is opened with, "7".
        cache.put("7", new Gson().fromJson(item.getJSONObject("goods_item").put("images", new JSONArray()).toString(), GoodsItemInfo.class));
        // Port 1 on the loopback address refuses connections, so every request fails and the
        // screen has only the cached copy to show.
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        host.start(new Intent(RuntimeEnvironment.getApplication(), SongItemInfoActivity.class).putExtra("id", "7").putExtra("user_id", "2"));
        assertEquals("Lily", ((TextView) host.view("tv_nickname")).getText().toString());
        host.back();
        // The real backend address is put back before the online pass.
        RequestURL.HOST = base() + "v1/";

        host.start(new Intent(RuntimeEnvironment.getApplication(), SongItemInfoActivity.class).putExtra("id", "7").putExtra("user_id", "2"));
        assertEquals("书架 Bookshelf", ((TextView) host.view("tv_desp")).getText().toString());
        assertEquals("Lily", ((TextView) host.view("tv_nickname")).getText().toString());
        // One applicant gives the count shown in tv_total and fills the first slot; the second
        // slot, Rel_apply2, stays hidden.
        assertEquals("申请(1)", ((TextView) host.view("tv_total")).getText().toString());
        assertEquals("Ming", ((TextView) host.view("tv_nickname1")).getText().toString());
        assertEquals(View.GONE, host.view("Rel_apply2").getVisibility());

        ListView reasons = host.view("mylistview");
        assertEquals(1, reasons.getAdapter().getCount());
        assertEquals("刚搬家正缺书架。Just moved and need one.", ((ApplyInfo) reasons.getAdapter().getItem(0)).getReason());

        // Tapping the owner's avatar opens UserHomeActivity with the owner's id 2 as its "id"
        // extra.
        host.click("img_logo");
        assertTrue(host.top() instanceof UserHomeActivity);
        assertEquals("2", host.top().getIntent().getStringExtra("id"));
    }

    @Test
    public void aLoginFromTheApplyButtonLetsTheUserApplyOnReturn() {
        // No session here: the first tap reaches the login gate, and after phone login and back,
        // the same screen's second tap reaches ApplyReasonActivity.
        host.start(new Intent(RuntimeEnvironment.getApplication(), SongItemInfoActivity.class).putExtra("id", "9").putExtra("user_id", "1"));
        host.click("tv_go_apply");
        assertTrue(host.top() instanceof WxLoginActivity);
        phoneLogin("13800000002");
        host.back();
        assertTrue(host.top() instanceof SongItemInfoActivity);
        host.click("tv_go_apply");
        assertTrue(host.top() instanceof ApplyReasonActivity);
    }
}
