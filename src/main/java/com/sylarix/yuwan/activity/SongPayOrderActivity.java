/*
 * Shows one order, identified by the order_id intent extra, and lets the user change its state.
 * onCreate calls initialOrder, which fetches the order with the cached token and fills the seller,
 * price, first image and delivery details. Tapping tv_pay sends changeOrder for the same id behind
 * a progress indicator; on success the button becomes a disabled waiting label. Both requests
 * treat only code 1111 as success.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.main.OrderModel;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_song_pay_order)
public class SongPayOrderActivity extends BaseActivity {

    @ViewInject(R.id.tv_pay)
    TextView tv_pay;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.img_pic)
    ImageView img_pic;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;
    @ViewInject(R.id.tv_address)
    TextView tv_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialOrder();
    }

    private void initialOrder() {
        GoodsServiceImpl goodsService = new GoodsServiceImpl();
        goodsService.showOrder(getIntentExtra("order_id"), getACache("token"), new DefaultResponseListener<Response>() {

            @Override
            public void onSuccess(Response response) {
                // Nothing is filled unless the code is 1111. The data is round-tripped through
                // Gson and JSONObject to extract the order object, which is then mapped to
                // OrderModel.
                if (response.getCode().equals("1111")) {


                    JSONObject JobOrder = null;

                    try {
                        JSONObject json = new JSONObject(mGson.toJson(response.getData()));

                        Log.d("showMyMessage", mGson.toJson(response.getData()));

                        //订单
                        JobOrder = json.getJSONObject("order");

                        OrderModel Order = mGson.fromJson(JobOrder.toString(), OrderModel.class);
                        tv_nickname.setText(Order.getSeller().getNickname());
                        tv_price.setText(Order.getDisplay_price().getSymbol() + Order.getDisplay_price().getFormatted_value());
                        // Only the first image is shown, requested through getImageUrl with 100
                        // and 150. A null or empty list leaves img_pic unchanged.
                        if (Order.getImages() != null && Order.getImages().size() != 0)
                            ImageLoader.getInstance().displayImage(getImageUrl(Order.getImages().get(0).getKey(), "100", "150"), img_pic);
                        // Recipient name and mobile share one line, joined by a single space.
                        tv_name.setText(Order.getDelivery_address_real_name() + " " + Order.getDelivery_address_mobile());
                        tv_address.setText(Order.getDelivery_address_address());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Load errors are ignored, so the views keep their layout defaults.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 联系商家
     * @param view
     */
    @Event(R.id.tv_contact_seller)
    private void tv_contact_sellerClick(View view) {

    }

    /**
     * 更改订单
     * @param view
     */
    @Event(R.id.tv_pay)
    private void tv_payClick(View view) {
        //成功后提示送货成功！
        hud.show();
        // The indicator is shown before the request, so every callback path must dismiss it, and
        // each branch below does.
        UserServiceImpl userService = new UserServiceImpl();
        userService.changeOrder(getIntentExtra("order_id"), getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                Log.d("GotoPay", "beginonSuccess");
                if (response.getCode().equals("1111")) {
                    showToast(getString(R.string.Delivery_success));
                    // After success the button is recoloured and made unclickable, so the order
                    // cannot be changed again from this screen.
                    tv_pay.setText(getString(R.string.Waiting_for_receiving));
                    tv_pay.setBackgroundColor(getResources().getColor(R.color.text_color_b));
                    tv_pay.setClickable(false);
                    hud.dismiss();
                } else {
                    hud.dismiss();
                    // The empty-string prefix turns a null message into the text null rather than
                    // failing.
                    showToast("" + response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network errors only dismiss the indicator; no message is shown and the button
                // stays clickable.
                hud.dismiss();
            }
        });
    }

    /**
     * 返回
     * @param view
     */
    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("SongPayOrderActivity");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("SongPayOrderActivity");
    }
}
