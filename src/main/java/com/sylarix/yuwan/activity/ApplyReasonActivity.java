/*
 * Collects an application for an item: a free-text reason, a delivery address and an agreement
 * checkbox, then submits them with the item id from the "id" intent extra. The address is picked
 * on AddressListActivity. When an "address" ApplyReasonEvent arrives, the chosen address is read
 * from the cache and shown. Submitting checks the reason and the checkbox before sending, and on
 * success posts a SongEvent and closes.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.ApplyReasonEvent;
import com.sylarix.yuwan.model.event.SongEvent;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.SmoothCheckBox;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_apply_reason)
public class ApplyReasonActivity extends BaseActivity {
    @ViewInject(R.id.Rel_address)
    RelativeLayout Rel_address;
    @ViewInject(R.id.ch_default)
    SmoothCheckBox ch_default;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.et_reason)
    EditText et_reason;

    /**
     * These stay empty until an address event fills them. address_id is sent with the application
     * as-is, so it is empty when no address was picked.
     */
    String address_id = "", real_name = "", mobile = "", address = "";


    /**
     * Starts true to match the box, which is checked during setup; the listener keeps it in step
     * with the box.
     */
    boolean ifChoose = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initial();
    }

    private void initial() {

        ch_default.setChecked(true);
        ch_default.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                Log.d("SmoothCheckBox", String.valueOf(isChecked));
                ifChoose = isChecked;
            }
        });
    }


    @Event(R.id.Rel_address)
    private void Rel_addressClick(View view) {
        // Clickability is restored as soon as startActivity returns, so the row is blocked only
        // for that call.
        Rel_address.setClickable(false);
        Intent intent = new Intent();
        // The "song_apply" type is passed to the address list, and the chosen address is read back
        // from the cache key "address_song_apply".
        intent.putExtra("type", "song_apply");
        intent.setClass(mContext, AddressListActivity.class);
        startActivity(intent);
        Rel_address.setClickable(true);

    }


    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    @Event(R.id.tv_save)
    private void tv_saveClick(View view) {
        // The reason is trimmed, so a reason made only of spaces counts as empty and is rejected.
        String reason = et_reason.getText().toString().trim();
        if (isEmpty(reason)) {
            showToast(getString(R.string.input_reason));
            return;
        }
        if (!ifChoose) {
            showToast("请同意协议");
            return;
        }
        new UserServiceImpl().addApplyGood(getACache("token"), getIntentExtra("id"), reason, address_id, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    showToast(getString(R.string.apply_successful));
                    // The SongEvent with type "1" tells other subscribers that an application went
                    // through, before this screen closes.
                    EventBus.getDefault().post(new SongEvent("1", ""));
                    finish();
                } else {
                    showToast("" + response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network failures are only logged; the form stays open with its input so it can
                // be sent again.
                Log.d("responseresponse", "1");
            }
        });


    }

    @Subscribe
    public void onMessageEvent(ApplyReasonEvent event) {
        if (event.getType().equals("address")) {

            try {
                // Reading stops at the first missing key with a JSONException. Values read before
                // it are kept, and the labels are not updated.
                JSONObject jAddressInfo = mCache.getAsJSONObject("address_song_apply");
                address_id = jAddressInfo.getString("id");
                real_name = jAddressInfo.getString("real_name");
                mobile = jAddressInfo.getString("mobile");
                address = jAddressInfo.getString("address");

                // The name label shows the name and the mobile joined by a space.
                tv_name.setText(jAddressInfo.getString("real_name") + " " + jAddressInfo.getString("mobile"));
                tv_address.setText(jAddressInfo.getString("address"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ApplyReasonActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ApplyReasonActivity");
    }
}
