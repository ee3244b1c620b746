package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.ApplyReasonEvent;
import com.sylarix.yuwan.model.event.PayOrderEvent;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The user's delivery addresses, to choose one: for an order (extra "type" "order") or for an
 * application for a giveaway ("song_apply"). The choice is cached as "address_order" or
 * "address_song_apply", and the screen that asked is told.
 */
@ContentView(R.layout.activity_address_list)
public class AddressListActivity extends BaseActivity {

    @ViewInject(R.id.mylistview)
    ListView mylistview;

    private final List<JSONObject> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mylistview.setAdapter(adapter);
        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getIntentExtra("type").equals("order")) {
                    mCache.put("address_order", addresses.get(position));
                    EventBus.getDefault().post(new PayOrderEvent("address", ""));
                } else {
                    mCache.put("address_song_apply", addresses.get(position));
                    EventBus.getDefault().post(new ApplyReasonEvent("address", ""));
                }
                finish();
            }
        });
        new UserServiceImpl().getAddressList(getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (!response.getCode().equals("1111")) {
                    showToast(response.getMsg());
                    return;
                }
                try {
                    JSONArray list = new JSONObject(mGson.toJson(response.getData())).getJSONArray("delivery_addresses");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject address = list.getJSONObject(i);
                        addresses.add(address);
                        adapter.add(address.getString("real_name") + " " + address.getString("mobile") + "\n" + address.getString("address"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
        MobclickAgent.onPageStart("AddressListActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddressListActivity");
    }
}
