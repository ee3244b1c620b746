/*
 * Loads the list with getAddressList and the cached token into addresses, which the adapter shows.
 * Tapping a row chooses that address, while each row's edit link opens the shared form Lin_edit on
 * it. Save adds or updates depending on edit_id, and delete removes edit_id. All three requests
 * report to the single listener changed, which hides the form and reloads the list on success. The
 * choice is put into mCache whole and an event is posted before the screen finishes.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.ApplyReasonEvent;
import com.sylarix.yuwan.model.event.PayOrderEvent;
import com.sylarix.yuwan.util.ViewUtil;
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
 * The user's delivery addresses, to add, edit, delete and choose one: for an order (extra "type"
 * "order") or for an application for a giveaway ("song_apply"). The choice is cached as
 * "address_order" or "address_song_apply", and the screen that asked is told.
 */
@ContentView(R.layout.activity_address_list)
public class AddressListActivity extends BaseActivity {

    @ViewInject(R.id.mylistview)
    ListView mylistview;
    /**
     * The single form for both new and existing addresses. showForm opens it, and a successful
     * save or delete hides it.
     */
    @ViewInject(R.id.Lin_edit)
    LinearLayout Lin_edit;
    @ViewInject(R.id.et_real_name)
    EditText et_real_name;
    @ViewInject(R.id.et_mobile)
    EditText et_mobile;
    @ViewInject(R.id.et_address)
    EditText et_address;
    @ViewInject(R.id.et_postcode)
    EditText et_postcode;
    @ViewInject(R.id.tv_delete)
    TextView tv_delete;

    /**
     * The adapter's backing list. loadData clears and refills it, and getView reads it by
     * position.
     */
    private final List<JSONObject> addresses = new ArrayList<>();
    private ArrayAdapter<JSONObject> adapter;
    /** The id of the address in the form, empty for a new one. */
    private String edit_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are recycled through convertView. Each bind sets a new edit listener that captures
        // that row's address, so a recycled row opens the address it now shows.
        adapter = new ArrayAdapter<JSONObject>(mContext, R.layout.item_address, addresses) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_address, parent, false);
                final JSONObject address = addresses.get(position);
                ((TextView) row.findViewById(R.id.tv_name)).setText(address.optString("real_name") + " " + address.optString("mobile"));
                ((TextView) row.findViewById(R.id.tv_address)).setText(address.optString("address"));
                row.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showForm(address);
                    }
                });
                return row;
            }
        };
        mylistview.setAdapter(adapter);
        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any type other than "order" takes the giveaway branch.
                if (getIntentExtra("type").equals("order")) {
                    // The whole JSONObject is cached, not just its id.
                    mCache.put("address_order", addresses.get(position));
                    EventBus.getDefault().post(new PayOrderEvent("address", ""));
                } else {
                    mCache.put("address_song_apply", addresses.get(position));
                    EventBus.getDefault().post(new ApplyReasonEvent("address", ""));
                }
                // Finishing after the post returns the user to the screen that asked for the
                // choice.
                finish();
            }
        });
        loadData();
    }

    private void loadData() {
        new UserServiceImpl().getAddressList(getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // On any other code the message is shown and the current list is kept.
                if (!response.getCode().equals("1111")) {
                    showToast(response.getMsg());
                    return;
                }
                // The list is cleared before parsing. If parsing stops partway, it keeps the
                // entries added so far; if "delivery_addresses" is missing, it ends empty.
                addresses.clear();
                try {
                    // The data goes through Gson to JSON text, then org.json reads the array from
                    // it.
                    JSONArray list = new JSONObject(mGson.toJson(response.getData())).getJSONArray("delivery_addresses");
                    for (int i = 0; i < list.length(); i++) {
                        addresses.add(list.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both a full and a partial parse.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /** Opens the form on the address, or empty for a new one (null). */
    private void showForm(JSONObject address) {
        // tv_saveClick reads edit_id to choose between add (empty) and update.
        edit_id = address == null ? "" : address.optString("id");
        et_real_name.setText(address == null ? "" : address.optString("real_name"));
        et_mobile.setText(address == null ? "" : address.optString("mobile"));
        et_address.setText(address == null ? "" : address.optString("address"));
        et_postcode.setText(address == null ? "" : address.optString("postcode"));
        // Delete is offered only for an existing address, so tv_deleteClick always has an id set
        // by this method.
        tv_delete.setVisibility(address == null ? View.GONE : View.VISIBLE);
        ViewUtil.show(Lin_edit);
    }

    /** A saved or deleted address: the form closes and the list reloads; a refusal is told. */
    private final DefaultResponseListener<Response> changed = new DefaultResponseListener<Response>() {
        @Override
        public void onSuccess(Response response) {
            showToast(response.getMsg());
            // On a refusal the form stays open with its fields, so the user can correct them and
            // save again.
            if (response.getCode().equals("1111")) {
                ViewUtil.hide(Lin_edit);
                loadData();
            }
        }

        @Override
        public void onError(VolleyError error) {
        }
    };

    @Event(R.id.tv_add)
    private void tv_addClick(View view) {
        showForm(null);
    }

    @Event(R.id.tv_save)
    private void tv_saveClick(View view) {
        // The fields are only trimmed, not checked here. The backend decides, and changed shows
        // its message.
        String real_name = et_real_name.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String postcode = et_postcode.getText().toString().trim();
        if (isEmpty(edit_id)) {
            // The trailing argument is passed empty for both add and update.
            new UserServiceImpl().addAddress(getACache("token"), real_name, mobile, address, postcode, "", changed);
        } else {
            new UserServiceImpl().updateAddress(getACache("token"), edit_id, real_name, mobile, address, postcode, "", changed);
        }
    }

    @Event(R.id.tv_delete)
    private void tv_deleteClick(View view) {
        new UserServiceImpl().deleteAddress(getACache("token"), edit_id, changed);
    }

    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page start here is paired with the page end in onPause.
        MobclickAgent.onPageStart("AddressListActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddressListActivity");
    }
}
