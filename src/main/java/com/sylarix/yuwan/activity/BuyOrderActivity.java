/*
 * Shows one order, identified by the "order_id" intent extra: its seller, price, thumbnail,
 * delivery address and the actions that fit its state. initialOrder fetches the order and fills
 * the views. It also sets if_seller, which the action button's click handler reads. When the
 * current user is the seller of an order waiting for delivery, the button confirms shipment and
 * then calls initialOrder again, so the screen shows the new state. Leaving through the back
 * button posts an ItemInfoEvent so that other screens can refresh.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.ItemInfoEvent;
import com.sylarix.yuwan.model.main.OrderModel;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_buy_order)
public class BuyOrderActivity extends BaseActivity {
    @ViewInject(R.id.Rel_payed)
    RelativeLayout Rel_payed;
    @ViewInject(R.id.Rel_sended)
    RelativeLayout Rel_sended;
    @ViewInject(R.id.img_pic)
    ImageView img_pic;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_close)
    TextView tv_close;
    @ViewInject(R.id.tv_mynickname)
    TextView tv_mynickname;
    @ViewInject(R.id.tv_price_prefix)
    TextView tv_price_prefix;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_yunfee)
    TextView tv_yunfee;
    @ViewInject(R.id.tv_real_price)
    TextView tv_real_price;
    @ViewInject(R.id.tv_order_id)
    TextView tv_order_id;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;
    /**
     * Set from each fetched order; it stays empty until the first successful response.
     */
    String order_state = "";
    /**
     * True only when the order is waiting for delivery and the cached user id equals the seller's
     * id. It switches the button from closing the screen to confirming shipment.
     */
    boolean if_seller = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialOrder();
        // The order id label is filled straight from the extra, before the request answers.
        tv_order_id.setText(getIntentExtra("order_id"));

    }

    private void initialOrder() {
        new GoodsServiceImpl().showOrder(getIntentExtra("order_id"), getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Any code other than "1111" leaves the views unchanged and shows no message.
                if (response.getCode().equals("1111")) {

                    try {
                        // The data is turned back into JSON text so that its "order" object can be
                        // parsed into an OrderModel.
                        JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                        Log.d("showOrder", mGson.toJson(response.getData()));
                        OrderModel orderObject = mGson.fromJson(json.getJSONObject("order").toString(), OrderModel.class);
                        // Both nickname labels show the seller's nickname.
                        tv_mynickname.setText(orderObject.getSeller().getNickname());
                        tv_nickname.setText(orderObject.getSeller().getNickname());

                        tv_price.setText(orderObject.getDisplay_price().getFormatted_value());
                        // The total joins the currency symbol and the formatted value with no
                        // space, so symbol "¥" and value "12.00" give "¥12.00". The price label
                        // shows only the value, with the symbol in its own prefix label.
                        tv_real_price.setText(orderObject.getDisplay_price().getSymbol() + orderObject.getDisplay_price().getFormatted_value());
                        tv_price_prefix.setText(orderObject.getDisplay_price().getSymbol());
                        // The first image, where there is one, is the thumbnail.
                        if (orderObject.getImages() != null && orderObject.getImages().size() != 0)
                            ImageLoader.getInstance().displayImage(getImageUrl(orderObject.getImages().get(0).getKey(), "100", "150"), img_pic);
                        // The recipient's name and mobile are shown on one line, joined by a
                        // space.
                        tv_name.setText(orderObject.getDelivery_address_real_name()+" "+orderObject.getDelivery_address_mobile());
                        tv_address.setText(orderObject.getDelivery_address_address());
                        order_state = orderObject.getState();
                        // While waiting for delivery, the button appears only for the seller and
                        // both status rows are hidden. While waiting for receipt, the rows and the
                        // button are all hidden. Any other state hides only the button.
                        if (order_state.equals("waiting_delivery")) {
                            if (getACache("user_id").equals(orderObject.getSeller().getId())) {
                                if_seller = true;
                                tv_close.setText("确认发货");
                                ViewUtil.show(tv_close);
                            } else {
                                ViewUtil.hide(tv_close);
                            }
                            ViewUtil.hide(Rel_payed);
                            ViewUtil.hide(Rel_sended);
                        } else if (order_state.equals("waiting_receive")) {
                            ViewUtil.hide(Rel_payed);
                            ViewUtil.hide(Rel_sended);
                            ViewUtil.hide(tv_close);
                        }else {
                            ViewUtil.hide(tv_close);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network errors are ignored, and the views stay as they were.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        // The "refrash" event is posted before finish so that subscribers can reload the item once
        // this screen closes.
        EventBus.getDefault().post(new ItemInfoEvent("refrash", ""));
        finish();
    }

    @Event(R.id.img_pic)
    private void img_picClick(View view) {

    }


    @Event(R.id.tv_close)
    private void tv_closeClick(View view) {
        // Without seller rights, the button only closes the screen.
        if (if_seller) {
            // The progress dialog is dismissed on success, on a server error code and on a network
            // error, so it does not stay up once a callback has run.
            hud.show();
            new UserServiceImpl().changeOrder(getIntentExtra("order_id"), getACache("token"), new DefaultResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                    if (response.getCode().equals("1111")) {
                        showToast("发货成功");
                        // Reloading runs the state checks again, so the button and rows follow
                        // whatever state the server now reports.
                        initialOrder();
                        hud.dismiss();

                    } else {
                        hud.dismiss();
                        showToast("" + response.getMsg());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    hud.dismiss();
                }
            });
        } else {
            finish();
        }


    }

    @Event(R.id.tv_contact_seller)
    private void tv_contact_sellerClick(View view) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired in onResume and onPause so analytics can time each
        // visit to this screen.
        MobclickAgent.onPageStart("BuyOrderActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BuyOrderActivity");
    }

}
