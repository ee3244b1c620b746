/*
 * Shows a full-screen popup with a QR code generated for the given id. The constructor sets the
 * window flags and calls initView, which requests the "trade" code with the cached token before
 * the window is even shown, so the image fills in whenever the response arrives. On response code
 * "1111", the returned "qrcode" string is drawn as a 400 by 400 bitmap with the app icon as its
 * logo. Other codes and network errors leave the image empty. Tapping the blank area closes the
 * popup after a 180 ms delay.
 */
package com.sylarix.yuwan.popview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PopErWeiCodeWindow extends PopupWindow {
    String TAG = PopErWeiCodeWindow.class.getName();
    View view;
    RelativeLayout Lin_content;
    LinearLayout Lin_blank;
    TextView tv_ok;

    LayoutInflater inflater;
    Context context;
    Handler handler = new Handler();
    private ACache mCache;
    private String id;
    private Bitmap mBitmap = null;

    public PopErWeiCodeWindow(Context context, String id) {
        super(context);
        Log.e("pop","create  PopCityWindow");
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.id = id;
        super.update();
        mGson = new Gson();
        mCache = ACache.get(context);
        initView();
    }
    Gson mGson;

    public void initView() {
        Log.i(TAG, "initView");
        view = inflater.inflate(R.layout.pop_erwei_code_view, null);
        this.setContentView(view);
        // Declared final so that the response callback can set the bitmap on it.
        final ImageView image_content = (ImageView)view.findViewById(R.id.image_content);
        UserServiceImpl mUserService = new UserServiceImpl();
        mUserService.getQrCode("trade", id, mCache.getAsString("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onError(VolleyError error) {



            }

            @Override
            public void onSuccess(Response resp) {

                if (resp.getCode().equals("1111")) {
                    try {
                        // getData's Java type is not fixed here, so the data is serialised with
                        // Gson and reparsed as JSON to read the "qrcode" field by name. A missing
                        // field throws JSONException and leaves the image empty.
                        JSONObject j = new JSONObject(mGson.toJson(resp.getData()));
                        final String url = j.getString("qrcode");

                        mBitmap = CodeUtils.createImage(url,
                                400, 400, BitmapFactory.decodeResource(context.getResources(),
                                        R.mipmap.appicon));
                        image_content.setImageBitmap(mBitmap);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        Lin_blank = (LinearLayout)view.findViewById(R.id.Lin_blank);
        Lin_content = (RelativeLayout)view.findViewById(R.id.Lin_content);
        Lin_blank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A click listener that does nothing makes the content panel consume its own taps, so they
        // do not reach the blank area that closes the window.
        Lin_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });



    }





    /**
     * Toggles: a call while the popup is showing closes it instead of showing it twice.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (isShowing()) {
            dismiss();
        } else {
            view.setVisibility(View.VISIBLE);
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * Hides the content now; the window itself goes 180 ms later through dismiss2.
     */
    @Override
    public void dismiss() {
        view.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss2();
            }
        }, 180);
    }

    /**
     * Calls PopupWindow's dismiss directly, skipping the delayed override that posted this call.
     */
    public void dismiss2() {
        super.dismiss();
    }
}
