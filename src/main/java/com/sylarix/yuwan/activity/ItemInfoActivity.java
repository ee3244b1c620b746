/*
 * Loads the item by the "id" extra through showGoodInfo. On success it reads "goods_item" into
 * mGoodsItemInfo, and showItem fills the texts, avatar, map page and photo pager. The avatar,
 * "more" and chat handlers all read mGoodsItemInfo and do nothing until it is loaded. The pager
 * listener keeps the "n/total" counter in step with the page shown.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.fragment.PictureFragment;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.ImageVolleyCircle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * An item for sale as a buyer sees it (extra "id"): its photos, price, seller, place and map. The
 * seller's avatar opens the seller's page, "chat" talks to the seller, and "more" opens the full
 * details, from where the buyer makes an offer.
 */
@ContentView(R.layout.activity_item_info)
public class ItemInfoActivity extends BaseActivity {

    /**
     * The map page is loaded with the item's coordinates in its query string and a locale header.
     */
    @ViewInject(R.id.webview_google_map)
    WebView webview_google_map;
    @ViewInject(R.id.img_logo)
    ImageVolleyCircle img_logo;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;
    @ViewInject(R.id.tv_fensi)
    TextView tv_fensi;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_priceprefix)
    TextView tv_priceprefix;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_nums)
    TextView tv_nums;
    @ViewInject(R.id.tv_clicks_count)
    TextView tv_clicks_count;
    @ViewInject(R.id.pager)
    ViewPager mPager;

    /**
     * Null until showGoodInfo succeeds. The click handlers check it before use.
     */
    GoodsItemInfo mGoodsItemInfo;
    /**
     * The image keys in pager order. Both the adapter and the counter read their size from it.
     */
    private final ArrayList<String> mUrlList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.hide(findViewById(R.id.tv_complete));
        ViewUtil.hide(findViewById(R.id.Rel_more));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the counter adds one. For example, the third of five
                // photos shows "3/5".
                tv_nums.setText((position + 1) + "/" + mUrlList.size());
            }
        });
        new GoodsServiceImpl().showGoodInfo(getIntentExtra("id"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    try {
                        // The data goes through Gson to JSON text, org.json picks out
                        // "goods_item", and Gson maps that into GoodsItemInfo.
                        JSONObject jsonobject = new JSONObject(mGson.toJson(response.getData()));
                        mGoodsItemInfo = mGson.fromJson(jsonobject.getJSONObject("goods_item").toString(), GoodsItemInfo.class);
                        showItem(mGoodsItemInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The concatenation gives a String even when the message is null.
                    showToast("" + response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    private void showItem(GoodsItemInfo info) {
        tv_title.setText(info.getDisplay_title());
        tv_priceprefix.setText(info.getDisplay_price().getSymbol());
        tv_price.setText(info.getDisplay_price().getFormatted_value());
        tv_address.setText(info.getDisplay_address());
        // A relative time built from created_at, followed by the release-time label.
        tv_time.setText(Tools.getStringToLongAgo(mContext, info.getCreated_at()) + getString(R.string.Release_time));
        tv_clicks_count.setText(info.getClicks_count() + getString(R.string.click_count));
        tv_nickname.setText(info.getUser().getNickname());
        tv_fensi.setText(getString(R.string.fensi_count) + " " + info.getUser().getFollowers_count());
        // The avatar is requested at 200 by 200 through getImageUrl.
        img_logo.setImageUrl(getImageUrl(info.getUser().getAvatar_key(), "200", "200"), AppManager.getImageLoader());
        // JavaScript is enabled before loadUrl so the map page's scripts run on its first load.
        webview_google_map.getSettings().setJavaScriptEnabled(true);
        // The URL is the cached "web_view_url" followed by "?lat=<lat>&lng=<lon>".
        // AppConfig.LOCALE is sent as the HTTP header "locale".
        webview_google_map.loadUrl(getACache("web_view_url") + "?lat=" + info.getLat() + "&lng=" + info.getLon(),
                Collections.singletonMap("locale", AppConfig.LOCALE));
        // The list is cleared before refilling, so a second call doesn't append to the old keys.
        mUrlList.clear();
        for (int i = 0; i < info.getImages().size(); i++) {
            mUrlList.add(info.getImages().get(i).getKey());
        }
        tv_nums.setText("1/" + mUrlList.size());
        // A new adapter is built on each call. Each page is a PictureFragment with its 480 by 800
        // URL, its position as a string and the full key list.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PictureFragment.newInstance(getImageUrl(mUrlList.get(position), "480", "800"), "" + position, mUrlList);
            }

            @Override
            public int getCount() {
                return mUrlList.size();
            }
        });
    }

    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    @Event(R.id.img_logo)
    private void img_logoClick(View view) {
        // Tapping the avatar before the item has loaded does nothing.
        if (mGoodsItemInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("id", mGoodsItemInfo.getUser().getId());
            intent.setClass(mContext, UserHomeActivity.class);
            startActivity(intent);
        }
    }

    // The full details: ItemInfoDetailActivity reads the item's texts from the extras.
    @Event(R.id.Rel_moreinfo)
    private void Rel_moreinfoClick(View view) {
        if (mGoodsItemInfo == null) {
            return;
        }
        GoodsItemInfo info = mGoodsItemInfo;
        Intent intent = new Intent();
        // Some values go under two keys: the item id as "id" and "goods_item_id", the seller id as
        // "seller_id" and "user_id", and the title and price twice.
        intent.putExtra("id", info.getId());
        intent.putExtra("lat", info.getLat());
        intent.putExtra("lon", info.getLon());
        intent.putExtra("title", info.getDisplay_title());
        intent.putExtra("price", info.getDisplay_price().getFormatted_value());
        intent.putExtra("pricefix", info.getDisplay_price().getSymbol());
        intent.putExtra("desc", info.getDescription());
        intent.putExtra("comments", info.getComments_count());
        intent.putExtra("address", info.getDisplay_address());
        intent.putExtra("create_time", info.getCreated_at());
        intent.putExtra("seller_id", info.getUser().getId());
        intent.putExtra("user_id", info.getUser().getId());
        intent.putExtra("seller_nickname", info.getUser().getNickname());
        intent.putExtra("seller_avatar", info.getUser().getAvatar_key());
        intent.putExtra("goods_item_id", info.getId());
        intent.putExtra("goods_item_title", info.getDisplay_title());
        intent.putExtra("goods_item_price", info.getDisplay_price().getFormatted_value());
        intent.putExtra("goods_item_price_prefix", info.getDisplay_price().getSymbol());
        // The first photo's key is passed only when the list exists and is non-empty.
        if (info.getImages() != null && info.getImages().size() != 0)
            intent.putExtra("goods_item_pic", info.getImages().get(0).getKey());
        intent.setClass(mContext, ItemInfoDetailActivity.class);
        startActivity(intent);
    }

    // Chat with the seller, once logged in.
    @Event(R.id.tv_chat)
    private void tv_chatClick(View view) {
        if (mGoodsItemInfo == null) {
            return;
        }
        Intent it = new Intent();
        // Without a cached token the login screen opens instead, and none of the chat extras are
        // added.
        if (isEmpty(getACache("token"))) {
            it.setClass(mContext, WxLoginActivity.class);
        } else {
            it.putExtra("goods_item_chat_id", "");
            it.putExtra("goods_item_id", mGoodsItemInfo.getId());
            it.putExtra("goods_item_title", mGoodsItemInfo.getDisplay_title());
            // The concatenations turn the price value and symbol into Strings for the extras.
            it.putExtra("goods_item_price", "" + mGoodsItemInfo.getDisplay_price().getFormatted_value());
            it.putExtra("goods_item_price_prefix", "" + mGoodsItemInfo.getDisplay_price().getSymbol());
            if (mGoodsItemInfo.getImages() != null && mGoodsItemInfo.getImages().size() != 0)
                it.putExtra("goods_item_pic", mGoodsItemInfo.getImages().get(0).getKey());
            it.putExtra("seller_id", mGoodsItemInfo.getUser().getId());
            it.putExtra("seller_nickname", mGoodsItemInfo.getUser().getNickname());
            it.putExtra("seller_avatar", mGoodsItemInfo.getUser().getAvatar_key());
            it.setClass(mContext, GoodsChatWithSellerActivity.class);
        }
        startActivity(it);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page start here is paired with the page end in onPause.
        MobclickAgent.onPageStart("ItemInfoActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ItemInfoActivity");
    }
}
