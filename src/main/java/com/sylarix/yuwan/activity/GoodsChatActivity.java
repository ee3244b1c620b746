/*
 * Shows a goods item passed in through intent extras, with its title, price, price prefix and
 * picture, above the list of chats fetched for that item's id. onCreate fills the header from the
 * extras, posts an ItemInfoEvent, binds the adapter to myFinds and makes a single request; its
 * callback replaces myFinds with the returned chats and scrolls to the bottom.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.GoodsChatAdapter;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.ItemInfoEvent;
import com.sylarix.yuwan.model.main.ChatListinfo;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.NestedListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_goods_chat)
public class GoodsChatActivity extends BaseActivity {
    @ViewInject(R.id.scrollview)
    ScrollView scrollview;
    @ViewInject(R.id.mylistview)
    NestedListView mylistview;
    @ViewInject(R.id.img_pic)
    NetworkImageView img_pic;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_prefix)
    TextView tv_prefix;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;

    private GoodsChatAdapter adapter;
    /**
     * Backing list for the adapter, emptied and refilled in place on each successful response.
     */
    private List<ChatListinfo> myFinds;
    String goods_id = "", goods_chat_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The goods_item_id extra is the only input to the chat request.
        goods_id = getIntentExtra("goods_item_id");
        tv_title.setText(getIntentExtra("goods_item_title"));
        tv_price.setText(getIntentExtra("goods_item_price"));
        tv_prefix.setText(getIntentExtra("goods_item_price_prefix"));
        // The picture is requested at 150 by 150 through the shared app image loader.
        img_pic.setImageUrl(Tools.getImageUrl(getIntentExtra("goods_item_pic"), "150", "150"), AppManager.getImageLoader());
        // Posted once as the screen opens, with type isRedictOrLock and an empty message, for any
        // subscriber.
        EventBus.getDefault().post(new ItemInfoEvent("isRedictOrLock", ""));
        myFinds = new ArrayList<ChatListinfo>();
        adapter = new GoodsChatAdapter(mContext, myFinds);
        mylistview.setAdapter(adapter);
        initialData();
    }

    private void initialData() {
        new UserServiceImpl().getGoodsItemChats(goods_id,
                new DefaultResponseListener<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        // Any other code leaves the list unchanged; the list is cleared before
                        // parsing, so a parse failure leaves it empty.
                        if (response.getCode().equals("1111")) {
                            myFinds.clear();
                            try {
                                JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                                List<ChatListinfo> jsonfreeObject = mGson.fromJson(json.getJSONArray("goods_item_chats").toString(), new TypeToken<List<ChatListinfo>>() {
                                }.getType());
                                myFinds.addAll(jsonfreeObject);
                                adapter.notifyDataSetChanged();
                                // The list sits inside the ScrollView, so scrolling it to
                                // FOCUS_DOWN is what brings the last chats into view.
                                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hud.dismiss();
                    }
                });
    }

    @Event(R.id.Rel_back)
    private void Rel_backClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing opens here and closes in onPause under the same name, so the two
        // strings must match.
        MobclickAgent.onPageStart("GoodsChatActivity");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GoodsChatActivity");
    }
}
