/*
 * Drives the order flow through the screens with the AppTest host, which starts activities from
 * Intents, taps views by id or shown text, types into fields and reports toasts and the top
 * activity. Two accounts take turns acting: phoneLogin, or a direct cache write of the token,
 * decides who acts, so the order of logins in each test matters. lilyOrders carries an item from
 * buy now to the buyer's order screen and adds an address only if none is shown.
 * failedLoadMoreAndRefresh breaks the server address for one load-more and then restores it. One
 * test sets up its orders by calling the services directly through answer.
 */
package com.sylarix.yuwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pingplusplus.android.Pingpp;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.host.AppTest;
import com.sylarix.yuwan.util.RequestURL;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Jobs 20 and 48-60 (not 59): delivery addresses, buy now, payment, the receipt, the order lists
 * of buyer and seller and the actions each may take, and customer service. Lily buys Ming's items.
 */
public class OrdersTest extends AppTest {

    /** Each test trades on a fresh backend, so that the orders of one leave the others alone. */
    @Before
    @Override
    public void setUpApp() {
        // The old server is stopped and a new one started before super.setUpApp runs; an
        // IOException from start is rethrown unchecked, so the test fails in setup instead of
        // running with no server.
        server.stop();
        try {
            server = StubServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.setUpApp();
    }

    /**
     * Reads a TextView's shown text by view id; a view of another type fails with
     * ClassCastException.
     */
    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /**
     * Starts the screen with no extras.
     */
    private void start(Class<?> screen) {
        host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Opens buy now for the item, as its screens do. */
    private void buyNow(String item) {
        // The item id travels in the goods_item_id extra, and the screen opened is the
        // order-creation screen.
        host.start(new Intent(RuntimeEnvironment.getApplication(), PayOrderCreateActivity.class).putExtra("goods_item_id", item));
    }

    /** Adds an address on the address screen. */
    private void addAddress(String name, String mobile, String address) {
        // Opens the blank address form, fills name, mobile and address, and saves; callers then
        // pick the new row by its name and mobile joined by a space.
        host.click("tv_add");
        host.type("et_real_name", name);
        host.type("et_mobile", mobile);
        host.type("et_address", address);
        host.click("tv_save");
    }

    /** Lily orders the item paying by the option of the row, from an address of hers; ends on the order. */
    private void lilyOrders(String item, String payRow) {
        buyNow(item);
        // The name field holds this placeholder only while no address is chosen, so a second order
        // in the same test reuses the address already shown instead of adding another.
        if (text("tv_name").equals("请选择地址")) {
            host.click("Rel_address");
            addAddress("Lily", "13800000002", "科技园1号");
            host.click("Lily 13800000002");
        }
        // payRow is the id of a payment option row, such as Rel_face2face.
        host.click(payRow);
        host.click("tv_pay");
        assertTrue(host.top() instanceof BuyerPayOrderActivity);
    }

    /** Opens the order list as the user; a load-more fails on the way; then a refresh. */
    private void failedLoadMoreAndRefresh(Class<?> screen, String token) {
        // The token is written straight into the cache, so the list loads as that user without a
        // login.
        cache.put("token", token);
        start(screen);
        ListView list = host.view("mylistview");
        // Port 1 on loopback refuses the connection, so this load-more fails; the host is then
        // pointed back at the stub server and the same scroll is tried again.
        RequestURL.HOST = "http://127.0.0.1:1/v1/";
        host.scrollToEnd();
        RequestURL.HOST = base() + "v1/";
        host.scrollToEnd();
        // All 11 orders the test made must be in the wrapped adapter, which counts rows without
        // the list's header and footer views, so the page whose first request failed is loaded
        // once, neither skipped nor doubled.
        assertEquals(11, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        // A pull, let go, starts the refresh: the list view learns at once that the list was emptied.
        ((BGARefreshLayout) host.view("swipe_container")).beginRefreshing();
        // Had the list view not been told of the emptied adapter, its own count would lag behind
        // the adapter's and the two would differ here.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        // The refresh is left to settle before the next list is opened.
        host.settle();
    }

    /**
     * Eleven orders are made through the services instead of the screens, and then each user's
     * list is loaded across one failed load-more.
     */
    @Test
    public void orderListsKeepEveryPageThroughFailedRequests() {
        phoneLogin("13800000001");
        String ming = cache.getAsString("token");
        phoneLogin("13800000002");
        String lily = cache.getAsString("token");
        // Adds an address as the buyer and takes its id from data.delivery_address.id; the mobile
        // is given as country code and number joined by a comma.
        String address = answer(l -> new UserServiceImpl().addAddress(lily, "Lily", "+86,13800000002", "福田区", "518000", "home", l))
                .getData().getAsJsonObject().getAsJsonObject("delivery_address").get("id").getAsString();
        // Ming cancels each order, so that the next one is a new order.
        for (int i = 0; i < 11; i++) {
            // Each order is a face-to-face order for item 1 to that address, and its id is read
            // from data.order.id.
            String order = answer(l -> new UserServiceImpl().addPayOrder(lily, "1", address, "FACE_TO_FACE_PAY", l))
                    .getData().getAsJsonObject().getAsJsonObject("order").get("id").getAsString();
            answer(l -> new GoodsServiceImpl().SellerCancelOrder(order, ming, l));
        }

        // The buyer's list is checked with the buyer's token, then the seller's list with the
        // seller's token.
        failedLoadMoreAndRefresh(MyOrderForBuyActivity.class, lily);
        failedLoadMoreAndRefresh(MyOrderForSellActivity.class, ming);
    }

    /**
     * An empty form is refused before any address exists; then two addresses are added, the later
     * one is edited and deleted, and the first is chosen for the order.
     */
    @Test
    public void addressesAreAddedEditedDeletedAndOneIsChosen() {
        phoneLogin("13800000002");
        buyNow("1");
        host.click("Rel_address");
        host.click("tv_add");
        // Saving the blank form is refused with a toast.
        host.click("tv_save");
        assertEquals("请填写收货人、手机号和地址", host.latestToast());

        addAddress("Home", "13800000002", "科技园1号");
        addAddress("Office", "13800000002", "大厦8号");
        // The edit tapped opens the address added last.
        host.click("tv_edit");
        assertEquals("大厦8号", text("et_address"));
        host.type("et_address", "大厦9号");
        host.click("tv_save");
        assertTrue(host.screenText().contains("大厦9号"));
        host.click("tv_edit");
        // Delete is reached from inside the edit form and removes the edited address from the
        // list.
        host.click("tv_delete");
        assertFalse(host.screenText().contains("大厦9号"));

        // Tapping a row goes back to the order screen with that address filled in.
        host.click("Home 13800000002");
        assertTrue(host.top() instanceof PayOrderCreateActivity);
        assertEquals("Home 13800000002", text("tv_name"));
        assertEquals("科技园1号", text("tv_address"));
    }

    /**
     * Item 2 totals ¥240.00, and paying before an address is chosen only gives a toast.
     */
    @Test
    public void buyNowAsksForAnAddressThenPlacesTheOrder() {
        phoneLogin("13800000001");
        buyNow("2");
        assertEquals("¥240.00", text("tv_totalfee"));
        host.click("tv_pay");
        assertEquals("请选择地址", host.latestToast());

        host.click("Rel_address");
        addAddress("Ming", "13800000001", "南山区1号");
        host.click("Ming 13800000001");
        host.click("Rel_wechat");
        // The order screen that opens shows the order unpaid, with the chosen payment method and
        // address.
        host.click("tv_pay");
        assertTrue(host.top() instanceof BuyerPayOrderActivity);
        assertEquals("待付款", text("tv_title"));
        assertEquals("微信支付", text("tv_Payment_method"));
        assertEquals("南山区1号", text("tv_address"));
    }

    /**
     * Neither online option pays by itself here: paying again from the order screen leaves it
     * unpaid, and the second row's attempt reports user_cancelled.
     */
    @Test
    public void onlinePaymentEndsUnpaidUnlessTheTestPays() {
        phoneLogin("13800000002");
        lilyOrders("3", "Rel_pay");
        host.click("tv_pay");
        assertTrue(host.top() instanceof BuyerPayOrderActivity);
        assertEquals("待付款", text("tv_title"));

        lilyOrders("3", "Rel_ali");
        host.click("tv_pay");
        assertEquals("user_cancelled", host.latestToast());
        assertEquals("待付款", text("tv_title"));

        // Only a test pays: Ping++ answers success for the charge.
        shadowOf(host.top()).callOnActivityResult(Pingpp.REQUEST_CODE_PAYMENT, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "success"));
        // Robolectric's shadow hands the screen a result for REQUEST_CODE_PAYMENT with pay_result
        // success; once settled, the success screen shows ¥850.00 and the seller's name.
        host.settle();
        assertTrue(host.top() instanceof PayOrderSuccessActivity);
        assertEquals("¥850.00", text("tv_pay_count_value"));
        assertEquals("Ming", text("tv_name_value"));
    }

    /**
     * One order is cancelled by the buyer from the buyer's list and a second by the seller from
     * the seller's list; each list then shows the order as cancelled.
     */
    @Test
    public void unpaidOrderIsCancelledByTheBuyerOrTheSeller() {
        phoneLogin("13800000002");
        lilyOrders("3", "Rel_face2face");
        start(MyOrderForBuyActivity.class);
        assertEquals("待付款", text("tv_status"));
        // tv_msg opens the order from its row in the list.
        host.click("tv_msg");
        host.click("tv_cancel");
        assertEquals("订单已取消", host.latestToast());
        host.back();
        assertEquals("已取消", text("tv_status"));

        lilyOrders("3", "Rel_face2face");
        // The second order is placed as the buyer, then the seller logs in to cancel it, and the
        // seller's list names the buyer.
        phoneLogin("13800000001");
        start(MyOrderForSellActivity.class);
        assertEquals("Lily", text("user_name"));
        host.click("tv_msg");
        host.click("tv_cancel");
        assertEquals("已取消", text("tv_title"));
        host.back();
        assertEquals("已取消", text("tv_status"));
    }

    /**
     * A face-to-face order passes through every seller and buyer step, and the order screen's
     * title confirms each one.
     */
    @Test
    public void faceToFaceOrderIsConfirmedShippedReceivedAndFinished() {
        phoneLogin("13800000002");
        lilyOrders("1", "Rel_face2face");
        // For a face-to-face order, tapping pay leaves the order unpaid until the seller confirms
        // the money.
        host.click("tv_pay");
        assertEquals("待付款", text("tv_title"));

        phoneLogin("13800000001");
        start(MyOrderForSellActivity.class);
        host.click("tv_msg");
        host.click("tv_confirm_money");
        assertEquals("待发货", text("tv_title"));
        host.click("tv_confirm_sendout");
        host.type("et_express_type", "顺丰");
        // A carrier without a tracking number is not accepted, and the order stays awaiting
        // shipment.
        host.click("tv_express");
        assertEquals("待发货", text("tv_title"));
        host.type("et_express_num", "SF1001");
        host.click("tv_express");
        assertEquals("待收货", text("tv_title"));
        assertEquals("已发货：顺丰 SF1001", host.latestToast());
        host.click("tv_contact_kefu");
        // Customer service opens a web view whose last loaded URL ends in the customer-service
        // page path.
        assertTrue(shadowOf((WebView) host.view("webview")).getLastLoadedUrl().endsWith("h5/page/customer_service"));
        host.back();
        // Two backs close the web view and the order, which brings back the seller's list.
        host.back();
        assertEquals("待收货", text("tv_status"));

        phoneLogin("13800000002");
        start(MyOrderForBuyActivity.class);
        assertEquals("待收货", text("tv_status"));
        host.click("tv_msg");
        host.click("tv_confirm_get");
        assertEquals("待完成", text("tv_title"));
        host.click("tv_confirm_finish");
        assertEquals("已完成", text("tv_title"));
        host.back();
        assertEquals("已完成", text("tv_status"));
    }
}
