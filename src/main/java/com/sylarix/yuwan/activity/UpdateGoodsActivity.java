package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.view.View;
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
 * Edits my item (extra "id"): its title, description and price. Saving tells the item's screen to
 * reload.
 */
@ContentView(R.layout.activity_update_goods)
public class UpdateGoodsActivity extends BaseActivity {

    @ViewInject(R.id.et_title)
    EditText et_title;
    @ViewInject(R.id.et_desc)
    EditText et_desc;
    @ViewInject(R.id.et_price)
    EditText et_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GoodsServiceImpl().editGoodInfo(getIntentExtra("id"), getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (!response.getCode().equals("1111")) {
                    showToast(response.getMsg());
                    return;
                }
                try {
                    JSONObject item = new JSONObject(mGson.toJson(response.getData())).getJSONObject("goods_item");
                    et_title.setText(item.optString("title"));
                    et_desc.setText(item.optString("description"));
                    et_price.setText(item.optString("price"));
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
        new GoodsServiceImpl().updateGoodInfo(getACache("token"), getIntentExtra("id"), "", "", "",
                et_desc.getText().toString().trim(), "", et_title.getText().toString().trim(),
                et_price.getText().toString().trim(), "", "", "", "", "", "", "", "", "", "",
                new DefaultResponseListener<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        showToast(response.getMsg());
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
