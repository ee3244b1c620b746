/*
 * Fills every view from intent extras, without a request: the picture at 100 by 150, the seller's
 * name, and the bid and fee each prefixed with the price symbol. It also computes and shows their
 * total. Creating the screen posts a refresh to the auction page. "pay" passes the order id to
 * BuyerPayOrderActivity.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.model.event.PaiItemInfoEvent;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The order just made for a bid on an auction (extra "order_id"): the item, its seller, the bid,
 * the delivery fee and their total; "pay" goes on to the order's payment.
 */
@ContentView(R.layout.activity_pai_pay_order)
public class PaiPayOrderActivity extends BaseActivity {

    @ViewInject(R.id.img_pic)
    ImageView img_pic;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_yunfee)
    TextView tv_yunfee;
    @ViewInject(R.id.tv_alltotal)
    TextView tv_alltotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader.getInstance().displayImage(getImageUrl(getIntentExtra("goods_item_pic"), "100", "150"), img_pic);
        tv_nickname.setText(getIntentExtra("user_name"));
        String prefix = getIntentExtra("goods_item_price_prefix");
        tv_price.setText(prefix + getIntentExtra("bid_price"));
        tv_yunfee.setText(prefix + getIntentExtra("fee"));
        // BigDecimal adds exactly, for example "12.50" plus "3.00" shows as "15.50". Both extras
        // must be decimal strings, since new BigDecimal throws NumberFormatException otherwise.
        tv_alltotal.setText(prefix + new BigDecimal(getIntentExtra("bid_price")).add(new BigDecimal(getIntentExtra("fee"))));
        // The bid has moved the auction's price and bid log: its page reloads them.
        EventBus.getDefault().post(new PaiItemInfoEvent("refrash", ""));
    }

    @Event(R.id.tv_pay)
    private void tv_payClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("order_id", getIntentExtra("order_id"));
        intent.setClass(mContext, BuyerPayOrderActivity.class);
        startActivity(intent);
        // Finishing after the start means back from the payment screen skips this summary.
        finish();
    }

    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page start here is paired with the page end in onPause.
        MobclickAgent.onPageStart("PaiPayOrderActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PaiPayOrderActivity");
    }
}
