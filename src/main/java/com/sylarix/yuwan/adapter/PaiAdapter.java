/*
 * Feeds a two-column auction list in which each row is one ListFindNode holding an optional left
 * and right GoodsItemInfo. getView inflates item_main_pai for each new row, binds its views into a
 * ViewHolder through xUtils injection and keeps that holder in the view's tag for recycled rows.
 * Each present cell gets square half-width image areas, a cover picture and avatar loaded through
 * ImageLoader, the owner's nickname, and either the time left until bidding expires or an ended
 * label. Avatar clicks open the owner's home screen; cell clicks open a seller or buyer detail
 * screen, chosen by comparing the owner with the user_id kept in ACache.
 */
package com.sylarix.yuwan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.PaiItemInfoActivity;
import com.sylarix.yuwan.activity.SellerPaiItemInfoActivity;
import com.sylarix.yuwan.activity.UserHomeActivity;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.ListFindNode;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.view.ImageViewCircle;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One adapter row stands for one list entry, which pairs two goods, so getCount is mList.size()
 * and not the number of goods.
 */
public class PaiAdapter extends BaseAdapter{

    private Context context;
    /**
     * The list is kept by reference and never copied, so edits the caller makes to it show up on
     * the next getCount and getView.
     */
    public List<ListFindNode> mList;
    private LayoutInflater mInflater;
    /**
     * Overwritten on every getView call, so outside that method it only points at the row bound
     * most recently.
     */
    public ViewHolder holder;
    /**
     * Read inside the click handlers rather than at bind time, so the cached user_id is checked
     * when the tap happens.
     */
    private ACache mCache;

    public PaiAdapter(Context context, List<ListFindNode> list) {
        super();
        this.context = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.mCache = ACache.get(context);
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
        // The row position doubles as the id; nothing from the row data is used.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;

        // A null convertView means no row is available to recycle, so a new one is inflated and
        // its views are injected once. A recycled row gets its holder back from the tag instead.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_main_pai, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position past the end of mList returns the inflated or recycled view without binding
        // anything.
        if (position <= mList.size()-1) {
            final ListFindNode listNode = mList.get(position);
            final GoodsItemInfo left = listNode.getLeftNode();
            final GoodsItemInfo right = listNode.getRightNode();
            // For a null left node nothing on the left side is touched, so the cell keeps whatever
            // it was inflated or last bound with.
            if (left != null) {
                ViewGroup.LayoutParams para;
                // Picture and background are forced to a half_Width square; for example, a
                // half_Width of 540 makes both 540 by 540.
                para = holder.img_pai_pic1.getLayoutParams();
                para.height = AppConfig.half_Width;
                para.width = AppConfig.half_Width;
                holder.img_pai_pic1.setLayoutParams(para);
                para = holder.img_bg1.getLayoutParams();
                para.height = AppConfig.half_Width;
                para.width = AppConfig.half_Width;
                holder.img_bg1.setLayoutParams(para);
                // The loading overlay gets newly built RelativeLayout params of the same size,
                // which carry none of the layout rules from its XML params.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConfig.half_Width, AppConfig.half_Width);
                holder.Rel_loading1.setLayoutParams(params);
                // Only the first image is shown. An item with no images clears the picture instead.
                if (left.getImages().size() != 0) {
                    ImageLoader.getInstance().displayImage(Tools.getImageUrl(left.getImages().get(0).getKey(),
                            "320", "240"), holder.img_pai_pic1);
                } else {
                    ImageLoader.getInstance().displayImage(null, holder.img_pai_pic1);
                }
                // The avatar is requested at 150 by 150 and the cover at 320 by 240, with the
                // sizes passed to Tools.getImageUrl as strings.
                ImageLoader.getInstance().displayImage(Tools.getImageUrl(left.getUser().getAvatar_key(),
                        "150", "150"), holder.img_logo1);
                holder.tv_name1.setText(left.getUser().getNickname());
                // Formatting the current time to whole seconds and parsing it back yields a Date
                // with the milliseconds dropped. Dividing by 1000 then gives seconds, and the
                // value from Tools.getStringToDate is subtracted from that.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String nowdate = df.format(new Date());
                try {
                    Date d1 = df.parse(nowdate);
                    long diff = (d1.getTime() / 1000) - Tools.getStringToDate(left.getBid_expired_at());
                    // A negative diff means expiry is still ahead. For example, now at 1000 and
                    // expiry at 1600 give -600, so the remaining time is shown; zero or more shows
                    // bid_time_end.
                    if (diff < 0) {
                        holder.tv_time_pai1.setText(Tools.getDayHourToNow(Tools.getStringToDate(left.getBid_expired_at()) + "", context));
                    } else {
                        holder.tv_time_pai1.setText(context.getString(R.string.bid_time_end));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Listeners are set again on every bind, so a recycled row's handlers capture the
                // current final left instead of the item the row showed before.
                holder.img_logo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("id", left.getUser().getId());
                        intent.setClass(context, UserHomeActivity.class);
                        context.startActivity(intent);
                    }
                });

                holder.ln_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Without a cached user_id the buyer detail screen opens. With one, the
                        // seller screen opens only when the owner's id equals the cached value.
                        if (!Tools.isEmpty(mCache.getAsString("user_id"))) {
                            if (left.getUser().getId().equals(mCache.getAsString("user_id"))) {
                                intent.setClass(context, SellerPaiItemInfoActivity.class);
                            }
                            else {
                                intent.setClass(context, PaiItemInfoActivity.class);
                            }
                        }
                        else {
                            intent.setClass(context, PaiItemInfoActivity.class);
                        }
                        intent.putExtra("id", left.getId());
                        intent.putExtra("user_id", left.getUser().getId());
                        intent.putExtra("lat", left.getLat());
                        intent.putExtra("lon", left.getLon());
                        // NEW_TASK lets startActivity work even when the context passed to the
                        // adapter is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
            if (right != null) {
                ViewGroup.LayoutParams para;
                para = holder.img_pai_pic2.getLayoutParams();
                para.height = AppConfig.half_Width;
                para.width = AppConfig.half_Width;
                holder.img_pai_pic2.setLayoutParams(para);
                para = holder.img_bg2.getLayoutParams();
                para.height = AppConfig.half_Width;
                para.width = AppConfig.half_Width;
                holder.img_bg2.setLayoutParams(para);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConfig.half_Width, AppConfig.half_Width);
                holder.Rel_loading2.setLayoutParams(params);
                // Made visible again because a recycled row may have had its right cell hidden by
                // an earlier bind that had no right node.
                holder.ln_right.setVisibility(View.VISIBLE);
                if (right.getImages().size() != 0) {
                    ImageLoader.getInstance().displayImage(Tools.getImageUrl(right.getImages().get(0).getKey(),
                            "320", "240"), holder.img_pai_pic2);
                } else {
                    ImageLoader.getInstance().displayImage(null, holder.img_pai_pic2);
                }

                ImageLoader.getInstance().displayImage(Tools.getImageUrl(right.getUser().getAvatar_key(),
                        "150", "150"), holder.img_logo2);
                holder.tv_name2.setText(right.getUser().getNickname());
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String nowdate = df.format(new Date());
                try {
                    Date d1 = df.parse(nowdate);
                    long diff = (d1.getTime() / 1000) - Tools.getStringToDate(right.getBid_expired_at());
                    if (diff < 0) {
                        holder.tv_time_pai2.setText(Tools.getDayHourToNow(Tools.getStringToDate(right.getBid_expired_at()) + "", context));
                    } else {
                        holder.tv_time_pai2.setText(context.getString(R.string.bid_time_end));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                holder.img_logo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Appending an empty string makes this id extra a String.
                        intent.putExtra("id", right.getUser().getId() + "");
                        intent.setClass(context, UserHomeActivity.class);
                        context.startActivity(intent);
                    }
                });

                holder.ln_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        if (!Tools.isEmpty(mCache.getAsString("user_id"))) {
                            if (right.getUser().getId().equals(mCache.getAsString("user_id"))) {
                                intent.setClass(context, SellerPaiItemInfoActivity.class);
                            }
                            else {
                                intent.setClass(context, PaiItemInfoActivity.class);
                            }
                        }
                        else {
                            intent.setClass(context, PaiItemInfoActivity.class);
                        }
                        intent.putExtra("id", right.getId());
                        intent.putExtra("user_id", right.getUser().getId());
                        intent.putExtra("lat", right.getLat());
                        intent.putExtra("lon", right.getLon());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
            else {
                // INVISIBLE rather than GONE keeps the right cell's space, so the left cell stays
                // in its half of the row.
                holder.ln_right.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    class ViewHolder {

        @ViewInject(R.id.img_pai_pic1)
        private ImageView img_pai_pic1;
        @ViewInject(R.id.Rel_loading1)
        private RelativeLayout Rel_loading1;
        @ViewInject(R.id.img_logo1)
        private ImageViewCircle img_logo1;
        @ViewInject(R.id.tv_name1)
        private TextView tv_name1;
        @ViewInject(R.id.tv_time_pai1)
        private TextView tv_time_pai1;
        @ViewInject(R.id.img_bg1)
        private ImageView img_bg1;
        @ViewInject(R.id.img_pai_pic2)
        private ImageView img_pai_pic2;
        @ViewInject(R.id.Rel_loading2)
        private RelativeLayout Rel_loading2;
        @ViewInject(R.id.img_logo2)
        private ImageViewCircle img_logo2;
        @ViewInject(R.id.tv_name2)
        private TextView tv_name2;
        @ViewInject(R.id.tv_time_pai2)
        private TextView tv_time_pai2;
        @ViewInject(R.id.img_bg2)
        private ImageView img_bg2;
        @ViewInject(R.id.ln_left)
        private LinearLayout ln_left;
        @ViewInject(R.id.ln_right)
        private LinearLayout ln_right;
    }
}
