/*
 * Fills ListView rows with orders seen from the buyer side, showing the seller's avatar and
 * nickname next to the order's time, picture, state, description, total and number. Rows are
 * recycled: a new layout is inflated only when convertView is null, and the xUtils-injected
 * widgets are kept in a ViewHolder stored as the row's tag. Each bind sets three click targets.
 * The picture opens an item detail screen chosen by goods type, the avatar opens the seller's home
 * screen, and the row opens BuyerPayOrderActivity with the order id and the goods item id.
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
import com.sylarix.yuwan.activity.ItemInfoActivity;
import com.sylarix.yuwan.activity.SongItemInfoActivity;
import com.sylarix.yuwan.activity.UserHomeActivity;
import com.sylarix.yuwan.model.main.OrderListModel;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.view.ImageVolleyCircle;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单
 */

public class MyOrderListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private ACache mCache;
    /**
     * Backing list read by reference on every call; getCount and getView always reflect its
     * current contents.
     */
    public List<OrderListModel> mList;

    public MyOrderListViewAdapter(Context context, List<OrderListModel> mList) {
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
     * The position is used as the id, so ids change whenever the list order changes.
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
         * 用户头像
         */
        @ViewInject(R.id.user_head)
        private ImageVolleyCircle user_head;

        /**
         * 用户昵称
         */
        @ViewInject(R.id.user_name)
        private TextView user_name;

        /**
         * 订单状态
         */
        @ViewInject(R.id.tv_status)
        private TextView tv_status;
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
         * 描述
         */
        @ViewInject(R.id.tv_msg)
        private TextView tv_msg;

        /**
         * 总金额
         */
        @ViewInject(R.id.tv_total_amount)
        private TextView tv_total_amount;

        /**
         * 编号
         */
        @ViewInject(R.id.tv_order_number)
        private TextView tv_order_number;


    }

    /**
     * Overwritten on every getView call and only meaningful for the row being bound.
     */
    public ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;

        // A reused row still holds the previous order's values and listeners, so every widget and
        // listener below is set again on each bind.
        if (convertView == null) {
            // With a null root, the layout_ attributes on the item layout's root are not applied
            // against the list.
            convertView = mInflater.inflate(R.layout.item_my_listview_order, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderListModel item = mList.get(position);

        //时间
        holder.tv_time.setText(item.getDisplay_created_at());

        //商品图片
        holder.img_pic.setImageUrl(Tools.getImageUrl(item.getImage_key(), "320", "320"), AppManager.getImageLoader());
        // The image URL above comes from the order's image key at 320 by 320, and a new listener
        // replaces the old one so that each click uses this row's item.
        holder.img_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Exact string match on the goods type: "SurplusGoodsItem" leads to
                // ItemInfoActivity and "FreeGoodsItem" to SongItemInfoActivity, both receiving the
                // goods item id under "id".
                Intent intent = new Intent();

                //三闲
                if (item.getGoods_item_type().equals("SurplusGoodsItem")) {
                    intent.setClass(context, ItemInfoActivity.class);
                    //轮播
                } else if (item.getGoods_item_type().equals("FreeGoodsItem")) {
                    intent.setClass(context, SongItemInfoActivity.class);
                }

                intent.putExtra("id", item.getGoods_item_id());
                context.startActivity(intent);
            }
        });

        //头像
        holder.user_head.setImageUrl(Tools.getImageUrl(item.getSeller().getAvatar_key(), "320", "320"), AppManager.getImageLoader());
        // The avatar, nickname and this click all read getSeller(), so every order must carry a
        // seller; the seller's id goes under "id" to UserHomeActivity.
        holder.user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserHomeActivity.class);
                intent.putExtra("id", item.getSeller().getId());
                context.startActivity(intent);
            }
        });

        //用户昵称
        holder.user_name.setText(item.getSeller().getNickname());


        //订单点击
        holder.Lin_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "order_id" carries the order's own id while "id" carries the goods item id, the
                // same two keys the message list sends to this screen.
                Intent intent = new Intent();
                intent.setClass(context, BuyerPayOrderActivity.class);
                intent.putExtra("order_id", item.getId());
                intent.putExtra("id", item.getGoods_item_id());
                context.startActivity(intent);
            }
        });

        //订单状态
        holder.tv_status.setText(item.getDisplay_state());

        //描述
        holder.tv_msg.setText(item.getDescription());

        //总金额
        holder.tv_total_amount.setText(item.getTotal_amount());

        //编号
        holder.tv_order_number.setText(item.getNumber());

        // Returns the bound row, either fresh or recycled, after every field has been overwritten
        // for this position.
        return convertView;
    }

}
