/*
 * Shows one goods chat: the item's title, price and picture above a message list that
 * GoodsMessageSellerAdapter draws from the shared myMessages list. initialData fetches the chat by
 * goods_chat_id and goods_id and refills myMessages in place. The send button and the keyboard's
 * send or Enter key both go through sendMsgToServer, which reloads on success. A background thread
 * posts a "refrash" event every five seconds, and onMessageEvent reloads on it. "accept" and
 * "refuse" events post one canned price reply per message through sendMsgResponse.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.sylarix.yuwan.adapter.GoodsMessageSellerAdapter;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.GoodsChatWithBuyerEvent;
import com.sylarix.yuwan.model.main.GoodsMessageModel;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.Tools;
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

@ContentView(R.layout.activity_goods_chat_with_buyer)
public class GoodsChatWithBuyerActivity extends BaseActivity {
    @ViewInject(R.id.mylistview)
    NestedListView mylistview;
    /**
     * The adapter is built on this same list instance, so initialData clears and refills it rather
     * than replacing it; that is why notifyDataSetChanged picks up the new rows.
     */
    private List<GoodsMessageModel> myMessages;
    private GoodsMessageSellerAdapter adapter;
    @ViewInject(R.id.Lin_send)
    LinearLayout Lin_send;
    @ViewInject(R.id.panel_root)
    KPSwitchFSPanelLinearLayout mPanelLayout;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.img_msg)
    ImageView img_msg;
    @ViewInject(R.id.mPlusIv)
    ImageView mPlusIv;
    @ViewInject(R.id.img_pic)
    NetworkImageView img_pic;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;
    @ViewInject(R.id.tv_prefix)
    TextView tv_prefix;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.scrollview)
    ScrollView scrollview;

    String goods_id = "";
    /**
     * Read from the intent; every send and every fetch carries it, so messages and replies stay in
     * this one chat.
     */
    String goods_chat_id = "";
    /**
     * Gets the key goods_id + goods_chat_id + message_id appended for each offer already answered;
     * for example, ids "12", "7" and "3" append "1273". sendMsgResponse checks this key, so a
     * repeated accept or refuse event for the same message posts only one reply.
     */
    String all_goods_chat_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hooks the panel layout to the soft keyboard so that mPlusIv switches between the panel
        // and typing in et_content.
        KeyboardUtil.attach(this, mPanelLayout);
        KPSwitchConflictUtil.attach(mPanelLayout, mPlusIv, et_content);
        tv_nickname.setText(getIntentExtra("nickname"));
        myMessages = new ArrayList<GoodsMessageModel>();
        adapter = new GoodsMessageSellerAdapter(mContext, myMessages);
        mylistview.setAdapter(adapter);
        et_content.setHint(getString(R.string.whattosay));
        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME send action and a hardware Enter key send the message; returning
                // true consumes the action so the editor does not handle it further.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    sendMsgToServer();
                    //处理事件
                    return true;
                }
                return false;
            }
        });
        goods_chat_id = getIntentExtra("goods_item_chat_id");
        goods_id = getIntentExtra("goods_item_id");
        tv_title.setText(getIntentExtra("goods_item_title"));
        // Shows the accepted price when it parses above zero and the list price otherwise; for
        // example, "0" falls back to goods_item_price.
        Double acc_price = Double.parseDouble(getIntentExtra("accepted_price"));
        if (acc_price > 0) {
            tv_price.setText(getIntentExtra("accepted_price"));
        } else {
            tv_price.setText(getIntentExtra("goods_item_price"));
        }
        tv_prefix.setText(getIntentExtra("goods_item_price_prefix"));
        img_pic.setImageUrl(Tools.getImageUrl(getIntentExtra("goods_item_pic"), "150", "150"), AppManager.getImageLoader());
        Log.d("goods_chat_idgoods_id", "goods_chat_id:" + goods_chat_id + ",goods_id:" + goods_id);
        initialData();
        //开启循环线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isDestroyed()) {
                    try {
                        Thread.sleep(5000);
                        EventBus.getDefault().post(new GoodsChatWithBuyerEvent("refrash", ""));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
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

    @Event(R.id.Lin_send)
    private void Lin_sendClick(View view) {
        sendMsgToServer();

    }

    private void sendMsgToServer() {
        String content = et_content.getText().toString().trim().toString();
        // Blank or whitespace-only input sends nothing.
        if (isEmpty(content)) {
            return;
        }
        // The button stays unclickable and the hud stays up until either callback runs, so one tap
        // cannot post the same text twice.
        Lin_send.setClickable(false);
        hud.show();
        // The empty string is the price argument, so this screen only sends text, into the
        // existing chat goods_chat_id.
        new UserServiceImpl().addGoodsItemMessage(getACache("token"), goods_id, content, "", goods_chat_id, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                hud.dismiss();
                Lin_send.setClickable(true);
                // Only a code of "1111" reloads the list and clears the input; any other code
                // leaves the typed text in place.
                if (response.getCode().equals("1111")) {
                    initialData();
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

    private void initialData() {
        new UserServiceImpl().showGoodsItemChat(getACache("token"), goods_chat_id, goods_id, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    myMessages.clear();
                    JSONObject data = null;
                    try {
                        // Round-trips the untyped data through Gson into a JSONObject so the
                        // goods_item_messages array can be pulled out and mapped to
                        // GoodsMessageModel rows.
                        data = new JSONObject(mGson.toJson(response.getData()));
                        Log.d("showGoodsItemChatbuy", mGson.toJson(response.getData()));
                        List<GoodsMessageModel> jsonListObject = mGson.fromJson(data.getJSONArray("goods_item_messages").toString(), new TypeToken<List<GoodsMessageModel>>() {
                        }.getType());
                        myMessages.addAll(jsonListObject);
                        adapter.notifyDataSetChanged();
                        // Scrolls to the newest message, then posts "getFocus" so that
                        // onMessageEvent puts the cursor back in the input after each load.
                        scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                        EventBus.getDefault().post(new GoodsChatWithBuyerEvent("getFocus", ""));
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

    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GoodsChatWithBuyerActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GoodsChatWithBuyerActivity");
    }

    @Subscribe
    public void onMessageEvent(GoodsChatWithBuyerEvent event) {
        // Accept and refuse messages have the form "messageId,price": msg[0] is the message id and
        // msg[1] the price, so "3,250" answers message 3 at 250. Accept also shows that price as
        // the current one.
        if (event.getType().equals("accept")) {
            String msg[] = event.getMsg().split(",");
            tv_price.setText(msg[1]);
            sendMsgResponse(0, msg[1], msg[0]);

        } else if (event.getType().equals("refuse")) {
            String msg[] = event.getMsg().split(",");
            sendMsgResponse(1, msg[1], msg[0]);

        } else if (event.getType().equals("refrash")) {
            initialData();
        } else if (event.getType().equals("getFocus")) {
            et_content.setFocusable(true);
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
        }
    }

    /**
     * A type of 0 builds an accept reply and any other value a refuse reply; the text is the price
     * prefix, the price, a newline and the localized accept or refuse string.
     */
    private void sendMsgResponse(int type, String price, String message_id) {
        if (!all_goods_chat_id.contains(goods_id + goods_chat_id + message_id)) {
            all_goods_chat_id = all_goods_chat_id + goods_id + goods_chat_id + message_id;
            String content;
            if (type == 0) {
                content = getIntentExtra("goods_item_price_prefix") + price + "\n" + getString(R.string.acceptprice);
            } else {
                content = getIntentExtra("goods_item_price_prefix") + price + "\n" + getString(R.string.refuseprice);
            }
            // The reply goes to the same chat. Success reloads the list; a failure is ignored, and
            // because the key is already recorded, the reply is not retried.
            new UserServiceImpl().addGoodsItemMessage(getACache("token"), goods_id, content, "", goods_chat_id, new DefaultResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                    initialData();
                }

                @Override
                public void onError(VolleyError error) {
                }

            });
        }
    }
}
