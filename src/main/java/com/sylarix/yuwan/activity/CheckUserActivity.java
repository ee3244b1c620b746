/*
 * Lets a user verify their cached mobile number with an SMS code before opening
 * ChangeMobileActivity. The cached number is shown masked and cannot be edited. Tapping get-code
 * calls sendSmsCode, stores the returned code id and starts a one-second countdown on the handler.
 * Tapping login calls checkSmsCode with that id, the typed code and the cached token. The
 * dialing-prefix label comes from cache or from a CheckUserEvent, and onDestroy clears any pending
 * countdown tick.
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
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.CheckUserEvent;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.AIEditText;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_check_user)
public class CheckUserActivity extends BaseActivity {

    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.v_phone)
    View v_phone;
    @ViewInject(R.id.et_code)
    AIEditText et_code;
    @ViewInject(R.id.v_code)
    View v_code;
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_getcode)
    TextView tv_getcode;
    @ViewInject(R.id.tv_login)
    TextView tv_login;

    /**
     * Set only by a successful sendSmsCode response; until then a login request sends the initial
     * value.
     */
    String sms_code_id = "";//验证码标识
    String sms_code_value = "";//验证码数值

    /**
     * Each tick decrements before checking, so starting at 60 the first countdown shows 59 down to
     * 1. After the reset to 59, later countdowns show 58 down to 1.
     */
    int seconds = 60;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there
     * and may touch views directly.
     */
    Handler timehandler = new Handler();
    RegetCodeRunnable mRegetCodeRunnable = new RegetCodeRunnable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the cached dialing code with a leading plus sign; with no cached code the layout's
        // own text remains.
        if (!isEmpty(getACache("mobile_code"))) {
            tv_code.setText("+" + getACache("mobile_code"));
        }
        Initial();
    }

    private void Initial() {
        // Masks the cached number. A 15-character value shows characters 4 to 6 and 11 to 14
        // around four stars; any other length shows four stars and then the last four characters,
        // which needs at least four characters for substring to succeed.
        if (getACache("mobile").length() == 15) {
            et_phone.setText(getACache("mobile").substring(4, 7) + "****" + getACache("mobile").substring(11, 15));
        } else {
            et_phone.setText("****" + getACache("mobile").substring(getACache("mobile").length() - 4, getACache("mobile").length()));
        }
        // Kept disabled because both requests use the cached number, never the masked text shown
        // here.
        et_phone.setEnabled(false);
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
        // Swaps the login button drawable depending on whether the trimmed code is non-empty. This
        // is visual only, since the click handler repeats the empty check.
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (et_code.getText().toString().trim().length() != 0) {
                    tv_login.setBackgroundResource(R.drawable.btn_inner_skyblue);
                } else {
                    tv_login.setBackgroundResource(R.drawable.btn_inner_skybluebb);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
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
        // No result is requested here; tv_code changes only through onMessageEvent.
        Intent intent = new Intent(mContext, QuHaoActivity.class);
        intent.putExtra("type", "checkuser");
        startActivity(intent);
    }

    @Subscribe
    public void onMessageEvent(CheckUserEvent event) {
        // Only events typed "code" update the prefix label; events of any other type are ignored.
        if (event.getType().equals("code")) {
            tv_code.setText(event.getMsg());
        }
    }

    @Event(R.id.tv_login)
    private void tv_loginClick(View view) {
        // Uses the full cached number, not the masked text in et_phone.
        final String phone = getACache("mobile");
        final String code = et_code.getText().toString().trim();
        if (isEmpty(phone)) {
            showToast(getString(R.string.phone_is_null));
        } else if (isEmpty(code)) {
            showToast(getString(R.string.phone_code_is_null));
        } else {
            // hud stays visible until one of the two callbacks dismisses it.
            hud.show();
            logPrint("checkSmsCode", "phone:" + phone + "sms_code_id:" + sms_code_id);
            // sms_code_id holds whatever the last successful get-code stored, so the code must be
            // requested on this screen first for the id to be filled.
            new UserServiceImpl().checkSmsCode(phone, sms_code_id, code, getACache("token"), new DefaultResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                    hud.dismiss();
                    // Only "1111" moves on. This screen finishes before ChangeMobileActivity
                    // starts, so going back from there skips it. Any other code shows the server
                    // message.
                    if (response.getCode().equals("1111")) {
                        finish();
                        Intent intent = new Intent();
                        intent.setClass(mContext, ChangeMobileActivity.class);
                        startActivity(intent);
                    } else {
                        showToast("" + response.getMsg());
                        Log.d("responseresponse", "1");
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Errors only hide the progress indicator; no message is shown, and the user
                    // can tap again.
                    hud.dismiss();
                }
            });
        }
    }

    @Event(R.id.tv_getcode)
    private void tv_getcodeClick(View view) {
        final String phone = getACache("mobile");
        if (isEmpty(phone)) {
            showToast(getString(R.string.phone_is_null));
        } else {
            // The button stays unclickable during the request so repeated taps send no duplicate
            // request. It is re-enabled on error, on a non-"1111" response, or when the countdown
            // reaches zero.
            tv_getcode.setClickable(false);
            new UserServiceImpl().sendSmsCode(phone, new DefaultResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                    if (response.getCode().equals("1111")) {
                        try {
                            // On a JSONException, sms_code_id keeps its previous value, but the
                            // countdown below still starts.
                            JSONObject json = new JSONObject(response.getData().toString());
                            sms_code_id = json.getString("sms_validation_code_id");//验证码标识
                            logPrint("checkSmsCodesms_code_id:", sms_code_id + "sms_code_value:" + sms_code_value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The first tick comes after one second, and the runnable reposts itself
                        // each second after that.
                        timehandler.postDelayed(mRegetCodeRunnable, 1000);
                    } else {
                        showToast("" + response.getMsg());
                        tv_getcode.setClickable(true);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    tv_getcode.setClickable(true);
                }
            });
        }
    }

    @Event(R.id.rl_back)
    private void Rel_backClick(View view) {
        finish();
    }


    /**
     * On each run, seconds is decremented. At zero the counter resets and the button is restored;
     * otherwise the remaining count is shown in grey styling and the runnable is scheduled again.
     */
    class RegetCodeRunnable implements Runnable {

        @Override
        public void run() {
            seconds = seconds - 1;
            if (seconds == 0) {
                seconds = 59;
                tv_getcode.setClickable(true);
                tv_getcode.setText(getString(R.string.send_phone_code));
                tv_getcode.setBackgroundResource(R.drawable.btn_inner_skyblue);
                tv_getcode.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                tv_getcode.setText("" + seconds);
                tv_getcode.setBackgroundResource(R.drawable.btn_inner_skybluegrey);
                tv_getcode.setTextColor(Color.parseColor("#65dadb"));
                timehandler.postDelayed(this, 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks keeps the runnable from touching views of a destroyed activity;
        // the second call clears every callback and message left on this handler.
        timehandler.removeCallbacks(mRegetCodeRunnable);
        timehandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers the foreground
        // period; both calls must use the same page name.
        MobclickAgent.onPageStart("CheckUserActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CheckUserActivity");
    }

}
