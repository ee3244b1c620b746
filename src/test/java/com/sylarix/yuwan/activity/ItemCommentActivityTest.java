/*
 * Tests an item's comment list and posting comments. The first test adds ten comments to item 1
 * through GoodsServiceImpl.addComment, with a listener that ignores the result. It then pages the
 * list by calling beginLoadingMore on the refresh layout, once with an unreachable host and again
 * with the real one. The second test posts through the screen's field and send button. comment
 * offsets each row by the list's header count, and every count subtracts it.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.main.ItemComment;
import com.sylarix.yuwan.util.RequestURL;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 29 and 30: an item's comments, page by page, and posting one. */
public class ItemCommentActivityTest extends AppTest {

    private ListView openComments(String item) {
        host.start(new Intent(RuntimeEnvironment.getApplication(), ItemCommentActivity.class).putExtra("id", item));
        return host.view("mylistview");
    }

    private String comment(ListView list, int row) {
        return ((ItemComment) list.getItemAtPosition(list.getHeaderViewsCount() + row)).getContent();
    }

    @Test
    public void commentsComeTenAPageOldestFirst() {
        phoneLogin("13800000002");
        for (int i = 1; i <= 10; i++) {
            // Settling after each call keeps the comments in the order they were sent, "comment 1"
            // first.
            new GoodsServiceImpl().addComment(cache.getAsString("token"), "comment " + i, "1", new DefaultResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                }

                @Override
                public void onError(VolleyError error) {
                }
            });
            host.settle();
        }

        ListView list = openComments("1");
        // On a refresh the list moves down with the refresh header before the answer comes.
        ((BGARefreshLayout) host.view("swipe_container")).beginRefreshing();
        // Moves the list down by ten pixels, as the refresh header does while the refresh is still
        // pending.
        list.layout(list.getLeft(), list.getTop() + 10, list.getRight(), list.getBottom() + 10);
        host.settle();
        // Ten comments per page: the one already there plus comments 1 to 9. Comment 10 is left
        // for the next page.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("请问车架多大？What frame size?", comment(list, 0));
        assertEquals("comment 9", comment(list, 9));

        // A page that fails to come is asked for again.
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        ((BGARefreshLayout) host.view("swipe_container")).beginLoadingMore();
        host.settle();
        RequestURL.HOST = base() + "v1/";
        ((BGARefreshLayout) host.view("swipe_container")).beginLoadingMore();
        host.settle();
        // The retried page adds comment 10, and the total label counts all eleven comments.
        assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("comment 10", comment(list, 10));
        assertEquals("评论(11)", ((TextView) host.view("tv_total")).getText().toString());

        // The end of the comments keeps those listed and their count.
        ((BGARefreshLayout) host.view("swipe_container")).beginLoadingMore();
        // Loading more past the end keeps the count at 11 and does not bring up the no-comment
        // view.
        host.settle();
        assertEquals("评论(11)", ((TextView) host.view("tv_total")).getText().toString());
        assertEquals(View.GONE, host.view("tv_nocomment").getVisibility());
    }

    @Test
    public void postedCommentsShowLastAndABlankOneIsNotSent() {
        phoneLogin("13800000001");
        ListView list = openComments("2");
        // Item 2 starts with no comments.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());

        host.type("et_comment", "还在吗？Still available?");
        host.click("tv_send");
        assertEquals("评论成功", host.latestToast());
        host.type("et_comment", "可以送货吗？Can you deliver?");
        host.click("tv_send");
        // The field is cleared after each send, and the new comments are added at the end in the
        // order sent.
        assertEquals("", host.<android.widget.EditText>view("et_comment").getText().toString());
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("还在吗？Still available?", comment(list, 0));
        assertEquals("可以送货吗？Can you deliver?", comment(list, 1));

        // Called once here, so the null below refers only to the blank send.
        host.newToast();
        // A field of only spaces counts as blank: no toast, no new row, and the screen stays open.
        host.type("et_comment", "   ");
        host.click("tv_send");
        assertNull(host.newToast());
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertTrue(host.top() instanceof ItemCommentActivity);
    }
}
