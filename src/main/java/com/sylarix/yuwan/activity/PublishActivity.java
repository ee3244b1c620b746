/*
 * The kind chosen in rg_kind decides which fields show and which price slots are sent. Publishing
 * runs as a chain: it validates, gets an upload token with getQiNiuToken, and uploads the local
 * photo with QiniuUploadUitls. It then sends the returned key to addGoods with AppConfig's area
 * and coordinates. The hud stays up from the token request until the item is created or a step
 * fails. On success, refresh events go to three other screens, then PublishFinishedActivity opens
 * and this form closes.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.FindEvent;
import com.sylarix.yuwan.model.event.SuggestAddressEvent;
import com.sylarix.yuwan.model.event.SurplusEvent;
import com.sylarix.yuwan.model.event.UserFgEvent;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.QiniuUploadUitls;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The form of a new item around the photo in extra "fileurl": its kind (extra "type" picks the
 * first: surplus, bid or free), text, price or starting price and increment, whether offers are
 * taken, the area, address and whether the location shows. Publishing uploads the photo, creates
 * the item and goes on to choose its category.
 */
@ContentView(R.layout.activity_publish)
public class PublishActivity extends BaseActivity {

    @ViewInject(R.id.img_photo)
    ImageView img_photo;
    @ViewInject(R.id.rg_kind)
    RadioGroup rg_kind;
    @ViewInject(R.id.et_title)
    EditText et_title;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.et_increment)
    EditText et_increment;
    @ViewInject(R.id.cb_bargain)
    CheckBox cb_bargain;
    @ViewInject(R.id.tv_city)
    TextView tv_city;
    @ViewInject(R.id.et_address)
    EditText et_address;
    @ViewInject(R.id.cb_location)
    CheckBox cb_location;

    // Index = type key: 1 sale, 2 auction, 3 giveaway.
    private static final int[] KINDS = {0, R.id.rb_surplus, R.id.rb_bid, R.id.rb_free};
    /**
     * Kind 1, 2 or 3, the index into KINDS. Only the radio listener changes it, and it starts at
     * 1.
     */
    private int kind = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader.getInstance().displayImage("file://" + getIntentExtra("fileurl"), img_photo);
        rg_kind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Registered before the check() below, so a selection change made there reaches it.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The loop starts at 1, so the placeholder 0 is never matched. An unknown id
                // leaves kind unchanged.
                for (int i = 1; i < KINDS.length; i++) {
                    if (KINDS[i] == checkedId) {
                        kind = i;
                    }
                }
                // Giveaways hide the price, auctions show the increment and the starting-price
                // hint, and only sales show the bargain box.
                et_price.setVisibility(kind == 3 ? View.GONE : View.VISIBLE);
                et_price.setHint(kind == 2 ? R.string.starting_price : R.string.item_price);
                et_increment.setVisibility(kind == 2 ? View.VISIBLE : View.GONE);
                cb_bargain.setVisibility(kind == 1 ? View.VISIBLE : View.GONE);
            }
        });
        // indexOf gives -1 for an unknown type and 0 for an empty one, and both fall back to sale.
        // For example, "bid" gives 2, which checks rb_bid.
        int type = Arrays.asList("", "surplus", "bid", "free").indexOf(getIntentExtra("type"));
        rg_kind.check(KINDS[type > 0 ? type : 1]);
        showCity();
    }

    private void showCity() {
        // The area name comes from the cache, which the city search updates.
        tv_city.setText(getACache("area_display_name"));
    }

    @Event(R.id.tv_city)
    private void tv_cityClick(View view) {
        startActivity(new Intent(mContext, CitySearchActivity.class));
    }

    @Subscribe
    public void onMessageEvent(SuggestAddressEvent event) {
        // Rereads the cached area name after the city search reports a choice.
        showCity();
    }

    @Event(R.id.tv_publish)
    private void tv_publishClick(View view) {
        // && binds tighter than ||, so a giveaway needs only a title, while an auction also needs
        // both the starting price and the increment.
        if (isEmpty(et_title.getText().toString().trim())) {
            showToast(getString(R.string.title_is_null));
        } else if (kind != 3 && isEmpty(et_price.getText().toString().trim())
                || kind == 2 && isEmpty(et_increment.getText().toString().trim())) {
            showToast(getString(R.string.price_is_null));
        } else {
            hud.show();
            new UserServiceImpl().getQiNiuToken(getACache("token"), new DefaultResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                    if (response.getCode().equals("1111")) {
                        try {
                            // If "qiniu_token" is missing, the JSONException closes the hud with
                            // no message.
                            upload(new JSONObject(mGson.toJson(response.getData())).getString("qiniu_token"));
                        } catch (JSONException e) {
                            hud.dismiss();
                        }
                    } else {
                        hud.dismiss();
                        showToast(response.getMsg());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    hud.dismiss();
                }
            });
        }
    }

    private void upload(String qnToken) {
        QiniuUploadUitls.getInstance().uploadImage(getIntentExtra("fileurl"), qnToken, new QiniuUploadUitls.QiniuUploadUitlsListener() {
            @Override
            public void onSucess(String fileUrl) {
                // The uploaded file's key is passed on while the hud is still showing.
                sendToServer(fileUrl);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int errorCode, String msg) {
                hud.dismiss();
                showToast(msg);
            }
        });
    }

    private void sendToServer(String imageKey) {
        String price = kind == 3 ? "0" : et_price.getText().toString().trim();
        // The first flag sends the negation of cb_bargain. The area id and kind go as strings.
        new GoodsServiceImpl().addGoods(getACache("token"), String.valueOf(!cb_bargain.isChecked()),
                String.valueOf(cb_location.isChecked()), AppConfig.Area_ID, String.valueOf(kind),
                et_title.getText().toString().trim(), et_address.getText().toString().trim(), imageKey,
                kind == 1 ? price : "", kind == 2 ? price : "", kind == 2 ? et_increment.getText().toString().trim() : "",
                AppConfig.Latitude, AppConfig.Longitude, new DefaultResponseListener<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        hud.dismiss();
                        showToast(response.getMsg());
                        if (response.getCode().equals("1111")) {
                            try {
                                JSONObject item = new JSONObject(mGson.toJson(response.getData())).getJSONObject("goods_item");
                                // The three refresh events are posted before leaving, so those
                                // lists reload with the new item.
                                EventBus.getDefault().post(new UserFgEvent("refrash", ""));
                                EventBus.getDefault().post(new FindEvent("refrash", ""));
                                EventBus.getDefault().post(new SurplusEvent("refrash", ""));
                                Intent intent = new Intent(mContext, PublishFinishedActivity.class);
                                intent.putExtra("id", item.getString("id"));
                                intent.putExtra("user_id", item.getJSONObject("user").getString("id"));
                                intent.putExtra("lat", item.getString("lat"));
                                intent.putExtra("lon", item.getString("lon"));
                                // The kind is passed as "1" to "3", not as the words used by the
                                // incoming "type" extra.
                                intent.putExtra("type", String.valueOf(kind));
                                startActivity(intent);
                                // Finishing here means back from the finished screen doesn't
                                // return to this form.
                                finish();
                            } catch (JSONException e) {
                                // A parse failure after success leaves the form open with the hud
                                // already closed.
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
    private void Rel_backClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page start here is paired with the page end in onPause.
        MobclickAgent.onPageStart("PublishActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PublishActivity");
    }
}
