/*
 * Loads the item once with editGoodInfo, fills the form and records its kind, then on save sends
 * the edited fields with updateGoodInfo. The kind decides which fields are visible and which
 * request slots carry the price, so save relies on the load having set it; before a reply arrives
 * kind is 1. On a successful save both item screens are told to reload and the editor closes.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.ItemInfoEvent;
import com.sylarix.yuwan.model.event.PaiItemInfoEvent;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Edits my item (extra "id"): its title, description, price (an auction's starting price and
 * increment), whether offers are taken and whether its location shows. Saving tells the item's
 * screen to reload.
 */
@ContentView(R.layout.activity_update_goods)
public class UpdateGoodsActivity extends BaseActivity {

    @ViewInject(R.id.et_title)
    EditText et_title;
    @ViewInject(R.id.et_desc)
    EditText et_desc;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.et_increment)
    EditText et_increment;
    @ViewInject(R.id.cb_bargain)
    CheckBox cb_bargain;
    @ViewInject(R.id.cb_location)
    CheckBox cb_location;
    // 1 sale, 2 auction, 3 giveaway.
    private int kind = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GoodsServiceImpl().editGoodInfo(getIntentExtra("id"), getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Any code but "1111" shows the message and leaves the form empty.
                if (!response.getCode().equals("1111")) {
                    showToast(response.getMsg());
                    return;
                }
                try {
                    // The data object is serialised and reparsed to reach its "goods_item" object;
                    // missing fields read as empty text or false.
                    JSONObject item = new JSONObject(mGson.toJson(response.getData())).getJSONObject("goods_item");
                    et_title.setText(item.optString("title"));
                    et_desc.setText(item.optString("description"));
                    // A missing type_key counts as a sale.
                    kind = item.optInt("type_key", 1);
                    // An auction shows its starting price in the same field a sale uses for its
                    // price.
                    et_price.setText(item.optString(kind == 2 ? "starting_price" : "price"));
                    et_price.setVisibility(kind == 3 ? View.GONE : View.VISIBLE);
                    et_increment.setText(item.optString("bid_increment"));
                    et_increment.setVisibility(kind == 2 ? View.VISIBLE : View.GONE);
                    // The box means offers are allowed, the opposite of the stored
                    // make_offer_disabled flag.
                    cb_bargain.setChecked(!item.optBoolean("make_offer_disabled"));
                    cb_bargain.setVisibility(kind == 1 ? View.VISIBLE : View.GONE);
                    cb_location.setChecked(item.optBoolean("location_is_visible"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    @Event(R.id.tv_save)
    private void tv_saveClick(View view) {
        // Sent in the sale slot for kind 1 and the auction slot for kind 2; a giveaway sends no
        // price at all.
        String price = et_price.getText().toString().trim();
        // Flags go as "true" or "false" strings, with the bargain box negated back into
        // make_offer_disabled. Example: an auction with price "100" and increment "5" sends "" in
        // the sale price slot and "100" and "5" in the two auction slots.
        new GoodsServiceImpl().updateGoodInfo(getACache("token"), getIntentExtra("id"), "",
                String.valueOf(cb_location.isChecked()), String.valueOf(!cb_bargain.isChecked()),
                et_desc.getText().toString().trim(), "", et_title.getText().toString().trim(),
                kind == 1 ? price : "", kind == 2 ? price : "", kind == 2 ? et_increment.getText().toString().trim() : "",
                "", "", "", "", "", "", "", "",
                new DefaultResponseListener<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        showToast(response.getMsg());
                        // Only on "1111" are the item screens refreshed and the editor closed;
                        // otherwise the message shows and editing can go on.
                        if (response.getCode().equals("1111")) {
                            EventBus.getDefault().post(new ItemInfoEvent("refrash", ""));
                            EventBus.getDefault().post(new PaiItemInfoEvent("refrash", ""));
                            finish();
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

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UpdateGoodsActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UpdateGoodsActivity");
    }
}
