/*
 * Shows one buyer order and drives its next step: paying, cancelling, confirming receipt or
 * completion, or opening customer service. onCreate starts the PayPal service and loads the order
 * named by the "order_id" extra. loadData fills the views and the string fields (address, payment
 * log id, payment type) that the button handlers read later. Payment goes through either the
 * PayPal PaymentActivity or Ping++ after a charge is fetched from the server, and both report back
 * through onActivityResult. Order actions post MyOrderBuyerEvent and reload this screen, and a
 * PayOrderEvent of type "address" swaps in the delivery address stored in the cache.
 */
package com.sylarix.yuwan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.pingplusplus.android.Pingpp;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.MyOrderBuyerEvent;
import com.sylarix.yuwan.model.event.PaiItemInfoEvent;
import com.sylarix.yuwan.model.event.PayOrderEvent;
import com.sylarix.yuwan.model.main.PayOrderFinishModel;
import com.sylarix.yuwan.util.RequestURL;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_buyer_pay_order)
public class BuyerPayOrderActivity extends BaseActivity {
    /**
     * Client id and environment feed the static config below; the sandbox environment sends
     * payments to PayPal's test environment rather than live accounts.
     */
    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";
    private static final String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_SANDBOX;

    /**
     * onActivityResult checks Pingpp.REQUEST_CODE_PAYMENT before these codes, so if Ping++ used
     * the same value, its branch would take these results.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;
    /**
     * One static configuration is shared by the service started in onCreate and by every
     * PaymentActivity intent, so both use the same client id, environment and merchant details.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT)
            .clientId(CONFIG_CLIENT_ID)
            .merchantName("余玩")
            .merchantPrivacyPolicyUri(
                    Uri.parse("https://www.example.com/privacy"))
            .merchantUserAgreementUri(
                    Uri.parse("https://www.example.com/legal"));
    @ViewInject(R.id.sv_main)
    ScrollView   sv_main;
    @ViewInject(R.id.img_pic)
    ImageView img_pic;
    @ViewInject(R.id.tv_desc)
    TextView tv_desc;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_prefix)
    TextView tv_prefix;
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
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;

    @ViewInject(R.id.Lin_operate)
    LinearLayout Lin_operate;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;

    @ViewInject(R.id.tv_pay)
    TextView tv_pay;


    @ViewInject(R.id.tv_confirm_get)
    TextView tv_confirm_get;


    @ViewInject(R.id.tv_confirm_finish)
    TextView tv_confirm_finish;


    @ViewInject(R.id.tv_contact_kefu)
    TextView tv_contact_kefu;

    /**
     * Set once from the launching intent; every order and PayPal request below is keyed by it.
     */
    String order_id="";
    /**
     * Empty until loadData or an address event fills it; tv_payClick refuses to pay while it is
     * empty.
     */
    String address_id = "";
    String real_name="";
    String mobile="";
    String address="";
    /**
     * Both come from the order's payment log in loadData; pay_type picks the branch in
     * tv_payClick, and a value matching no case makes the pay tap do nothing.
     */
    String payment_log_id="";
    String pay_type="";
    String displaystate = "";
    /**
     * Only ever set to true here, after Ping++ reports fail, cancel or invalid; once set, a pay
     * tap reuses the cached charge below instead of requesting a new one.
     */
    boolean ifPayError = false;
    /**
     * Charge JSON stored per channel by GotoPay so a retry can hand the same charge back to
     * Ping++.
     */
    String ali_pay_ment = "";
    String wechat_pay_ment="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The PayPal service is started before any payment so the PaymentActivity launched from
        // tv_payClick finds it running with this configuration.
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(intent);
        order_id = getIntentExtra("order_id");
        loadData();
    }

    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    @Event(R.id.tv_cancel)
    private void tv_cancelClick(View view) {
        CancelOrder();
    }
    //支付
    @Event(R.id.tv_pay)
    private void tv_payClick(View view) {

        // Payment needs a delivery address, so an order without one only gets a toast asking the
        // user to choose one.
        if(isEmpty(address_id)){
            showToast(getString(R.string.choose_address));
        }else{
            switch (pay_type){
                case "PAYPAL":
                    // The amount comes from the total shown on screen, so loadData must have
                    // filled tv_alltotal before this runs.
                    PayPalPayment thingToBuy = getThingToBuy(PayPalPayment.PAYMENT_INTENT_SALE);
                    Intent intent = new Intent(BuyerPayOrderActivity.this, com.paypal.android.sdk.payments.PaymentActivity.class);
                    intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
                    intent.putExtra(com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT, thingToBuy);
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                    break;
                case "PINGXX_ALIPAY":
                    // On a retry after a failed or cancelled payment, the charge cached by GotoPay
                    // is passed to Ping++ again; otherwise a fresh charge is requested for the
                    // payment log.
                    if(ifPayError){
                        Pingpp.createPayment(mContext,ali_pay_ment,"yuwan");
                    }else{
                        GotoPay(payment_log_id,"PINGXX_ALIPAY");
                    }
                    break;
                case "PINGXX_WECHAT_PAY":
                    if(ifPayError){
                        Pingpp.createPayment(mContext,wechat_pay_ment,"yuwan");
                    }else{
                        GotoPay(payment_log_id,"PINGXX_WECHAT_PAY");
                    }
                    break;
            }
      }
    }

    //确认收货
    @Event(R.id.tv_confirm_get)
    private void tv_confirm_getClick(View view) {
        Buyerconfirm_receipt();
    }

    //确认完成
    @Event(R.id.tv_confirm_finish)
    private void tv_confirm_finishClick(View view) {
        Buyerconfirm_finished();
    }

    //联系客服
    @Event(R.id.tv_contact_kefu)
    private void tv_contact_kefuClick(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext, WebViewActivity.class);
        intent.putExtra("redirect_title", "");
        // The cache key "page_customer_service" is read together with a URL built from
        // RequestURL.H5HOST, and the result opens in WebViewActivity with an empty title.
        intent.putExtra("url", getACache("page_customer_service", RequestURL.H5HOST + "page/customer_service"));
        startActivity(intent);
    }

    public void loadData(){
        // The content stays hidden while the request runs; both callbacks dismiss the progress
        // view and reveal it again.
        sv_main.setVisibility(View.GONE);
        hud.show();
        GoodsServiceImpl mGoodsServiceImpl = new GoodsServiceImpl();
        mGoodsServiceImpl.getBuyerOrderInfo(order_id,getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Only a response with code "1111" updates the views; any other code still reveals
                // the screen with whatever it showed before.
                if (response.getCode().equals("1111")) {
                    Gson mGson = new Gson();
                    JSONObject json = null;
                    try {
                        // The response data is turned back into JSON text with Gson so its "order"
                        // object can be parsed into PayOrderFinishModel.
                        json = new JSONObject(mGson.toJson(response.getData()));
                        PayOrderFinishModel mPayOrderFinishModel =  mGson.fromJson(json.getJSONObject("order").toString(),PayOrderFinishModel.class);
                        LogUtils.tag("OdergetBuyerOrderInfo").d(json);

                        tv_desc.setText(mPayOrderFinishModel.getDescription());
                        tv_price.setText(mPayOrderFinishModel.getAmount());
                        tv_nickname.setText(mPayOrderFinishModel.getSeller().getNickname());
                        ImageLoader.getInstance().displayImage(getImageUrl(mPayOrderFinishModel.getImage_key(), "320", "320"),
                                img_pic);

                        // The address fields are kept as well as shown, because tv_payClick checks
                        // address_id and a later address event overwrites the same fields.
                        address_id = mPayOrderFinishModel.getDelivery_address_id();
                        real_name = mPayOrderFinishModel.getDelivery_address_real_name();
                        mobile = mPayOrderFinishModel.getDelivery_address_mobile();
                        address = mPayOrderFinishModel.getDelivery_address_address();
                        tv_name.setText(real_name + " " + mobile);
                        tv_address.setText(address);
                        tv_yunfee.setText(mPayOrderFinishModel.getDelivery_fee());
                        tv_totalfee.setText(mPayOrderFinishModel.getFinal_amount());
                        tv_alltotal.setText(mPayOrderFinishModel.getTotal_amount());
                        // The payment method type picks the pay branch, its display name is shown,
                        // and the payment log id is what GotoPay requests a charge for.
                        pay_type = mPayOrderFinishModel.getPayment_log().getPayment_method_option().getType();
                        tv_Payment_method.setText((mPayOrderFinishModel.getPayment_log().getPayment_method_option().getDisplay_name()));
                        payment_log_id = mPayOrderFinishModel.getPayment_log().getId();
                        displaystate = mPayOrderFinishModel.getDisplay_state();
                        tv_title.setText(displaystate);

                        if(mPayOrderFinishModel.getBuyer_actions()!=null) {
                            ViewUtil.show(Lin_operate);
                            // The action list is turned into one string and matched by substring,
                            // so each label only needs to appear somewhere in it.
                            String Buyer_actions = mPayOrderFinishModel.getBuyer_actions().toString();

                            // The checks run in order: pay and cancel need both "取消订单" and "立即支付",
                            // while confirm receipt needs only "确认收货". If no label matches, the
                            // operation bar is shown but the buttons keep the visibility they had
                            // before.
                            if (Buyer_actions.contains("取消订单") && Buyer_actions.contains("立即支付")) {
                                ViewUtil.show(tv_pay );
                                ViewUtil.show( tv_cancel );
                                ViewUtil.hide(tv_confirm_get);
                                ViewUtil.hide(tv_confirm_finish);
                                ViewUtil.hide(tv_contact_kefu);
                            } else if (Buyer_actions.contains("确认收货")) {
                                ViewUtil.hide(tv_pay );
                                ViewUtil.hide( tv_cancel );
                                ViewUtil.show(tv_confirm_get);
                                ViewUtil.hide(tv_confirm_finish);
                                ViewUtil.hide(tv_contact_kefu);
                            } else if (Buyer_actions.contains("确认完成") && Buyer_actions.contains("联系客服")) {
                                ViewUtil.hide(tv_pay );
                                ViewUtil.hide( tv_cancel );
                                ViewUtil.hide(tv_confirm_get);
                                ViewUtil.show(tv_confirm_finish);
                                ViewUtil.show(tv_contact_kefu);
                            }
                        }else {
                            ViewUtil.hide(Lin_operate);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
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

    /**
     * On code "1111" it posts MyOrderBuyerEvent so buyer order lists can refresh, reloads this
     * order so the buttons match its new state, and toasts the server message; other codes only
     * dismiss the progress view.
     */
    public void  CancelOrder(){
        hud.show();
        GoodsServiceImpl mGoodsServiceImpl = new GoodsServiceImpl();
        mGoodsServiceImpl.BuyerCancelOrder(order_id,getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    EventBus.getDefault().post(new MyOrderBuyerEvent("refrash",""));
                    loadData();
                    showToast(response.getMsg());
                }
                hud.dismiss();

            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();

            }
        });
    }

    /**
     * Same flow as CancelOrder, calling the confirm-receipt endpoint for this order.
     */
    public void  Buyerconfirm_receipt(){
        hud.show();
        GoodsServiceImpl mGoodsServiceImpl = new GoodsServiceImpl();
        mGoodsServiceImpl.Buyerconfirm_receipt(order_id,getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    EventBus.getDefault().post(new MyOrderBuyerEvent("refrash",""));
                    loadData();
                    showToast(response.getMsg());
                }
                hud.dismiss();

            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();

            }
        });
    }

    /**
     * Same flow as CancelOrder, calling the confirm-finished endpoint for this order.
     */
    public void  Buyerconfirm_finished(){
        hud.show();
        GoodsServiceImpl mGoodsServiceImpl = new GoodsServiceImpl();
        mGoodsServiceImpl.Buyerconfirm_finished(order_id,getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    EventBus.getDefault().post(new MyOrderBuyerEvent("refrash",""));
                    loadData();
                    showToast(response.getMsg());
                }
                hud.dismiss();

            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();

            }
        });
    }



    // 总价文本首字符为货币符号，取其后的数字作为支付金额
    private PayPalPayment getThingToBuy(String paymentIntent) {
        // For example, "¥12.50" becomes 12.50 charged in USD; text with no number after its first
        // character makes BigDecimal throw NumberFormatException.
        PayPalPayment mPayPalPayment = new PayPalPayment(new BigDecimal(tv_alltotal.getText().toString().substring(1)), "USD", "余玩订单",
                paymentIntent);
        // The order and address ids travel with the payment, for example order 42 and address 7
        // give "order_id/address_id:42:7".
        mPayPalPayment.custom("order_id/address_id:"+order_id+":"+address_id);
        return mPayPalPayment;
    }

    /**
     * Requests a Ping++ charge for the payment log and starts Ping++ with it; the outcome comes
     * back to onActivityResult under Pingpp.REQUEST_CODE_PAYMENT. The pay_type parameter hides the
     * field of the same name.
     */
    private void GotoPay(String payment_log_id,final String pay_type){
        hud.show();
        UserServiceImpl mUserServiceImpl = new UserServiceImpl();
        mUserServiceImpl.getPayCharge(getACache("token"), payment_log_id, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                hud.dismiss();
                Log.d("GotoPay", "onSuccess");
                Log.d("GotoPay", mGson.toJson(response.getData()));
                // The charge JSON is saved in the field for its channel before Ping++ starts,
                // which is what the retry path in tv_payClick reads.
                if(pay_type.equals("PINGXX_ALIPAY")){
                    ali_pay_ment= mGson.toJson(response.getData());
                    Pingpp.createPayment(mContext,ali_pay_ment,"yuwan");
                }else if(pay_type.equals("PINGXX_WECHAT_PAY")){
                    wechat_pay_ment= mGson.toJson(response.getData());
                    Pingpp.createPayment(mContext,wechat_pay_ment,"yuwan");
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.d("GotoPay", "onError");
                hud.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                switch (result){
                    // On success this screen finishes and PayOrderSuccessActivity opens with the
                    // same order id.
                    case "success":
                        finish();
                        Intent intent = new Intent();
                        intent.putExtra("order_id", order_id);
                        intent.setClass(mContext, PayOrderSuccessActivity.class);
                        startActivity(intent);
                        break;
                    // Failure, cancellation and an invalid payment all set ifPayError and toast
                    // the error; a result string matching none of the cases does nothing.
                    case "fail":
                        ifPayError = true;
                        showToast(errorMsg);
                        break;
                    case "cancel":
                        ifPayError = true;
                        showToast(errorMsg);
                        break;
                    case "invalid":
                        ifPayError = true;
                        showToast(errorMsg);
                        break;
                }
            }
        } else if (requestCode == REQUEST_CODE_FUTURE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                PayPalAuthorization auth = data.getParcelableExtra(PayPalFuturePaymentActivity.EXTRA_RESULT_AUTHORIZATION);
                if (auth != null) {
                    String authorization_code = auth.getAuthorizationCode();
                    putACache("authorization_code",authorization_code);
                    sendAuthorizationToServer(auth);
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("FuturePaymentExample", "The user canceled.");
            }
            else if (resultCode == PayPalFuturePaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i("FuturePaymentExample", "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");
            }
        }else if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm =
                        data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        Log.d("REQUEST_CODE_PAYMENT", confirm.toJSONObject().toString(4));

                        Log.d("REQUEST_CODE_PAYMENT", confirm.getPayment().toJSONObject().toString(4));

                        // The confirmation is printed with indentation and parsed again; the
                        // indentation does not change the parsed content.
                        JSONObject responsejsonobject = new JSONObject(confirm.toJSONObject().toString(4)).getJSONObject("response");
                        // PaiItemInfoEvent is posted before the server call, so listeners refresh
                        // whether or not the id upload succeeds.
                        EventBus.getDefault().post(new PaiItemInfoEvent("refrash",""));

                        sendPaypalIdToserver(responsejsonobject.getString("id"));
                    } catch (JSONException e) {
                        Log.e("REQUEST_CODE_PAYMENT", "an extremely unlikely failure occurred: ", e);
                    }
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("REQUEST_CODE_PAYMENT", "The user canceled.");
            }
            else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i("REQUEST_CODE_PAYMENT", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
    }


    /**
     * Reads the PayPal client metadata id and the authorization code; only the metadata id is
     * logged here.
     */
    private void sendAuthorizationToServer(PayPalAuthorization authorization) {
        String mMetaId = PayPalConfiguration.getClientMetadataId(this);
       String authorization_code = authorization.getAuthorizationCode();
       Log.i("FuturePaymentExample", "Client Metadata ID: " + mMetaId);
    }

    /**
     * Uploads the PayPal payment id. Code "1111" closes this screen; any other code shows the
     * server message, with a null message shown as "null" because of the string concatenation.
     */
    private void sendPaypalIdToserver(String paypal_id){
        hud.show();
        Log.d("GotoPaypaypal_id","begin:"+paypal_id);
        UserServiceImpl mUserServiceImpl = new UserServiceImpl();
        mUserServiceImpl.sendPayIdToServer(paypal_id,new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    hud.dismiss();
                    finish();
                }else  {
                    hud.dismiss();
                    showToast(""+response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();
            }
        });
    }

    /**
     * Only "address" events are handled: the order address cached under "address_order" replaces
     * the stored fields and the labels, so the next pay tap passes the address check.
     */
    @Subscribe
    public void onMessageEvent(PayOrderEvent event) {
        if (event.getType().equals("address") ) {
            try {
                // Fields are set one after another, so a missing key throws JSONException after
                // the earlier fields were already replaced, while the labels keep their old text.
                final JSONObject jAddressInfo = mCache.getAsJSONObject("address_order");
                address_id = jAddressInfo.getString("id");
                real_name = jAddressInfo.getString("real_name");
                mobile = jAddressInfo.getString("mobile");
                address = jAddressInfo.getString("address");
                tv_name.setText(jAddressInfo.getString("real_name")+" "+jAddressInfo.getString("mobile"));
                tv_address.setText(jAddressInfo.getString("address"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket each visible period of this page under
        // the same name for analytics.
        MobclickAgent.onPageStart("BuyerPayOrderActivity"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BuyerPayOrderActivity");
    }


}
