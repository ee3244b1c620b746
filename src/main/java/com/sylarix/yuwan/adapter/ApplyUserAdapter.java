/*
 * Lists the users who applied for an item and, for the publisher, offers a button to give the item
 * to one of them. getView fills each reused row from its ApplyInfo: avatar, nickname, relative
 * time, and a reason block that is hidden when the reason is empty. The two string flags from the
 * constructor decide whether the give button shows. Tapping the avatar opens UserHomeActivity.
 * Tapping the button calls createApplyOrder and, on success, posts ApplyListEvent and SongEvent
 * through EventBus so that other screens can refresh.
 */
package com.sylarix.yuwan.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.UserHomeActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.ApplyListEvent;
import com.sylarix.yuwan.model.event.SongEvent;
import com.sylarix.yuwan.model.main.ApplyInfo;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.ToastUtil;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.ImageViewCircle;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApplyUserAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    public List<ApplyInfo> mList;
    /**
     * This field is public and is overwritten on each getView call, so it holds only the holder of
     * the row bound most recently.
     */
    public ViewHolder holder;
    private ACache mCache;
    /**
     * Both flags are compared as strings: the give button shows only when this one is exactly
     * "true" and haveSendOut is exactly "false".
     */
    private String isPubUser = "false";//是否是发布者本人
    private String haveSendOut = "false";//是否有赠送出。
    
    public ApplyUserAdapter(Context context, List<ApplyInfo> list, String isPubUser, String haveSendOut) {
        this.context = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
        mCache = ACache.get(context);
        this.isPubUser = isPubUser;
        this.haveSendOut = haveSendOut;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            // A new row stores its injected holder in the view tag, so the views are looked up
            // only when a row is first inflated.
            convertView = mInflater.inflate(R.layout.item_apply_list, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ApplyInfo ai = mList.get(position);
        // The avatar URL comes from Tools.getImageUrl, which is asked for a 100 by 100 image from
        // the user's avatar key.
        ImageLoader.getInstance().displayImage(Tools.getImageUrl(ai.getUser().getAvatar_key(), "100", "100"), holder.img_logo);//申请人头像
        holder.tv_username.setText(ai.getUser().getNickname());//申请人昵称
        holder.tv_time.setText(Tools.getStringToLongAgo(context, ai.getTime()));
        holder.tv_comment.setText(ai.getReason());//申请的原因
        if (Tools.isEmpty(ai.getReason())) {//申请的原因，如果为空则隐藏
            ViewUtil.hide(holder.Rel_content);
        } else {
            ViewUtil.show(holder.Rel_content);
        }
        if (haveSendOut.equals("false")) {
            if (isPubUser.equals("true")) {//如果是发布者本人，且没有赠送出
                ViewUtil.show(holder.tv_get);
                // An empty done_at shows the send label, and a filled one shows havesend.
                if (Tools.isEmpty(ai.getDone_at())) {//显示按钮状态

                    holder.tv_get.setText(R.string.send);
                } else {

                    holder.tv_get.setText(R.string.havesend);

                }
            } else {//不是发布者本人，隐藏赠送按钮
                ViewUtil.hide(holder.tv_get);
            }
        } else {
            ViewUtil.hide(holder.tv_get);
        }
        // Listeners are set again on every bind, so a recycled row acts on its current ApplyInfo
        // and not on the one it first showed.
        holder.img_logo.setOnClickListener(new View.OnClickListener() {//点击图像跳入个人主页
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The "" prefix makes the extra a String, whatever type getId returns.
                intent.putExtra("id", "" + ai.getUser().getId());
                intent.setClass(context, UserHomeActivity.class);
                context.startActivity(intent);
            }
        });
        holder.tv_get.setOnClickListener(new View.OnClickListener() {//赠送
            @Override
            public void onClick(View view) {
                // The request uses the apply record's id and the cached login token.
                new UserServiceImpl().createApplyOrder(ai.getId(), mCache.getAsString("token"), new DefaultResponseListener<Response>() {
                    @Override
                    public void onError(VolleyError error) {
                        Log.d("responseresponse", "1");
                    }

                    @Override
                    public void onSuccess(Response response) {
                        if (response.getCode().equals("1111")) {//送出后，通知列表更新
                            try {
                                Gson mGson = new Gson();
                                Log.d("createApplyOrder", mGson.toJson(response.getData()));
                                // The response data is turned back into JSON so the created
                                // order's id can be read from order.id.
                                JSONObject jsonobject = new JSONObject(mGson.toJson(response.getData()));
                                // ApplyListEvent carries that order id, and it is not posted if
                                // the parsing throws.
                                EventBus.getDefault().post(new ApplyListEvent("giveout", jsonobject.getJSONObject("order").getString("id")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This event and the toast come after the try block, so they are sent
                            // on every "1111" response even when the parsing failed.
                            EventBus.getDefault().post(new SongEvent("giveout", ""));//通知已送出
                            ToastUtil.show(context, "送出成功");
                        } else {
                            // Other codes show the server message; network errors are only logged.
                            ToastUtil.show(context, response.getMsg());
                        }
                    }
                });
            }
        });

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.Lin_root)
        private LinearLayout Lin_root;
        @ViewInject(R.id.img_logo)
        private ImageViewCircle img_logo;
        @ViewInject(R.id.tv_username)
        private TextView tv_username;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_comment)
        private TextView tv_comment;
        @ViewInject(R.id.Rel_content)
        private RelativeLayout Rel_content;
        @ViewInject(R.id.tv_get)
        private TextView tv_get;
    }

}
