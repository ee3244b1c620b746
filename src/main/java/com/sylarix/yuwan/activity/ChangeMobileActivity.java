/*
 * Lets the user replace the account's mobile number in two server steps: request an SMS code for
 * the area code plus number, then submit that code with the returned code id. The area-code label
 * tv_code starts from the cached "mobile_code" and can be replaced by a CheckMobileEvent after the
 * area-code picker is opened. sms_code_id, written by the SMS request, must be set before the
 * change request can carry a valid id. Two NewWatcher instances share checkNum to decide when the
 * submit button looks active, and RegetCodeRunnable, posted on timehandler, runs the one-second
 * resend countdown.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.CheckMobileEvent;
import com.sylarix.yuwan.model.event.UserFgEvent;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.AIEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_mobile)
public class ChangeMobileActivity extends BaseActivity {

    @ViewInject(R.id.et_phone)
    AIEditText et_phone;
    @ViewInject(R.id.v_phone)
    View v_phone;
    @ViewInject(R.id.tv_login)
    TextView tv_login;
    @ViewInject(R.id.et_code)
    AIEditText et_code;
    @ViewInject(R.id.v_code)
    View v_code;
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_getcode)
    TextView tv_getcode;
    /**
     * Shared by both NewWatchers: each adds one when its field goes from empty to non-empty, so a
     * value of 2 means both fields have text.
     */
    int checkNum = 0;
    String sms_code_id = "";
    String sms_code_value = "";
    /**
     * Countdown state, decremented once per second by RegetCodeRunnable and reset to 59 when it
     * reaches 0.
     */
    int seconds = 60;
    Handler timehandler = new Handler();
    RegetCodeRunnable mRegetCodeRunnable = new RegetCodeRunnable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A cached code such as "86" is shown as "+86"; that label text is later sent as the
        // prefix of the phone string.
        if (!isEmpty(getACache("mobile_code"))) {
            tv_code.setText("+" + getACache("mobile_code"));
        }
        Initial();
    }


    private void Initial() {
        et_phone.addTextChangedListener(new NewWatcher());
        et_code.addTextChangedListener(new NewWatcher());
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v_phone.setBackgroundColor(getResources().getColor(R.color.line_color44));
                } else {
                    v_phone.setBackgroundColor(getResources().getColor(R.color.line_color83));
                }
            }
        });
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v_code.setBackgroundColor(getResources().getColor(R.color.line_color44));
                } else {
                    v_code.setBackgroundColor(getResources().getColor(R.color.line_color83));
                }
            }
        });

    }

    @Event(R.id.tv_code)
    private void tv_codeClick(View view) {
        Intent localIntent = new Intent(mContext, QuHaoActivity.class);
        localIntent.putExtra("type", "checkmobile");
        startActivity(localIntent);

    }

    @Subscribe
    public void onMessageEvent(CheckMobileEvent event) {
        // Only events of type "code" change the label; other types of CheckMobileEvent are
        // ignored.
        if (event.getType().equals("code")) {
            tv_code.setText(event.getMsg());
        }
    }

    @Event(R.id.tv_login)
    private void tv_loginClick(View view) {
        final String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (isEmpty(phone)) {
            showToast(getString(R.string.phone_is_null));
        } else if (isEmpty(code)) {
            showToast(getString(R.string.phone_code_is_null));
        } else {
            hud.show();
            // The number sent is the area-code label, a comma and the typed number, for example
            // "+86,13800000000". A reply code of "1111" counts as success; any other code shows
            // the server message.
            new UserServiceImpl().changeMobile(tv_code.getText() + "," + phone, sms_code_id, code, getACache("token"), new DefaultResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                    Log.d("responseresponse", "" + "001");
                    hud.dismiss();
                    if (response.getCode().equals("1111")) {
                        // The new number is cached, and a UserFgEvent "update" is posted so
                        // screens listening for it can refresh before this one closes.
                        putACache("mobile", phone);
                        EventBus.getDefault().post(new UserFgEvent("update", ""));
                        finish();
                    } else {
                        showToast("" + response.getMsg());
                        Log.d("responseresponse", "" + "1");
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.d("responseresponse", "" + "1");
                    hud.dismiss();
                }
            });


        }
    }

    @Event(R.id.tv_getcode)
    private void tv_getcodeClick(View view) {
        // Built before the empty check, so it uses the same "label,number" format as the change
        // request.
        String phone = tv_code.getText().toString() + "," + et_phone.getText().toString().trim();
        if (isEmpty(et_phone.getText().toString().trim())) {
            showToast(getString(R.string.phone_is_null));
        } else {
            // The button stays disabled from now until the countdown ends or the request fails,
            // which blocks repeat sends.
            tv_getcode.setClickable(false);
            new UserServiceImpl().sendSmsCode(phone, new DefaultResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {

                    if (response.getCode().equals("1111")) {
                        try {
                            JSONObject json = new JSONObject(response.getData().toString());
                            // The id is stored for tv_loginClick. A JSONException leaves the
                            // previous values in place, but the countdown still starts.
                            sms_code_id = json.getString("sms_validation_code_id");
                            sms_code_value = json.getString("sms_validation_code_value");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The first tick runs one second later and shows 59 on a fresh screen.
                        timehandler.postDelayed(mRegetCodeRunnable, 1000);
                    } else {
                        showToast("" + response.getMsg());
                        Log.d("responseresponse", "" + "1");
                        tv_getcode.setClickable(true);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.d("responseresponse", "" + "1");
                    tv_getcode.setClickable(true);
                }
            });
        }
    }

    @Event(R.id.img_close)
    private void img_closeClick(View view) {
        finish();
    }


    /**
     * Each run uses one second. While seconds is above 0 it shows the number with the grey style
     * and posts itself again. At 0 it restores the "get code" text and blue style and stops
     * posting, which leaves the button clickable.
     */
    class RegetCodeRunnable implements Runnable {
        @Override
        public void run() {
            seconds = seconds - 1;
            if (seconds == 0) {
                seconds = 59;
                tv_getcode.setClickable(true);
                tv_getcode.setText(getString(R.string.get_code));
                tv_getcode.setBackgroundResource(R.drawable.btn_inner_skyblue);
                tv_getcode.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                tv_getcode.setText(seconds + "");
                tv_getcode.setBackgroundResource(R.drawable.btn_inner_skybluegrey);
                tv_getcode.setTextColor(Color.parseColor("#65dadb"));
                timehandler.postDelayed(this, 1000);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so the countdown cannot touch views after the activity is
        // destroyed; removeCallbacksAndMessages(null) also clears anything else queued on this
        // handler.
        timehandler.removeCallbacks(mRegetCodeRunnable);
        timehandler.removeCallbacksAndMessages(null);
    }


    @Event(R.id.rel_back)
    private void Rel_backClick(View view) {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChangeMobileActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangeMobileActivity");
    }

    /**
     * Tracks one field. check_ is true while this field has not yet been counted in checkNum.
     */
    public class NewWatcher implements TextWatcher {
        private boolean check = false;
        private boolean check_ = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Example: typing in the phone field moves checkNum from 0 to 1. Typing in the code
            // field moves it to 2, and the button turns blue. Clearing the code field runs the
            // else branch, moves checkNum to 1 and greys the button. check_ is set back to true so
            // the next text counts again.
            if (s.length() > 0) {
                check = true;
            } else if (s.length() == 0) {
                check_ = true;
                check = false;
            }
            if (check) {
                if (check_) {
                    checkNum++;
                    check_ = false;
                    if (checkNum == 2) {
                        tv_login.setBackgroundResource(R.drawable.btn_inner_skyblue);
                    }
                }
            } else {
                checkNum--;
                if (checkNum < 3) {
                    tv_login.setBackgroundResource(R.drawable.btn_inner_skybluebb);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
