/*
 * Shows a checkout screen for one goods item: onCreate fills the item details from the launching
 * Intent, then initialData asks the goods service for a draft order. The draft order supplies the
 * totals, the first delivery address and the payment methods offered. The four payment rows start
 * hidden, and each is shown only when the server lists its type; the select*View helpers keep one
 * check mark visible and record the choice in pay_type. The address fields can later be replaced
 * by an "address" PayOrderEvent. Tapping pay submits the item, address and pay_type, then closes
 * this screen and opens BuyerPayOrderActivity with the new order id and the details carried over.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.apkfuns.logutils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.ItemInfoEvent;
import com.sylarix.yuwan.model.event.PayOrderEvent;
import com.sylarix.yuwan.model.main.AddressInfo;
import com.sylarix.yuwan.model.main.CreateOrderModel;
import com.sylarix.yuwan.model.main.PayTypeModel;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 生成订单
 */
@ContentView(R.layout.activity_pay_order_create)
public class PayOrderCreateActivity extends BaseActivity {
    /**
     * Shows the server message when the draft order request returns a non-success code;
     * Lin_success is the order area hidden in that case.
     */
    @ViewInject(R.id.tv_error)
    TextView tv_error;
    @ViewInject(R.id.Lin_success)
    LinearLayout Lin_success;
    @ViewInject(R.id.img_pic)
    ImageView img_pic;//商品图片
    @ViewInject(R.id.tv_desc)
    TextView tv_desc;//商品描述
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;//卖主昵称
    @ViewInject(R.id.tv_price)
    TextView tv_price;//商品价格
    @ViewInject(R.id.tv_alltotal)
    TextView tv_alltotal;//总计
    @ViewInject(R.id.tv_yunfee)
    TextView tv_yunfee;//运费
    @ViewInject(R.id.tv_totalfee)
    TextView tv_totalfee;//支付费用
    @ViewInject(R.id.tv_name)
    TextView tv_name;//姓名
    @ViewInject(R.id.tv_address)
    TextView tv_address;//地址

    @ViewInject(R.id.tv_pay)
    TextView tv_pay;//去支付
    @ViewInject(R.id.tv_prefix)
    TextView tv_prefix;//前缀

    @ViewInject(R.id.Rel_ali)
    RelativeLayout Rel_ali;//支付宝支付
    @ViewInject(R.id.img_ali)
    NetworkImageView img_ali;//支付宝支付
    @ViewInject(R.id.tv_alipay)
    TextView tv_alipay;//支付宝支付
    @ViewInject(R.id.img_ali_select)
    ImageView img_ali_select;

    @ViewInject(R.id.Rel_wechat)
    RelativeLayout Rel_wechat;//微信
    @ViewInject(R.id.img_wechat)
    NetworkImageView img_wechat;//微信支付
    @ViewInject(R.id.tv_wechatpay)
    TextView tv_wechatpay;//微信支付
    @ViewInject(R.id.img_wechat_select)
    ImageView img_wechat_select;

    @ViewInject(R.id.Rel_pay)
    RelativeLayout Rel_pay;//paypal支付
    @ViewInject(R.id.img_paypal)
    NetworkImageView img_paypal;//paypal支付
    @ViewInject(R.id.tv_paypal)
    TextView tv_paypal;//paypal支付
    @ViewInject(R.id.img_paipal_select)
    ImageView img_paipal_select;

    @ViewInject(R.id.Rel_face2face)
    RelativeLayout Rel_face2face;//面对面支付
    @ViewInject(R.id.img_face)
    NetworkImageView img_face;//面对面支付
    @ViewInject(R.id.tv_facepay)
    TextView tv_facepay;//面对面支付
    @ViewInject(R.id.img_face2face_select)
    ImageView img_face2face_select;

    /**
     * Filled only from the addPayOrder response, and used only to pass the new order's id to the
     * next screen.
     */
    String order_id="";
    /**
     * An empty address_id means no address is chosen yet, and tv_payClick refuses to submit while
     * it stays empty.
     */
    String address_id="";
    /**
     * The receiver name, mobile and address are filled together with address_id, from the draft
     * order or from the cached "address_order" JSON, and are forwarded as extras.
     */
    String real_name="";
    String mobile="";
    String address="";
    /**
     * Stays empty until a select*View call sets it; initialData selects the first listed method,
     * so with no methods offered the submit sends an empty type.
     */
    String pay_type="";//支付类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These labels come from the launching Intent, so the item shows before the network reply
        // arrives; the reply later overwrites tv_nickname with the seller name.
        tv_price.setText(getIntentExtra("price"));
        EventBus.getDefault().post(new ItemInfoEvent("isRedictOrLock",""));
        // All four payment rows are hidden first, so that initialData reveals only the rows the
        // server offers.
        ViewUtil.hide(Rel_ali);
        ViewUtil.hide(Rel_wechat);
        ViewUtil.hide(Rel_pay);
        ViewUtil.hide(Rel_face2face);
        tv_prefix.setText(getIntentExtra("goods_item_price_prefix"));
        tv_nickname.setText(getIntentExtra("user_name"));
        tv_desc.setText(getIntentExtra("desc"));
        ImageLoader.getInstance().displayImage(getImageUrl(getIntentExtra("goods_item_pic"), "100", "150"), img_pic);
        initialData();
    }
    private void initialData() {
        // The progress indicator is dismissed in both onSuccess and onError, so it does not stay
        // on screen whichever way the request ends.
        hud.show();
        GoodsServiceImpl mService = new GoodsServiceImpl();
        mService.getGoodOrder(getIntentExtra("goods_item_id"), getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                hud.dismiss();
                // Only the code "1111" counts as success; any other code shows the server message
                // and hides both the order area and the pay button, so the user cannot submit.
                if(response.getCode().equals("1111")) {
                    try {
                        // The response data is serialised back to JSON text with Gson so that the
                        // nested "order" object can be pulled out and mapped onto
                        // CreateOrderModel.
                        JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                        CreateOrderModel mCreateOrderModel=mGson.fromJson(json.getJSONObject("order").toString(), CreateOrderModel.class);
                        LogUtils.tag("getGoodOrder").d(json);
                        tv_alltotal.setText(mCreateOrderModel.getTotal_amount());//总计
                        tv_totalfee.setText(mCreateOrderModel.getFinal_amount());//支付费用
                        tv_yunfee.setText(mCreateOrderModel.getDelivery_fee());//运费
                        tv_nickname.setText(mCreateOrderModel.getSeller());
                        // Only the first delivery address is used; with an empty list, address_id
                        // stays empty and paying is blocked until an address event arrives.
                        if(mCreateOrderModel.getDelivery_addresses().size()>0) {
                            AddressInfo mAddressInfo= mCreateOrderModel.getDelivery_addresses().get(0);
                            address_id=mAddressInfo.getId();
                            real_name=mAddressInfo.getReal_name();
                            mobile=mAddressInfo.getMobile();
                            address=mAddressInfo.getAddress();
                            tv_name.setText(mAddressInfo.getReal_name()+" "+mAddressInfo.getMobile());
                            tv_address.setText(mAddressInfo.getAddress());
                        }
                        // Each known type string reveals and labels its own row, and unknown types
                        // are skipped; if a type appears twice, the later entry's image and label
                        // win.
                        List<PayTypeModel> mPayTypels=mCreateOrderModel.getPayment_method_options();
                        for(int i=0;i<mPayTypels.size();i++){
                            if(mPayTypels.get(i).getType().equals("PINGXX_ALIPAY")){
                                img_ali.setImageUrl(Tools.getImageUrl(mPayTypels.get(i).getImage_key(), "320", "320"), AppManager.getImageLoader());
                                ViewUtil.show(Rel_ali);
                                tv_alipay.setText(mPayTypels.get(i).getDisplay_name());
                            }
                            else if(mPayTypels.get(i).getType().equals("PINGXX_WECHAT_PAY")){
                                img_wechat.setImageUrl(Tools.getImageUrl(mPayTypels.get(i).getImage_key(), "320", "320"), AppManager.getImageLoader());
                                ViewUtil.show(Rel_wechat);
                                tv_wechatpay.setText(mPayTypels.get(i).getDisplay_name());
                            }
                            else if(mPayTypels.get(i).getType().equals("PAYPAL")){
                                img_paypal.setImageUrl(Tools.getImageUrl(mPayTypels.get(i).getImage_key(), "320", "320"), AppManager.getImageLoader());
                                ViewUtil.show(Rel_pay);
                                tv_paypal.setText(mPayTypels.get(i).getDisplay_name());
                            }
                            else if(mPayTypels.get(i).getType().equals("FACE_TO_FACE_PAY")){
                                img_face.setImageUrl(Tools.getImageUrl(mPayTypels.get(i).getImage_key(), "320", "320"), AppManager.getImageLoader());
                                ViewUtil.show(Rel_face2face);
                                tv_facepay.setText(mPayTypels.get(i).getDisplay_name());
                            }
                        }

                        // The first listed method becomes the default selection; if its type
                        // matches none of the four cases, nothing is selected and pay_type keeps
                        // its old value.
                        if(mCreateOrderModel.getPayment_method_options().size()>0){
                            switch (mCreateOrderModel.getPayment_method_options().get(0).getType()){
                                case "PINGXX_ALIPAY":
                                    selectAliView();
                                    break;
                                case "PINGXX_WECHAT_PAY":
                                    selectWechatView();
                                    break;
                                case "PAYPAL":
                                    selectPaypalView();
                                    break;
                                case "FACE_TO_FACE_PAY":
                                    selectFaceView();
                                    break;
                            }

                        }

                    } catch (JSONException e) {
                        // A parse failure is only printed, and the screen keeps whatever was set
                        // before the failing step.
                        e.printStackTrace();
                    }
                }
                else {
                    tv_error.setText(response.getMsg());
                    ViewUtil.hide(Lin_success);
                    ViewUtil.hide(tv_pay);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error only the indicator is dismissed; the payment rows stay hidden
                // and no message is shown.
                hud.dismiss();
            }
        });
    }
    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    @Event(R.id.Rel_address)
    private void Rel_addressClick(View view) {
        // The address list is started without asking for a result, so this screen learns about a
        // new address only through onMessageEvent.
        Intent intent=new Intent();
        intent.putExtra("type","order");
        intent.setClass(mContext, AddressListActivity.class);
        startActivity(intent);
    }
    private void selectAliView(){
        // Each select helper sets pay_type to its row's type string and shows only that row's
        // check mark, which keeps the stored choice and the visible one in step.
        pay_type="PINGXX_ALIPAY";
        ViewUtil.show(img_ali_select);
        ViewUtil.hide(img_wechat_select);
        ViewUtil.hide(img_paipal_select);
        ViewUtil.hide(img_face2face_select);
    }
    private void selectWechatView(){
        pay_type="PINGXX_WECHAT_PAY";
        ViewUtil.hide(img_ali_select);
        ViewUtil.show(img_wechat_select);
        ViewUtil.hide(img_paipal_select);
        ViewUtil.hide(img_face2face_select);
    }
    private void selectPaypalView(){
        pay_type="PAYPAL";
        ViewUtil.hide(img_ali_select);
        ViewUtil.hide(img_wechat_select);
        ViewUtil.show(img_paipal_select);
        ViewUtil.hide(img_face2face_select);
    }
    private void selectFaceView(){
        pay_type="FACE_TO_FACE_PAY";
        ViewUtil.hide(img_ali_select);
        ViewUtil.hide(img_wechat_select);
        ViewUtil.hide(img_paipal_select);
        ViewUtil.show(img_face2face_select);
    }
    @Event(R.id.Rel_ali)
    private void Rel_aliClick(View view) {
        selectAliView();
    }
    @Event(R.id.Rel_wechat)
    private void Rel_wechatClick(View view) {
        selectWechatView();
    }
    @Event(R.id.Rel_pay)
    private void Rel_payClick(View view) {
        selectPaypalView();
    }
    @Event(R.id.Rel_face2face)
    private void Rel_face2faceClick(View view) {
        selectFaceView();
    }
    @Event(R.id.tv_pay)
    private void tv_payClick(View view) {
        // Without an address the request is not sent; the user only sees a prompt to choose one.
        if(isEmpty(address_id)){
            showToast(getString(R.string.choose_address));
        }
        else {
            hud.show();
            Log.d("GotoPay", "begin");
            UserServiceImpl mService = new UserServiceImpl();
            // The order is created from the item id, the chosen address_id and the current
            // pay_type, with the cached token.
            mService.addPayOrder(getACache("token"), getIntentExtra("goods_item_id"), address_id, pay_type, new DefaultResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                    Log.d("GotoPay", "beginonSuccess");
                    hud.dismiss();
                    if (response.getCode().equals("1111")) {
                        try {
                            // The reply is handled the same way as the draft order: the data is
                            // re-serialised, and the id is read from its "order" object.
                            JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                            JSONObject orderjson = json.getJSONObject("order");
                            Log.d("GotoPay", orderjson.getString("id"));
                            order_id = orderjson.getString("id");
                            // This screen finishes before the payment screen starts, so going back
                            // from the payment screen does not return to this checkout.
                            finish();
                            Intent localIntent = new Intent(mContext, BuyerPayOrderActivity.class);
                            localIntent.putExtra("pay_type", pay_type);
                            localIntent.putExtra("address_id", address_id);
                            localIntent.putExtra("real_name", real_name);
                            localIntent.putExtra("mobile", mobile);
                            localIntent.putExtra("address", address);
                            localIntent.putExtra("order_id", order_id);
                            // The item, seller and price extras are copied from this screen's own
                            // Intent, so the next screen shows the same item and seller.
                            localIntent.putExtra("price",getIntentExtra("price"));
                            localIntent.putExtra("goods_item_price_prefix", getIntentExtra("goods_item_price_prefix"));
                            localIntent.putExtra("fee","0");
                            localIntent.putExtra("goods_item_pic", getIntentExtra("goods_item_pic"));
                            localIntent.putExtra("goods_item_id", getIntentExtra("goods_item_id"));
                            localIntent.putExtra("user_id", getIntentExtra("user_id"));
                            localIntent.putExtra("user_name", getIntentExtra("user_name"));
                            localIntent.putExtra("user_avatar", getIntentExtra("user_avatar"));
                            startActivity(localIntent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-success reply shows the server message as a toast; if the message
                        // is null, the string concatenation shows the text "null".
                        showToast("" + response.getMsg());
                    }
                }
                @Override
                public void onError(VolleyError error) {
                    // A network error only dismisses the indicator, and the user can tap pay
                    // again.
                    hud.dismiss();
                }
            });

        }

    }

    @Event(R.id.tv_contact_seller)
    private void tv_contact_sellerClick(View view) {
        // Contacting the seller here only closes the checkout screen.
        finish();
    }

    @Subscribe
    public void onMessageEvent(PayOrderEvent event){
        // Only the "address" event type is handled; the address is read from the cache key
        // "address_order" rather than from the event itself.
        if(event.getType().equals("address")){
            try {
                // getString throws when a key is missing, so every field assigned before the
                // missing key is already updated while the later fields and labels keep their old
                // values.
                JSONObject jAddressInfo=mCache.getAsJSONObject("address_order");
                address_id=jAddressInfo.getString("id");
                real_name=jAddressInfo.getString("real_name");
                mobile=jAddressInfo.getString("mobile");
                address=jAddressInfo.getString("address");
                tv_name.setText(jAddressInfo.getString("real_name")+" "+jAddressInfo.getString("mobile"));
                tv_address.setText(jAddressInfo.getString("address"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    //友盟分析
    @Override
    protected void onResume() {
        super.onResume();
        // This start call is paired with the end call in onPause under the same page name, so the
        // analytics tool times each visit to this screen.
        MobclickAgent.onPageStart("PayOrderCreateActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayOrderCreateActivity");
    }
}
