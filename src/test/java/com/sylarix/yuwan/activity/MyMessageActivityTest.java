/*
 * Tests the notices screen for two users whose tokens are kept after each logs in. Server calls
 * made outside the screens set up an offer, its refusal, an application, an address and an order,
 * and each side's only notice is then opened. answer() sets data to null and returns a listener
 * that asserts the response code and stores the data object. Each call is therefore followed by a
 * wait until data is non-null before its fields are read, and an error answer fails the test.
 * openOnlyNotice switches the cached token and user id, so the screen loads that user's notices.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.main.MyMessageModel;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 61: my notices, of orders only; the notice of an order opens it, for its seller and for its buyer. */
public class MyMessageActivityTest extends AppTest {

    /**
     * The latest response data. answer() resets it, its listener fills it, and the test thread
     * polls it.
     */
    private JsonObject data;

    private DefaultResponseListener<Response> answer() {
        data = null;
        return new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // A code other than "1111" fails the test, with the server's message as the
                // assertion text.
                assertEquals(response.getMsg(), "1111", response.getCode());
                data = response.getData().getAsJsonObject();
            }

            @Override
            public void onError(VolleyError error) {
                throw new AssertionError(error);
            }
        };
    }

    /** Opens my notices as the user and taps the only one; the screen it opens. */
    private android.app.Activity openOnlyNotice(String token, String userId, String message) {
        cache.put("token", token);
        cache.put("user_id", userId);
        host.start(new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class));
        ListView list = host.view("mylistview");
        // Exactly one notice, after the header row.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount());
        // Child 1 is the first notice, because the header is child 0 and the list has not been
        // scrolled.
        View row = list.getChildAt(1);
        assertEquals("闲置通知", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(message, ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        // Bound again to a notice with no picture, the row shows none.
        ImageView pic = row.findViewById(R.id.img_pic);
        // Waits until the picture has loaded, so the null bitmap below comes from binding the row
        // again and not from an image still on its way.
        host.waitUntil(() -> pic.getDrawable() != null && ((BitmapDrawable) pic.getDrawable()).getBitmap() != null);
        ((MyMessageModel) list.getItemAtPosition(1)).getImages().clear();
        ((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        host.settle();
        assertNull(((BitmapDrawable) pic.getDrawable()).getBitmap());
        host.click(row);
        return host.top();
    }

    @Test
    public void noticeOfAnOrderOpensItForTheSellerAndForTheBuyer() {
        phoneLogin("13800000001");
        String ming = cache.getAsString("token");
        phoneLogin("13800000002");
        String lily = cache.getAsString("token");
        host.start(new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class));
        // Before any order, the no-data view shows and the list's container is hidden.
        assertEquals(View.VISIBLE, host.view("Rel_no_data").getVisibility());
        assertEquals(View.GONE, host.view("swipe_container").getVisibility());

        // Offers, their answers and applications make no notice: they reach the other side in the chat and the applicant list.
        new UserServiceImpl().addGoodsItemMessage(lily, "1", "", "300", "", answer());
        host.waitUntil(() -> data != null);
        // The refusal names the message id taken from the offer's answer.
        new UserServiceImpl().refuseGoodsItemPrice(ming, data.getAsJsonObject("goods_item_message").get("id").getAsString(), answer());
        host.waitUntil(() -> data != null);
        new UserServiceImpl().addApplyGood(lily, "9", "我会常用", "", answer());
        host.waitUntil(() -> data != null);

        // Lily buys Ming's bike as the order screens do, then Ming cancels the order.
        new UserServiceImpl().addAddress(lily, "Lily", "+86,13800000002", "福田区香蜜湖", "518000", "home", answer());
        host.waitUntil(() -> data != null);
        String address = data.getAsJsonObject("delivery_address").get("id").getAsString();
        // The address id comes from the previous answer. The order id is read from this answer.
        new UserServiceImpl().addPayOrder(lily, "1", address, "FACE_TO_FACE_PAY", answer());
        host.waitUntil(() -> data != null);
        String order = data.getAsJsonObject("order").get("id").getAsString();

        // The seller, user 1, has one notice, and it opens SellerPayOrderActivity with the order
        // id. The offer, refusal and application above added no notice.
        android.app.Activity seller = openOnlyNotice(ming, "1", "订单「山地自行车 Mountain bike」待付款");
        assertTrue(seller instanceof SellerPayOrderActivity);
        assertEquals(order, seller.getIntent().getStringExtra("order_id"));

        new GoodsServiceImpl().SellerCancelOrder(order, ming, answer());
        host.waitUntil(() -> data != null);
        // After the seller cancels, the buyer, user 2, sees the cancel notice, and it opens
        // BuyerPayOrderActivity with the same order id.
        android.app.Activity buyer = openOnlyNotice(lily, "2", "订单「山地自行车 Mountain bike」已取消");
        assertTrue(buyer instanceof BuyerPayOrderActivity);
        assertEquals(order, buyer.getIntent().getStringExtra("order_id"));

        // A pull, let go, starts the refresh: the list view learns at once that the list was emptied.
        host.back();
        ListView list = host.view("mylistview");
        ((BGARefreshLayout) host.view("swipe_container")).beginRefreshing();
        // Right after the refresh starts, before settle, the adapter count and the list view's
        // count must agree.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        // Settling lets the started refresh finish before the test ends.
        host.settle();
    }
}
