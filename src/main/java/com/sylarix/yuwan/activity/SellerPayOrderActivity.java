/*
 * Shows one order from the seller's side and lets the seller act on it. loadData fetches the order
 * by the order_id extra, fills the views, and shows only the buttons that match the seller actions
 * the server lists. Cancel, confirm payment and ship each call the goods service with the cached
 * token. On a 1111 reply they post a refresh event for the seller order list, toast the server
 * message and call loadData again to show the new state. Shipping first collects an express
 * company and a tracking number, from the dialog or the in-page panel, and sends only when both
 * are non-empty.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.MyOrderSellerEvent;
import com.sylarix.yuwan.model.main.PayOrderFinishModel;
import com.sylarix.yuwan.util.RequestURL;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_seller_pay_order)
public class SellerPayOrderActivity extends BaseActivity {
    @ViewInject(R.id.img_pic)
    ImageView img_pic;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_desc)
    TextView tv_desc;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_yunfee)
    TextView tv_yunfee;
    @ViewInject(R.id.tv_totalfee)
    TextView tv_totalfee;
    @ViewInject(R.id.tv_alltotal)
    TextView tv_alltotal;
    @ViewInject(R.id.tv_Payment_method)
    TextView tv_Payment_method;
    @ViewInject(R.id.Lin_operate)
    LinearLayout Lin_operate;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.tv_confirm_money)
    TextView tv_confirm_money;
    @ViewInject(R.id.tv_confirm_sendout)
    TextView tv_confirm_sendout;
    @ViewInject(R.id.Rel_express_root)
    RelativeLayout Rel_express_root;
    @ViewInject(R.id.et_express_type)
    EditText et_express_type;
    @ViewInject(R.id.et_express_num)
    EditText et_express_num;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.sv_main)
    ScrollView sv_main;
    @ViewInject(R.id.tv_contact_kefu)
    TextView tv_contact_kefu;

    /**
     * Built once in onCreate and shown each time the ship button is tapped.
     */
    DialogPlus expressDialog;
    /**
     * Read by every request below; it is set from the intent extra before anything else runs.
     */
    String order_id="";
    /**
     * Overwritten on each ship attempt by whichever input was used, then read by SellerTransition.
     */
    String express_company = "";
    String express_tracking_number = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // order_id must be set before loadData, because the request reads this field.
        order_id=getIntentExtra("order_id");
        initialExpressDialog();
        loadData();
    }

    public void initialExpressDialog(){
        Holder holder = new ViewHolder(R.layout.dialog_express);
        // Cancelable, so the dialog can be closed without sending anything.
        expressDialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .create();
        TextView tv_express=(TextView)expressDialog.findViewById(R.id.tv_express);
        tv_express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These look up the dialog's own inputs, which are separate views from the
                // activity's injected fields of the same name.
                EditText et_express_type=(EditText)expressDialog.findViewById(R.id.et_express_type);
                EditText et_express_num=(EditText)expressDialog.findViewById(R.id.et_express_num);
                express_company=et_express_type.getText().toString().trim();
                express_tracking_number=et_express_num.getText().toString().trim();
                // Both trimmed values must be non-empty; otherwise the tap does nothing and shows
                // no message.
                if (!isEmpty(express_company)&&!isEmpty(express_tracking_number)){
                    SellerTransition();
                }
            }
        });
    }

    public void loadData() {
        // The content is hidden while loading and shown again in both callbacks, so a failed load
        // still reveals the page with earlier or empty values.
        sv_main.setVisibility(View.GONE);
        hud.show();
        GoodsServiceImpl service = new GoodsServiceImpl();
        service.getSellerOrderInfo(order_id, getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    Gson mGson = new Gson();
                    try {
                        // The response data is serialized back through Gson into a JSONObject so
                        // that the order object can be taken by key and then mapped to the model.
                        JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                        PayOrderFinishModel mPayOrderFinishModel = mGson.fromJson(json.getJSONObject("order").toString(),PayOrderFinishModel.class);
                        LogUtils.tag("OdergetSellerOrderInfo").d(json);
                        tv_desc.setText(mPayOrderFinishModel.getDescription());
                        tv_price.setText(mPayOrderFinishModel.getAmount());
                        tv_nickname.setText(mPayOrderFinishModel.getBuyer().getNickname());
                        ImageLoader.getInstance().displayImage(getImageUrl(mPayOrderFinishModel.getImage_key(), "320", "320"), img_pic);
                        String real_name=mPayOrderFinishModel.getDelivery_address_real_name();
                        String mobile=mPayOrderFinishModel.getDelivery_address_mobile();
                        String address=mPayOrderFinishModel.getDelivery_address_address();
                        // Receiver name and mobile are joined with a single space on one line.
                        tv_name.setText(real_name +" "+mobile);
                        tv_address.setText(address);
                        tv_yunfee.setText(mPayOrderFinishModel.getDelivery_fee());
                        tv_totalfee.setText(mPayOrderFinishModel.getFinal_amount());
                        tv_alltotal.setText(mPayOrderFinishModel.getTotal_amount());
                        tv_Payment_method.setText(mPayOrderFinishModel.getPayment_log().getPayment_method_option().getDisplay_name());
                        tv_title.setText(mPayOrderFinishModel.getDisplay_state());
                        // A null action list hides the whole operation bar.
                        if (mPayOrderFinishModel.getSeller_actions() != null) {
                            ViewUtil.show(Lin_operate);
                            String Seller_actions=mPayOrderFinishModel.getSeller_actions().toString();
                            // The checks run on the text of the action list, in order: cancel and
                            // confirm-payment both present, then the ship label, then the
                            // customer-service label. If none matches, the buttons keep the
                            // visibility they already had. For example, text holding only the
                            // cancel label falls through all three branches.
                            if (Seller_actions.contains("取消订单")&&Seller_actions.contains("确认收款")) {
                                ViewUtil.show(tv_confirm_money);
                                ViewUtil.show(tv_cancel);
                                ViewUtil.hide(tv_confirm_sendout);
                                ViewUtil.hide(tv_contact_kefu);
                            }else if(Seller_actions.contains("确认发货")) {
                                ViewUtil.hide(tv_confirm_money);
                                ViewUtil.hide(tv_cancel);
                                ViewUtil.show(tv_confirm_sendout);
                                ViewUtil.hide(tv_contact_kefu);
                            }else if(Seller_actions.contains("联系客服")) {
                                ViewUtil.hide(tv_confirm_money);
                                ViewUtil.hide(tv_cancel);
                                ViewUtil.hide(tv_confirm_sendout);
                                ViewUtil.show(tv_contact_kefu);
                            }
                        }else{
                            ViewUtil.hide(Lin_operate);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // The hud is dismissed and the content is shown for any reply code, not only 1111.
                hud.dismiss();
                sv_main.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();
                sv_main.setVisibility(View.VISIBLE);
            }
        });
    }

    public void SellerTransitionPaid() {
        hud.show();
        GoodsServiceImpl service = new GoodsServiceImpl();
        service.Sellertransition_to_paid(order_id,getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    // The event lets the seller order list refresh itself; its action string is
                    // passed as it stands.
                    EventBus.getDefault().post(new MyOrderSellerEvent("refrash", ""));
                    showToast(response.getMsg());
                    // Reloading makes the screen show the new order state and its new set of
                    // buttons.
                    loadData();
                }
                hud.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();
            }
        });
    }

    public void SellerCancelOrder() {
        hud.show();
        GoodsServiceImpl service = new GoodsServiceImpl();
        service.SellerCancelOrder(order_id,getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    EventBus.getDefault().post(new MyOrderSellerEvent("refrash", ""));
                    showToast(response.getMsg());
                    loadData();
                }
                hud.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();
            }
        });
    }

    public void SellerTransition() {
        hud.show();
        GoodsServiceImpl service = new GoodsServiceImpl();
        // Sends the express company and tracking number captured by the dialog or the panel
        // handler just before this call.
        service.Sellertransition_to_waiting_receive(order_id,getACache("token"),express_company,express_tracking_number, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    EventBus.getDefault().post(new MyOrderSellerEvent("refrash", ""));
                    showToast(response.getMsg());
                    // Closes the in-page express panel after a successful shipment.
                    ViewUtil.hide(Rel_express_root);
                    loadData();
                }
                hud.dismiss();
                // The dialog is closed on any reply code but stays open on a network error, so the
                // same input can be sent again.
                expressDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();
            }
        });
    }

    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {finish();}

    @Event(R.id.tv_cancel)
    private void tv_cancelClick(View view) {
        SellerCancelOrder();
    }
    @Event(R.id.tv_confirm_money)
    private void tv_confirm_moneyClick(View view) {
        SellerTransitionPaid();
    }
    @Event(R.id.tv_confirm_sendout)
    private void tv_confirm_sendoutClick(View view) {
        // Shipping always goes through the dialog from this button; the in-page panel has its own
        // handlers below.
        expressDialog.show();
    }
    @Event(R.id.Rel_express_root)
    private void Rel_express_rootClick(View view) {
        // Tapping the dimmed root closes the panel; the empty Lin_express handler keeps taps
        // inside the panel from closing it.
        ViewUtil.hide(Rel_express_root);
    }
    @Event(R.id.Rel_express_close)
    private void Rel_express_closeClick(View view) {
        ViewUtil.hide(Rel_express_root);
    }
    // Consumes clicks on the express panel so they don't reach the root
    @Event(R.id.Lin_express)
    private void Lin_expressClick(View view) {
    }
    @Event(R.id.tv_express)
    private void tv_expressClick(View view) {
        // Works the same as the dialog's handler but reads the in-page panel's injected fields.
        express_company=et_express_type.getText().toString().trim();
        express_tracking_number=et_express_num.getText().toString().trim();
        if (!isEmpty(express_company)&&!isEmpty(express_tracking_number)){
            SellerTransition();
        }
    }
    @Event(R.id.tv_contact_kefu)
    private void tv_contact_kefuClick(View view) {
        Intent intent=new Intent();
        intent.setClass(mContext, WebViewActivity.class);
        // An empty title is passed, so the title shown depends on WebViewActivity.
        intent.putExtra("redirect_title", "");
        // Uses the cached customer service URL, falling back to H5HOST plus the page path when
        // none is cached.
        intent.putExtra("url", getACache("page_customer_service", RequestURL.H5HOST+"page/customer_service"));
        startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause are reported under the same name.
        MobclickAgent.onPageStart("SellerPayOrderActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SellerPayOrderActivity");
    }
}
