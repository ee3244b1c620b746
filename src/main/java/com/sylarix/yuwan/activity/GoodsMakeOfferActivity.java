/*
 * Lets a buyer type a counter-offer price for one goods item, shown with its cover image, and send
 * it to the server. Item and seller details arrive as intent extras and are passed on unchanged to
 * whichever screen opens next. A TextWatcher allows at most two decimals and collapses a leading
 * zero that is not followed by a dot. The keyboard action and the send button both hand the
 * trimmed text to sendToServer, which on success opens GoodsChatWithSellerActivity and closes this
 * screen. A worker thread builds a bitmap from the cover URL and hands it back to the main thread
 * through a GoodsMakeOfferEvent.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.GoodsMakeOfferEvent;
import com.sylarix.yuwan.model.event.ItemInfoEvent;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.FastBlurUtil;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_goods_make_offer)
public class GoodsMakeOfferActivity extends BaseActivity {


    @ViewInject(R.id.tv_prefix)
    TextView tv_prefix;//价格前缀
    @ViewInject(R.id.tv_buy)
    TextView tv_buy;//发送按钮
    @ViewInject(R.id.img_goods)
    NetworkImageView img_goods;//封面图片
    @ViewInject(R.id.et_price)
    EditText et_price;//价格输入框

    /**
     * Panel root that KeyboardUtil and KPSwitchConflictUtil attach to in onCreate, so the soft
     * keyboard and the panel switch without resizing conflicts.
     */
    @ViewInject(R.id.panel_root)
    KPSwitchFSPanelLinearLayout mPanelLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyboardUtil.attach(this, mPanelLayout);
        KPSwitchConflictUtil.attach(mPanelLayout,et_price);
        EventBus.getDefault().post(new ItemInfoEvent("isRedictOrLock",""));
        // The hint joins prefix and listed price, so prefix "P" and price "120" give the hint
        // "P120"; the field itself starts empty.
        et_price.setHint(getIntentExtra("goods_item_price_prefix") + getIntentExtra("goods_item_price"));
        et_price.setFocusable(true);
        et_price.setFocusableInTouchMode(true);
        // Focus is requested here so the price field is the input target as soon as the screen
        // opens.
        et_price.requestFocus();
        et_price.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_price.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME search action and a hardware Enter key send the offer; returning
                // true consumes the event even when the trimmed text is empty and nothing is sent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))//支持回车键
                {
                    if(!isEmpty(et_price.getText().toString().trim())) {
                        sendToServer(et_price.getText().toString().trim());
                    }
                    return true;
                }

                return false;
            }
        });
        tv_prefix.setText(getIntentExtra("goods_item_price_prefix"));
        //限制输入
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Calling setText inside onTextChanged fires this watcher again with the shortened
                // text, which then passes every check. For "12.345" the dot is at index 2, so the
                // index below is 6 - 1 - 2 = 3, and the text is cut to "12.34".
                if(s.toString().contains(".")) {
                    int index = s.length() - 1 - s.toString().indexOf(".");
                    if (index > 2) {// 保留2位小数
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_price.setText(s);
                        et_price.setSelection(s.length());
                    }
                }
                // 以"."开头时在前面补"0"
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_price.setText(s);
                    et_price.setSelection(2);
                }

                // 以"0"开头且后面不是"."时只保留"0"
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_price.setText(s.subSequence(0, 1));
                        et_price.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //Volley显示图片
        img_goods.setImageUrl(Tools.getImageUrl(getIntentExtra("goods_item_pic"), "480", "800"), AppManager.getImageLoader());
        // The same URL as the line above, held in a final local so the worker thread can read it.
        final String url=Tools.getImageUrl(getIntentExtra("goods_item_pic"), "480", "800");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With the literal "2" the first two branches are never taken, so scaleRatio ends
                // as 2.
                int scaleRatio = 0;
                //图片缩放比例
                if (TextUtils.isEmpty("2"))
                    scaleRatio = 0;
                else if (scaleRatio < 0)
                    scaleRatio = 10;
                else
                    scaleRatio = Integer.parseInt("2");
                // The bitmap is built on this background thread and handed over by event, because
                // onMessageEvent sets it on the main thread.
                Bitmap bmp = FastBlurUtil.GetUrlBitmap(url, scaleRatio);

                EventBus.getDefault().post(new GoodsMakeOfferEvent("refrash",bmp));


            }
        }).start();


    }

    /**
     * Replaces the network image with the bitmap built in onCreate. Events of any other type are
     * ignored. It runs on the main thread, as the event comes from the worker thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoodsMakeOfferEvent event) {
        if(event.getType().equals("refrash"))
        {
            img_goods.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img_goods.setImageBitmap(event.getBMP());

        }

    }
    @Event(value = R.id.tv_buy_now)
    private void tv_buy_nowClick(View view) {//直接购买按钮
        /**
         * give up offer to buy
         */
        this.finish();

        // finish() above only schedules the close, so this activity can still start the next one.
        // The price passed is the listed price, not an offer, with the fee set to "0" and the
        // seller fields renamed to the user_* keys.
        Intent intent=new Intent(mContext, PayOrderCreateActivity.class);
        intent.putExtra("price", getIntentExtra("goods_item_price"));
        intent.putExtra("desc", getIntentExtra("desc"));
        intent.putExtra("goods_item_price_prefix", getIntentExtra("goods_item_price_prefix"));
        intent.putExtra("fee", "0");
        intent.putExtra("goods_item_pic", getIntentExtra("goods_item_pic"));
        intent.putExtra("goods_item_id",getIntentExtra("goods_item_id"));
        intent.putExtra("user_id", getIntentExtra("seller_id"));
        intent.putExtra("user_name", getIntentExtra("seller_nickname"));
        intent.putExtra("user_avatar",getIntentExtra("seller_avatar"));
        startActivity(intent);

    }

    @Event(value = R.id.tv_buy)
    private void tv_buyClick(View view) {//发送按钮
        /**
         * next make offer
         */
        String price=et_price.getText().toString().trim();
        sendToServer(price);

    }

    private void sendToServer(String price) {
        if(!isEmpty(price))
        {
            // Prices above 100000000 only show a toast and send no request.
            if(Double.parseDouble(price)>100000000)
            {
                showToast("价格超出范围");
                return;
            }

            //下发议价单
            tv_buy.setClickable(false);
            hud.show();
            // Posts the offer with the cached token, the item id and the price; the two empty
            // strings fill the other message parameters.
            new UserServiceImpl().addGoodsItemMessage(getACache("token"), getIntentExtra("goods_item_id"),"", price,"", new DefaultResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                    hud.dismiss();
                    tv_buy.setClickable(true);
                    Intent intent=new Intent();
                    // The chat id is left empty; the next screen gets the item and seller extras,
                    // and make_offer_enabled defaults to true if it was never passed in.
                    intent.putExtra("goods_item_chat_id", "");
                    intent.putExtra("goods_item_id", getIntentExtra("goods_item_id"));
                    intent.putExtra("goods_item_title", getIntentExtra("goods_item_title"));
                    intent.putExtra("goods_item_price", getIntentExtra("goods_item_price"));
                    intent.putExtra("goods_item_price_prefix", getIntentExtra("goods_item_price_prefix"));
                    intent.putExtra("goods_item_pic", getIntentExtra("goods_item_pic"));
                    intent.putExtra("seller_id", getIntentExtra("seller_id"));
                    intent.putExtra("seller_nickname", getIntentExtra("seller_nickname"));
                    intent.putExtra("seller_avatar", getIntentExtra("seller_avatar"));
                    intent.putExtra("make_offer_enabled", getIntent().getBooleanExtra("make_offer_enabled", true));
                    intent.setClass(mContext, GoodsChatWithSellerActivity.class);
                    startActivity(intent);

                    GoodsMakeOfferActivity.this.finish();
                }

                @Override
                public void onError(VolleyError error) {
                    // On failure the progress dialog closes and send is re-enabled, and the typed
                    // price is kept so it can be resent.
                    hud.dismiss();
                    tv_buy.setClickable(true);
                }
            });


        }



    }

    @Event(value = R.id.Rel_back)
    private void Rel_backClick(View view) {
        this.finish();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same name, so each visible
        // stretch is timed as one page view.
        MobclickAgent.onPageStart("GoodsMakeOfferActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GoodsMakeOfferActivity");
    }

}
