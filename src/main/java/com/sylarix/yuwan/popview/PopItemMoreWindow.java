/*
 * Shows a full-screen popup holding an options panel for an item given by id. The constructor sets
 * the window flags and calls initView, which inflates the panel, looks up its option rows and
 * wires the surrounding blank area to close the window. Closing takes two steps: the content is
 * hidden at once, and the window is removed 180 ms later.
 */
package com.sylarix.yuwan.popview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.util.ACache;

public class PopItemMoreWindow extends PopupWindow {
    String TAG = PopItemMoreWindow.class.getName();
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

    public PopItemMoreWindow(Context context, String id) {
        super(context);
        Log.e("pop", "create  PopCityWindow");
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // A non-null background lets outside touches and the Back key close the popup on older
        // platform versions.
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
        view = inflater.inflate(R.layout.pop_item_more_view, null);
        this.setContentView(view);

        RelativeLayout Rel_wechat = (RelativeLayout) view.findViewById(R.id.Rel_wechat);
        RelativeLayout Rel_quan = (RelativeLayout) view.findViewById(R.id.Rel_quan);
        RelativeLayout Rel_weibo = (RelativeLayout) view.findViewById(R.id.Rel_weibo);
        RelativeLayout Rel_upshelf = (RelativeLayout) view.findViewById(R.id.Rel_upshelf);
        RelativeLayout Rel_offshelf = (RelativeLayout) view.findViewById(R.id.Rel_offshelf);
        RelativeLayout Rel_delete = (RelativeLayout) view.findViewById(R.id.Rel_delete);
        RelativeLayout Rel_jubao = (RelativeLayout) view.findViewById(R.id.Rel_jubao);
        RelativeLayout Rel_qrcode = (RelativeLayout) view.findViewById(R.id.Rel_qrcode);

        Lin_blank = (LinearLayout) view.findViewById(R.id.Lin_blank);
        Lin_content = (RelativeLayout) view.findViewById(R.id.Lin_content);
        Lin_blank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty listener makes the panel consume its own taps, so only the blank area closes
        // the popup.
        Lin_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }


    /**
     * A call while the popup is showing closes it instead, so the same call toggles it.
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

    @Override
    public void dismiss() {
        view.setVisibility(View.GONE);
        // The handler was created with the window, so the delayed close runs on the thread that
        // built it.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss2();
            }
        }, 180);
    }

    /**
     * Bypasses the overridden dismiss so that the posted Runnable removes the window instead of
     * scheduling itself again.
     */
    public void dismiss2() {
        super.dismiss();
    }
}
