/*
 * Shows a receipt for one paid order: onCreate reads order_id from the Intent, and loadData
 * fetches that order's payment log to fill the amount, payee, paid time and number. One button
 * closes this screen and reopens the order in BuyerPayOrderActivity with the same order_id, and
 * the other returns to HomeActivity.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.main.PayMentSuccessLogModel;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 付款成功
 */
@ContentView(R.layout.activity_pay_order_success)
public class PayOrderSuccessActivity extends BaseActivity {
    @ViewInject(R.id.tv_name_value)
    TextView tv_name_value;//收款人
    @ViewInject(R.id.tv_order_id)
    TextView tv_order_id;//订单编号
    @ViewInject(R.id.tv_order_time_value)
    TextView tv_order_time_value;//付款时间
    @ViewInject(R.id.tv_pay_count_value)
    TextView tv_pay_count_value;// 付款金额

    @ViewInject(R.id.tv_go_order)
    TextView tv_go_order;//订单
    @ViewInject(R.id.tv_go_home)
    TextView tv_go_home;//首页
    String order_id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // order_id must be set before loadData runs, because the request is made for that id.
        order_id=getIntentExtra("order_id");loadData();
    }
    private void loadData() {
        GoodsServiceImpl mService = new GoodsServiceImpl();
        mService.getPaymentLog(order_id, getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                Log.d("getPaymentLog", response.toString());
                // Only the code "1111" fills the labels; other codes and network errors leave the
                // layout's text in place and show no message.
                if(response.getCode().equals("1111")) {
                    Gson mGson = new Gson();
                    try {
                        JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                        LogUtils.tag("getPaymentLog").d(json);
                        // The data is re-serialised to JSON so that the nested "payment_log"
                        // object can be mapped onto PayMentSuccessLogModel.
                        PayMentSuccessLogModel paymentLog = mGson.fromJson(json.getJSONObject("payment_log").toString(), PayMentSuccessLogModel.class);
                        tv_pay_count_value.setText(paymentLog.getAmount());//付款金额
                        tv_name_value.setText(paymentLog.getPayee());//收款人
                        tv_order_time_value.setText(paymentLog.getPaid_at());//付款时间
                        // The order number label takes the log's number, not the order_id received
                        // in the Intent.
                        tv_order_id.setText(paymentLog.getNumber());//订单号
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }
    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }
    @Event(R.id.tv_go_order)
    private void tv_go_orderClick(View view) {
        // This screen finishes before the order screen opens, so going back from the order does
        // not show the receipt again.
        finish();
        Intent intent=new Intent();
        intent.putExtra("order_id",order_id);
        intent.setClass(mContext, BuyerPayOrderActivity.class);
        startActivity(intent);
    }
    @Event(R.id.tv_go_home)
    private void tv_go_homeClick(View view) {
        finish();
        Intent intent=new Intent();
        // With FLAG_ACTIVITY_CLEAR_TOP, when HomeActivity is already in the task, the activities
        // above it are closed instead of a new home screen being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mContext, HomeActivity.class);
        startActivity(intent);
    }
    //友盟分析
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayOrderSuccessActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayOrderSuccessActivity");
    }
}
