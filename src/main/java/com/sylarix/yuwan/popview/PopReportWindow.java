/*
 * Shows a full-screen popup for reporting an item, with six reason rows, a cancel row and a blank
 * area that closes it. report_type picks both the title and the request. "goods" calls reportGoods
 * with the stored id, "comments" sends the id as comment_id, and "apply_logs" sends it as
 * apply_log_id, each with the tapped row's reason code from "1" to "6". Any other type makes the
 * reason rows do nothing. A received response, success or not, shows a toast and closes the
 * window; a network error leaves the window open with no message.
 */
package com.sylarix.yuwan.popview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.ToastUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

public class PopReportWindow extends PopupWindow {
    String TAG = PopReportWindow.class.getName();
    View view;
    LinearLayout Lin_content;
    LinearLayout Lin_blank;
    TextView tv_ok;

    LayoutInflater inflater;
    Context context;
    Handler handler = new Handler();
    private ACache mCache;
    private String id;
    private String report_type;


    /**
     * report_type must not be null, since initView calls equals on it right away.
     */
    public PopReportWindow(Context context,String id,String report_type) {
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
        this.report_type = report_type;
        super.update();
        mGson = new Gson();
        mCache = ACache.get(context);
        initView();
    }
    Gson mGson;

    public void initView() {
        Log.i(TAG, "initView");
        view = inflater.inflate(R.layout.pop_report_view, null);
        this.setContentView(view);

        TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
        // Only "goods" gets the goods title; "comments", "apply_logs" and any other value get the
        // comment title.
        if (report_type.equals("goods"))
            tv_title.setText(context.getString(R.string.Report_good));
        else
            tv_title.setText(context.getString(R.string.Report_comment));


        TextView tv_t01 = (TextView)view.findViewById(R.id.tv_t01);
        TextView tv_t02 = (TextView)view.findViewById(R.id.tv_t02);
        TextView tv_t03 = (TextView)view.findViewById(R.id.tv_t03);
        TextView tv_t04 = (TextView)view.findViewById(R.id.tv_t04);
        TextView tv_t05 = (TextView)view.findViewById(R.id.tv_t05);
        TextView tv_t06 = (TextView)view.findViewById(R.id.tv_t06);
        TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);

        // Each reason row maps to a fixed code, from tv_t01 as "1" through tv_t06 as "6". For
        // example, with report_type "apply_logs", tapping tv_t03 calls reportComments("", id,
        // "3"), which leaves comment_id empty.
        tv_t01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (report_type.equals("goods")) {
                    reportGoods("1");
                } else if (report_type.equals("comments")) {
                    reportComments(id,"","1");
                } else if (report_type.equals("apply_logs")) {
                    reportComments("", id, "1");
                }
            }
        });
        tv_t02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (report_type.equals("goods")) {
                    reportGoods("2");
                } else if (report_type.equals("comments")) {
                    reportComments(id,"","2");
                } else if (report_type.equals("apply_logs")) {
                    reportComments("", id, "2");
                }
            }
        });
        tv_t03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (report_type.equals("goods")) {
                    reportGoods("3");
                } else if (report_type.equals("comments")) {
                    reportComments(id,"","3");
                } else if (report_type.equals("apply_logs")) {
                    reportComments("", id, "3");
                }
            }
        });
        tv_t04.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (report_type.equals("goods")) {
                    reportGoods("4");
                } else if (report_type.equals("comments")) {
                    reportComments(id,"","4");
                } else if (report_type.equals("apply_logs")) {
                    reportComments("", id, "4");
                }
            }
        });
        tv_t05.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (report_type.equals("goods")) {
                    reportGoods("5");
                } else if (report_type.equals("comments")) {
                    reportComments(id,"","5");
                } else if (report_type.equals("apply_logs")) {
                    reportComments("", id, "5");
                }
            }
        });
        tv_t06.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (report_type.equals("goods")) {
                    reportGoods("6");
                } else if (report_type.equals("comments")) {
                    reportComments(id,"","6");
                } else if (report_type.equals("apply_logs")) {
                    reportComments("", id, "6");
                }
            }
        });
        // Cancel closes the popup without sending anything.
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });



        Lin_blank = (LinearLayout)view.findViewById(R.id.Lin_blank);
        Lin_content = (LinearLayout)view.findViewById(R.id.Lin_content);
        Lin_blank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty listener consumes taps on the panel, so they do not reach the blank area that
        // closes the window.
        Lin_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });




    }

    /**
     * Sends the report for the goods id with the token read from the cache at the moment of the
     * tap. Code "1111" shows the fixed completion text and any other code shows the server's
     * message; both then close the popup.
     */
    private void reportGoods (String type) {
        UserServiceImpl mUserService = new UserServiceImpl();
        mUserService.reportGoods(id, type, mCache.getAsString("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onError(VolleyError error) {


            }

            @Override
            public void onSuccess(Response resp) {

                if (resp.getCode().equals("1111")) {
                    ToastUtil.show(context,context.getString(R.string.Report_complete));
                    dismiss();
                } else {
                    ToastUtil.show(context,resp.getMsg());
                    dismiss();
                }
            }
        });
    }

    /**
     * Exactly one of comment_id and apply_log_id carries the id, and the other is empty, as the
     * row handlers choose. The response is handled the same way as in reportGoods.
     */
    private void reportComments (String comment_id,String apply_log_id,String type) {
        UserServiceImpl mUserService = new UserServiceImpl();
        mUserService.reportComments(comment_id,apply_log_id, type, mCache.getAsString("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onError(VolleyError error) {


            }

            @Override
            public void onSuccess(Response resp) {

                if (resp.getCode().equals("1111")) {
                    ToastUtil.show(context,context.getString(R.string.Report_complete));
                    dismiss();
                } else {
                    ToastUtil.show(context,resp.getMsg());
                    dismiss();
                }
            }
        });
    }







    /**
     * Toggles: when the popup is already showing, a call closes it instead.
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
     * Hides the content now and removes the window 180 ms later on the handler, so after a report
     * the toast appears while the window is still closing.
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
     * Goes straight to PopupWindow's dismiss, so the delayed Runnable does not reschedule itself.
     */
    public void dismiss2() {
        super.dismiss();
    }
}
