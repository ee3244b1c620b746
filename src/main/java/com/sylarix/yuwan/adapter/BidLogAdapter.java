/*
 * Draws one item_bid_log row per BidLogModel, in the order the list already has. A ViewHolder is
 * injected once when a row is inflated and kept in the view's tag, so recycled rows skip the view
 * lookups.
 */
package com.sylarix.yuwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.model.main.BidLogModel;
import com.sylarix.yuwan.util.Tools;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Lists the bids of an auction, the leading one first: rank, bidder, price and how long ago.
 */
public class BidLogAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<BidLogModel> mList;

    public BidLogAdapter(Context context, List<BidLogModel> list) {
        this.context = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_bid_log, null);
            holder = new ViewHolder();
            // xUtils fills the holder's @ViewInject fields from the new row; later binds read the
            // holder back from the tag.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BidLogModel bid = mList.get(position);
        holder.tv_rank.setText(bid.getB_id());
        holder.tv_username.setText(bid.getUser().getNickname());
        // The price text is the symbol followed by the formatted value, e.g. "$" and "12.50" give
        // "$12.50".
        holder.tv_price.setText(bid.getDisplay_price().getSymbol() + bid.getDisplay_price().getFormatted_value());
        // created_at is turned into a relative age by Tools.getStringToLongAgo.
        holder.tv_time.setText(Tools.getStringToLongAgo(context, bid.getCreated_at()));
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_rank)
        private TextView tv_rank;
        @ViewInject(R.id.tv_username)
        private TextView tv_username;
        @ViewInject(R.id.tv_price)
        private TextView tv_price;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
    }
}
