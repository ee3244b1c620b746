/*
 * Binds a list of message models to ListView rows, inflating the row layout only when no recycled
 * view is offered and keeping the injected widgets in a ViewHolder stored as the row's tag. Each
 * bind fills the time, the first goods image, a title picked from the notification type and the
 * message text. Tapping the row opens the seller or the buyer order screen, chosen by comparing
 * the message's seller id with the id cached under "user_id", and passes the order id and the
 * goods item id as extras.
 */
package com.sylarix.yuwan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.BuyerPayOrderActivity;
import com.sylarix.yuwan.activity.SellerPayOrderActivity;
import com.sylarix.yuwan.model.main.MyMessageModel;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.Tools;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息
 */

public class MyMessageListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    /**
     * Cache opened from the same context; only the click handler reads it, to look up the
     * "user_id" entry.
     */
    private ACache mCache;
    /**
     * Backing list read by reference on every call, so the rows reflect whatever the list holds
     * when the ListView asks.
     */
    public List<MyMessageModel> mList;

    public MyMessageListViewAdapter(Context context, List<MyMessageModel> mList) {
        this.context = context;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(context);
        mCache = ACache.get(context);
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * The position doubles as the row id, so ids follow list order rather than the items
     * themselves.
     */
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        /**
         * 内容层
         */
        @ViewInject(R.id.Lin_root)
        private LinearLayout Lin_root;

        /**
         * 标题
         */
        @ViewInject(R.id.tv_name)
        private TextView tv_name;

        /**
         * 时间
         */
        @ViewInject(R.id.tv_time)
        private TextView tv_time;

        /**
         * 商品图片
         */
        @ViewInject(R.id.img_pic)
        private NetworkImageView img_pic;

        /**
         * 信息
         */
        @ViewInject(R.id.tv_msg)
        private TextView tv_msg;


    }

    /**
     * Reassigned on every getView call, so it refers only to the row currently being bound.
     */
    public ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;

        // A recycled row keeps its old texts, image and listener, which is why every widget is set
        // again below on each call.
        if (convertView == null) {
            // Passing a null root means the layout_ attributes on the item layout's root are not
            // resolved against the list.
            convertView = mInflater.inflate(R.layout.item_my_listview_message, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyMessageModel item = mList.get(position);

        holder.tv_time.setText(item.getUpdated_at());


        //商品图片
        if (item.getImages().size() > 0) {
            // Uses the first image key, requested at 320 by 320; the null URL in the else branch
            // clears a picture left over from a reused row. getImages() must not return null.
            holder.img_pic.setImageUrl(Tools.getImageUrl(item.getImages().get(0).getKey(), "320", "320"), AppManager.getImageLoader());
        } else {
            holder.img_pic.setImageUrl(null, AppManager.getImageLoader());
        }

        //消息点击
        holder.Lin_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built at click time; the seller screen is picked when the seller id equals the
                // cached "user_id", and getSeller_id() must not be null because equals is called
                // on it.
                Intent intent = new Intent();

                //判断是否是卖家
                if (item.getSeller_id().equals(mCache.getAsString("user_id"))) {
                    intent.setClass(context, SellerPayOrderActivity.class);
                } else {
                    intent.setClass(context, BuyerPayOrderActivity.class);
                }
                intent.putExtra("order_id", item.getOrder_id());
                intent.putExtra("id", item.getGoods_item_id());

                // Needed because the context may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        //轮播盯赠
        if (item.getType().equals("Notification::FreeGoodsItemNotification")) {
            // Matches the type string exactly; any other type sets an empty title, which also
            // clears a title left from a reused row.
            holder.tv_name.setText(context.getString(R.string.list_Donation));
        }

        //公益三闲
        else if (item.getType().equals("Notification::SurplusGoodsItemNotification")) {
            holder.tv_name.setText(context.getString(R.string.list_Surplus));
        } else {
            holder.tv_name.setText("");
        }


        //信息
        holder.tv_msg.setText(item.getMessage());


        // The returned row is either newly inflated or the recycled view, now rebound to this
        // position.
        return convertView;
    }

}
