/*
 * Shows one goods chat with the item header, a GoodsMessageAdapter list backed by myMessages, and
 * actions that open the item page, checkout or the make-offer screen. The input has two modes held
 * in isPriceSend: text mode sends typed words, and price mode sends a number as a price.
 * Rel_typeClick switches between the modes, and a TextWatcher checks the format only in price
 * mode. sendMsgToServer posts either the message or the price, and initialData reloads the whole
 * chat into myMessages in place. A background thread posts a "refrash" event every five seconds,
 * and onMessageEvent reloads on it.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.GoodsMessageAdapter;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.GoodsChatWithSellerEvent;
import com.sylarix.yuwan.model.event.ItemInfoEvent;
import com.sylarix.yuwan.model.main.GoodsMessageModel;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.NestedListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_goods_chat_with_seller)
public class GoodsChatWithSellerActivity extends BaseActivity {
    @ViewInject(R.id.mylistview)
    NestedListView mylistview;
    @ViewInject(R.id.tv_buy)
    TextView tv_buy;
    @ViewInject(R.id.Lin_send)
    LinearLayout Lin_send;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.panel_root)
    KPSwitchFSPanelLinearLayout mPanelLayout;
    @ViewInject(R.id.img_msg)
    ImageView img_msg;
    @ViewInject(R.id.mPlusIv)
    ImageView mPlusIv;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;
    @ViewInject(R.id.img_pic)
    NetworkImageView img_pic;
    @ViewInject(R.id.tv_prefix)
    TextView tv_prefix;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.scrollview)
    ScrollView scrollview;
    @ViewInject(R.id.tv_currency_symbol)
    TextView tv_currency_symbol;
    private List<GoodsMessageModel> myMessages;
    private GoodsMessageAdapter adapter;
    /**
     * false means text mode and true means price mode. It gates the TextWatcher checks and decides
     * which of content and price sendMsgToServer blanks; a rejected send resets it to false.
     */
    boolean isPriceSend = false;
    String goods_id = "";

    /**
     * Read from the intent; initialData fetches with it, but sendMsgToServer posts with an empty
     * chat id and only goods_id.
     */
    String goods_chat_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyboardUtil.attach(this, mPanelLayout);
        KPSwitchConflictUtil.attach(mPanelLayout, mPlusIv, et_content);
        // Notifies ItemInfoEvent subscribers with this type before the screen fills its views.
        EventBus.getDefault().post(new ItemInfoEvent("isRedictOrLock", ""));
        tv_currency_symbol.setText(getACache("currency_symbol"));
        ViewUtil.show(tv_currency_symbol);
        // The make-offer button shows unless the caller passes make_offer_enabled as false.
        if (getIntent().getBooleanExtra("make_offer_enabled", true)) {
            ViewUtil.show(tv_buy);
        } else {
            ViewUtil.hide(tv_buy);
        }
        myMessages = new ArrayList<GoodsMessageModel>();
        adapter = new GoodsMessageAdapter(mContext, myMessages);
        mylistview.setAdapter(adapter);
        tv_nickname.setText(getIntentExtra("seller_nickname"));
        et_content.setHint(getString(R.string.whattosay));
        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    sendMsgToServer();
                    return true;
                }
                return false;
            }
        });

        // This watcher checks the input in price mode only; text mode takes any text. Each setText
        // inside it fires it again, and the rewritten value passes every check, so the re-entry
        // stops after one round.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isPriceSend) {
                    return;
                }
                // 判断小数点后只能输入两位
                if (s.toString().contains(".")) {
                    // Keeps at most two decimals: "12.345" has its dot at index 2 and length 6, so
                    // 6-1-2 = 3 > 2, and the text is cut to index 2+3 = 5, giving "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + 3);
                        et_content.setText(s);
                        et_content.setSelection(s.length());
                    }
                }
                // 如果只输入了"."，在前面补"0"
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_content.setText(s);
                    et_content.setSelection(2);
                }

                // 判断小数点前最前的字符如果是"0"，后面必须是"."，如果不是"."，删除第一位
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_content.setText(s.subSequence(0, 1));
                        et_content.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        goods_chat_id = getIntentExtra("goods_item_chat_id");
        goods_id = getIntentExtra("goods_item_id");
        tv_title.setText(getIntentExtra("goods_item_title"));
        // An empty accepted_price and any value not above zero both fall back to the list price;
        // for example, "0" shows goods_item_price while "88" shows 88.
        if (!isEmpty(getIntentExtra("accepted_price"))) {
            Double acc_price = Double.parseDouble(getIntentExtra("accepted_price"));
            if (acc_price > 0) {
                tv_price.setText(getIntentExtra("accepted_price"));
            } else {
                tv_price.setText(getIntentExtra("goods_item_price"));
            }
        } else {
            tv_price.setText(getIntentExtra("goods_item_price"));
        }
        tv_prefix.setText(getIntentExtra("goods_item_price_prefix"));
        img_pic.setImageUrl(Tools.getImageUrl(getIntentExtra("goods_item_pic"), "150", "150"), AppManager.getImageLoader());
        Log.d("goods_chat_idssee_id", "goods_chat_id:" + goods_chat_id + ",goods_id:" + goods_id);
        initialData();
        //开启循环线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isDestroyed()) {
                    try {
                        Thread.sleep(5000);
                        EventBus.getDefault().post(new GoodsChatWithSellerEvent("refrash", ""));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void sendMsgToServer() {
        String content = et_content.getText().toString().trim().toString();
        // Both start as the same trimmed input; the current mode then blanks one of them before
        // sending.
        String price = et_content.getText().toString().trim().toString();
        if (isEmpty(content)) {
            return;
        }
        if (isPriceSend) {
            // In price mode, a value over 10,000,000 gets a toast, nothing is sent, and the input
            // is kept for editing.
            if (Double.parseDouble(price) > 10000000) {
                showToast(getString(R.string.wrongprice));
                return;
            } else {
                content = "";
            }
        } else {
            price = "";
        }
        // The button stays unclickable and the hud stays up until either callback runs, so one tap
        // cannot post twice.
        Lin_send.setClickable(false);
        hud.show();
        Log.d("addGoodsItemMessage", "goods_id:" + goods_id + "content:" + content + "price:" + price);
        // Sends with an empty chat id, so the request is keyed by goods_id only; content is empty
        // for a price send and price is empty for a text send.
        new UserServiceImpl().addGoodsItemMessage(getACache("token"), goods_id, content, price, "", new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                hud.dismiss();
                Lin_send.setClickable(true);
                // "1111" reloads the list and clears the input. Any other code shows the server's
                // message and returns to text mode like Rel_typeClick does, but without showing
                // tv_currency_symbol again.
                if (response.getCode().equals("1111")) {
                    initialData();
                    et_content.setText("");
                } else {
                    showToast(response.getMsg());
                    isPriceSend = false;
                    img_msg.setImageResource(R.mipmap.tab_price);
                    et_content.setHint(getString(R.string.whattosay));
                    et_content.setInputType(InputType.TYPE_CLASS_TEXT);
                    et_content.setText("");
                }
            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();
                Lin_send.setClickable(true);
            }
        });
    }

    @Event(R.id.img_pic)
    private void img_picClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("id", goods_id);
        intent.putExtra("user_id", "" + getACache("user_id"));
        intent.setClass(mContext, ItemInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Event(R.id.tv_pay)
    private void tv_payClick(View view) {
        // Closes this chat before opening checkout, passing the list price rather than any
        // accepted price, a fee of "0", and the seller's id, nickname and avatar as the user.
        finish();
        Intent localIntent = new Intent(mContext, PayOrderCreateActivity.class);
        localIntent.putExtra("price", getIntentExtra("goods_item_price"));
        localIntent.putExtra("goods_item_price_prefix", getIntentExtra("goods_item_price_prefix"));
        localIntent.putExtra("fee", "0");
        localIntent.putExtra("goods_item_pic", getIntentExtra("goods_item_pic"));
        localIntent.putExtra("goods_item_id", goods_id);
        localIntent.putExtra("user_id", getIntentExtra("seller_id"));
        localIntent.putExtra("user_name", getIntentExtra("seller_nickname"));
        localIntent.putExtra("user_avatar", getIntentExtra("seller_avatar"));
        startActivity(localIntent);
    }

    @Event(R.id.tv_buy)
    private void tv_buyClick(View view) {
        // Closes this chat and opens the make-offer screen with an empty chat id and the item and
        // seller extras copied from this intent.
        finish();
        Intent intent = new Intent();
        intent.putExtra("goods_item_chat_id", "");
        intent.putExtra("goods_item_id", getIntentExtra("goods_item_id"));
        intent.putExtra("goods_item_title", getIntentExtra("goods_item_title"));
        intent.putExtra("goods_item_price", getIntentExtra("goods_item_price"));
        intent.putExtra("goods_item_price_prefix", getIntentExtra("goods_item_price_prefix"));
        intent.putExtra("goods_item_pic", getIntentExtra("goods_item_pic"));
        intent.putExtra("seller_id", getIntentExtra("seller_id"));
        intent.putExtra("seller_nickname", getIntentExtra("seller_nickname"));
        intent.putExtra("seller_avatar", getIntentExtra("seller_avatar"));
        intent.setClass(mContext, GoodsMakeOfferActivity.class);
        startActivity(intent);
    }

    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    @Event(R.id.Lin_send)
    private void Lin_sendClick(View view) {
        sendMsgToServer();

    }

    /**
     * Toggles the input mode; each switch clears the text, swaps the icon and the hint, and sets
     * the input type. Price mode uses a decimal number keyboard, shows the hint prefix + "0.00"
     * and hides tv_currency_symbol; text mode shows it again.
     */
    @Event(R.id.Rel_type)
    private void Rel_typeClick(View view) {
        if (isPriceSend) {
            isPriceSend = false;
            img_msg.setImageResource(R.mipmap.tab_price);
            et_content.setHint(getString(R.string.whattosay));
            et_content.setInputType(InputType.TYPE_CLASS_TEXT);
            et_content.setText("");
            ViewUtil.show(tv_currency_symbol);
        } else {
            isPriceSend = true;
            img_msg.setImageResource(R.mipmap.tab_mssage);
            et_content.setHint(getIntentExtra("goods_item_price_prefix") + "0.00");
            et_content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            et_content.setText("");
            ViewUtil.hide(tv_currency_symbol);
        }
    }

    private void initialData() {
        // Fetches by both goods_chat_id and goods_id. On "1111" it refills myMessages from the
        // goods_item_messages array, refreshes the adapter, scrolls to the bottom and posts
        // "getFocus"; other codes leave the list as it was.
        new UserServiceImpl().showGoodsItemChat(getACache("token"), goods_chat_id, goods_id, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    myMessages.clear();
                    JSONObject data = null;
                    try {
                        // Round-trips the untyped data through Gson into a JSONObject so the
                        // goods_item_messages array can be extracted and mapped to
                        // GoodsMessageModel rows.
                        data = new JSONObject(mGson.toJson(response.getData()));
                        Log.d("showGoodsItemChats", mGson.toJson(response.getData()));
                        List<GoodsMessageModel> jsonListObject = mGson.fromJson(data.getJSONArray("goods_item_messages").toString(), new TypeToken<List<GoodsMessageModel>>() {
                        }.getType());
                        myMessages.addAll(jsonListObject);
                        adapter.notifyDataSetChanged();
                        scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                        EventBus.getDefault().post(new GoodsChatWithSellerEvent("getFocus", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                // This repeats the send path's cleanup, so the button is also restored when a
                // reload fails right after a send.
                hud.dismiss();
                Lin_send.setClickable(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GoodsChatWithSellerActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GoodsChatWithSellerActivity");
    }

    @Subscribe
    public void onMessageEvent(GoodsChatWithSellerEvent event) {
        // "refrash" comes from the polling thread; "getFocus" comes from initialData after each
        // successful load and returns the cursor to the input.
        if (event.getType().equals("refrash")) {
            initialData();
        } else if (event.getType().equals("getFocus")) {
            et_content.setFocusable(true);
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
        }

    }
}
