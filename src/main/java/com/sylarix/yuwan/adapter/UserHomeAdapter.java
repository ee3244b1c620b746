/*
 * Binds a list in which each row shows up to two goods, taken from the left and right nodes of one
 * ListMyPubNode. getView either inflates a row and injects a ViewHolder into it with xUtils, or
 * reuses the holder stored in a recycled row's tag. It then fills each side the same way: it sizes
 * the images to a square, loads the first picture and the owner's avatar through ImageLoader, and
 * shows one of three panels chosen by type_key modulo 3. Each side gets a click listener that
 * picks a detail activity from the same type and from whether the "user_id" in ACache equals the
 * item owner's id.
 */
package com.sylarix.yuwan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.ItemInfoActivity;
import com.sylarix.yuwan.activity.PaiItemInfoActivity;
import com.sylarix.yuwan.activity.SellerItemInfoActivity;
import com.sylarix.yuwan.activity.SellerPaiItemInfoActivity;
import com.sylarix.yuwan.activity.SellerSongItemInfoActivity;
import com.sylarix.yuwan.activity.SongItemInfoActivity;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.ListMyPubNode;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.view.ImageViewCircle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserHomeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private Gson mGson;
    /**
     * Stored by reference in the constructor, so getCount and getView always read the caller's
     * current list, one entry per row.
     */
    public List<ListMyPubNode> mList;
    /**
     * Overwritten at the start of every getView call, so once a call returns it refers to the
     * holder of the row bound last.
     */
    public ViewHolder holder;
    /**
     * Read only inside the click listeners, so the "user_id" that counts is the one cached when
     * the user taps, not when the row was bound.
     */
    private ACache mCache;
    
    
    
    /**
     * Filled by x.view().inject from the views of R.layout.item_user_home. Fields ending in 1
     * belong to the left cell and those ending in 2 to the right cell. For each cell, Lin_surplus,
     * Lin_pai and Lin_song are alternative panels, and getView shows one of them per item type.
     */
    class ViewHolder {
        @ViewInject(R.id.ln_left)
        private LinearLayout ln_left;
        @ViewInject(R.id.img_pai_pic1)
        private ImageView img_pai_pic1;
        @ViewInject(R.id.img_bg1)
        private ImageView img_bg1;
        @ViewInject(R.id.img_logo1)
        private ImageViewCircle img_logo1;
        @ViewInject(R.id.tv_name1)
        private TextView tv_name1;
        @ViewInject(R.id.tv_price1)
        private TextView tv_price1;
        @ViewInject(R.id.tv_yang1)
        private TextView tv_yang1;
        @ViewInject(R.id.tv_time_pai1)
        private TextView tv_time_pai1;
        @ViewInject(R.id.tv_person1)
        private TextView tv_person1;
        @ViewInject(R.id.ln_right)
        private LinearLayout ln_right;
        @ViewInject(R.id.img_pai_pic2)
        private ImageView img_pai_pic2;
        @ViewInject(R.id.img_bg2)
        private ImageView img_bg2;
        @ViewInject(R.id.img_logo2)
        private ImageViewCircle img_logo2;
        @ViewInject(R.id.tv_name2)
        private TextView tv_name2;
        @ViewInject(R.id.tv_price2)
        private TextView tv_price2;
        @ViewInject(R.id.tv_yang2)
        private TextView tv_yang2;
        @ViewInject(R.id.tv_time_pai2)
        private TextView tv_time_pai2;
        @ViewInject(R.id.tv_person2)
        private TextView tv_person2;
        @ViewInject(R.id.Lin_surplus1)
        private LinearLayout Lin_surplus1;
        @ViewInject(R.id.Lin_surplus2)
        private LinearLayout Lin_surplus2;
        @ViewInject(R.id.Lin_pai1)
        private LinearLayout Lin_pai1;
        @ViewInject(R.id.Lin_pai2)
        private LinearLayout Lin_pai2;
        @ViewInject(R.id.Lin_song1)
        private LinearLayout Lin_song1;
        @ViewInject(R.id.Lin_song2)
        private LinearLayout Lin_song2;
        @ViewInject(R.id.rel_user1)
        private RelativeLayout rel_user1;
        @ViewInject(R.id.Rel_loading1)
        private RelativeLayout Rel_loading1;
        @ViewInject(R.id.rel_user2)
        private RelativeLayout rel_user2;
        @ViewInject(R.id.Rel_loading2)
        private RelativeLayout Rel_loading2;
    }
    
    /**
     * Keeps the list itself and creates the inflater and cache from the given context. The context
     * is also used later to start activities.
     */
    public UserHomeAdapter(Context cxt, List<ListMyPubNode> list) {
        context = cxt;
        mList = list;
        mInflater = LayoutInflater.from(context);
        mGson = new Gson();
        mCache = ACache.get(cxt);
    }

    /**
     * Counts rows, not goods: each entry is one pair node holding up to two items.
     */
    public int getCount() {
        return mList.size();
    }

    public Object getItem(int index) {
        return mList.get(index);
    }

    /**
     * The position doubles as the id, so ids follow the current order of the list rather than the
     * goods.
     */
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reset first so that the holder is always taken either from the fresh inflation or from
        // the recycled row's tag.
        holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_user_home, null);
            holder = new ViewHolder();
            // Injection must happen before setTag, so a recycled row always carries a holder whose
            // view fields are already filled.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position past the end returns the row without binding it, so it keeps whatever content
        // it already had.
        if (position <= mList.size() - 1) {
            final ListMyPubNode node = mList.get(position);
            final GoodsItemInfo left = node.getLeftNode();
            final GoodsItemInfo right = node.getRightNode();
            // This branch has no else. When the left node is null, the left cell keeps its
            // inflated or recycled content and visibility.
            if (left != null) {
                ViewGroup.LayoutParams para;
                // The picture, its background and the loading container all get
                // AppConfig.half_Width in both dimensions. For example, a value of 540 makes each
                // of them 540 by 540, so the two cells line up as squares.
                para = holder.img_pai_pic1.getLayoutParams();
                para.height = AppConfig.half_Width;
                para.width = AppConfig.half_Width;
                holder.img_pai_pic1.setLayoutParams(para);
                ViewGroup.LayoutParams para2;
                para2 = holder.img_bg1.getLayoutParams();
                para2.height = AppConfig.half_Width;
                para2.width = AppConfig.half_Width;
                holder.img_bg1.setLayoutParams(para2);
                // A new RelativeLayout.LayoutParams is built here instead of editing the existing
                // one, which also drops any layout rules the loading container had.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConfig.half_Width, AppConfig.half_Width);
                holder.Rel_loading1.setLayoutParams(params);
                // Only the first image is loaded. With an empty list, the picture is cleared.
                if (left.getImages().size() != 0) {
                    ImageLoader.getInstance().displayImage(Tools.getImageUrl(left.getImages().get(0).getKey(), "320", "240"),
                            holder.img_pai_pic1);
                } else {
                    ImageLoader.getInstance().displayImage(null, holder.img_pai_pic1);
                }
                ImageLoader.getInstance().displayImage(Tools.getImageUrl(left.getUser().getAvatar_key(), "150", "150"), holder.img_logo1);
                holder.tv_name1.setText(left.getUser().getNickname());
                // type_key must be a numeric string, otherwise parseInt throws. The remainder
                // picks the panel: 0 shows Lin_song with the apply count, 1 shows Lin_surplus with
                // the price, and 2 shows Lin_pai with the bid countdown. For example, "4" gives 4
                // % 3 = 1, the price panel. A negative key such as "-1" gives -1, so no branch
                // runs and the panels stay as recycled.
                if (Integer.parseInt(left.getType_key()) % 3 == 0) {
                    ViewUtil.hide(holder.Lin_surplus1);
                    ViewUtil.hide(holder.Lin_pai1);
                    ViewUtil.show(holder.Lin_song1);
                    // Chinese text joins the count and the unit with no space, while English puts
                    // a space between them. Any other locale leaves tv_person1 unchanged.
                    if(AppConfig.LOCALE.equals("zh-CN")){
                        holder.tv_person1.setText(left.getApply_count() + context.getString(R.string.person));
                    }else if(AppConfig.LOCALE.equals("en")){
                        holder.tv_person1.setText(left.getApply_count() + " " + context.getString(R.string.person));
                    }
                } else if (Integer.parseInt(left.getType_key()) % 3 == 1) {
                    ViewUtil.show(holder.Lin_surplus1);
                    ViewUtil.hide(holder.Lin_pai1);
                    ViewUtil.hide(holder.Lin_song1);
                    // The formatted value and the currency symbol go into separate views, so the
                    // symbol is styled apart from the number.
                    holder.tv_price1.setText(left.getDisplay_price().getFormatted_value());
                    holder.tv_yang1.setText(left.getDisplay_price().getSymbol());
                } else if (Integer.parseInt(left.getType_key()) % 3 == 2) {
                    ViewUtil.hide(holder.Lin_surplus1);
                    ViewUtil.show(holder.Lin_pai1);
                    ViewUtil.hide(holder.Lin_song1);
                    
                    // With an empty expiry, the countdown text keeps what the recycled row showed.
                    if (!TextUtils.isEmpty(left.getBid_expired_at())) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
                        // Formatting the current time and parsing it back truncates it to whole
                        // seconds. Dividing by 1000 then gives seconds, which are compared with
                        // the value Tools.getStringToDate returns for the expiry.
                        String nowdate = df.format(new Date());
                        Date d1;
                        try {
                            d1 = df.parse(nowdate);
                            long diff = d1.getTime() / 1000 - Tools.getStringToDate(left.getBid_expired_at());
                            // A negative diff means the expiry is still ahead. For example, now
                            // 1000 and expiry 1600 give -600, so the remaining time is shown. A
                            // diff of zero or more shows the ended message.
                            if (diff < 0) {
                                holder.tv_time_pai1.setText(Tools.getDayHourToNow("" + Tools.getStringToDate(left.getBid_expired_at()), context));
                            } else {
                                // 竞拍截止
                                holder.tv_time_pai1.setText(context.getString(R.string.bid_time_end));
                            }
                        } catch (ParseException e) {
                            // A ParseException can only come from reparsing the adapter's own
                            // formatted string. If it happens, the countdown text is left
                            // untouched.
                            e.printStackTrace();
                        }
                    }
                }
                // A new listener is set on every bind, so a recycled row always opens the item it
                // currently shows. It captures the final left node, not the position.
                holder.ln_left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The type is worked out again at click time with the same modulo rule
                        // used for the panels. Each type has a seller screen, used only when the
                        // cached user_id is non-empty and equals the owner's id, and a buyer
                        // screen used otherwise. All three branches send the same id, user_id, lat
                        // and lon extras.
                        if (Integer.parseInt(left.getType_key()) % 3 == 0) {
                            // Tools.isEmpty guards the cached value, so a logged-out user always
                            // reaches the buyer screen.
                            if (!Tools.isEmpty(mCache.getAsString("user_id"))) {
                                if (left.getUser().getId().equals(mCache.getAsString("user_id"))) {
                                    intent.setClass(context, SellerSongItemInfoActivity.class);
                                } else {
                                    intent.setClass(context, SongItemInfoActivity.class);
                                }
                            } else {
                                intent.setClass(context, SongItemInfoActivity.class);
                            }
                            intent.putExtra("id", left.getId());
                            intent.putExtra("user_id", left.getUser().getId());
                            intent.putExtra("lat", left.getLat());
                            intent.putExtra("lon", left.getLon());
                        } else if (Integer.parseInt(left.getType_key()) % 3 == 1) {
                            if (!Tools.isEmpty(mCache.getAsString("user_id"))) {
                                if (left.getUser().getId().equals(mCache.getAsString("user_id"))) {
                                    intent.setClass(context, SellerItemInfoActivity.class);
                                } else {
                                    intent.setClass(context, ItemInfoActivity.class);
                                }
                            } else {
                                intent.setClass(context, ItemInfoActivity.class);
                            }
                            intent.putExtra("id", left.getId());
                            intent.putExtra("user_id", left.getUser().getId());
                            intent.putExtra("lat", left.getLat());
                            intent.putExtra("lon", left.getLon());
                        } else if (Integer.parseInt(left.getType_key()) % 3 == 2) {
                            if (!Tools.isEmpty(mCache.getAsString("user_id"))) {
                                if (left.getUser().getId().equals(mCache.getAsString("user_id"))) {
                                    intent.setClass(context, SellerPaiItemInfoActivity.class);
                                } else {
                                    intent.setClass(context, PaiItemInfoActivity.class);
                                }
                            } else {
                                intent.setClass(context, PaiItemInfoActivity.class);
                            }
                            intent.putExtra("id", left.getId());
                            intent.putExtra("user_id", left.getUser().getId());
                            intent.putExtra("lat", left.getLat());
                            intent.putExtra("lon", left.getLon());
                        }
                        // The new-task flag lets startActivity work even when the adapter was
                        // given a non-Activity context, such as the application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

            }
            // The right cell repeats the left cell's binding. It differs in that its visibility is
            // managed explicitly, since the last row holds only one item when the total count is
            // odd.
            if (right != null) {
                ViewGroup.LayoutParams para;
                para = holder.img_pai_pic2.getLayoutParams();
                para.height = AppConfig.half_Width;
                para.width = AppConfig.half_Width;
                holder.img_pai_pic2.setLayoutParams(para);
                ViewGroup.LayoutParams para2;
                para2 = holder.img_bg2.getLayoutParams();
                para2.height = AppConfig.half_Width;
                para2.width = AppConfig.half_Width;
                holder.img_bg2.setLayoutParams(para2);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConfig.half_Width, AppConfig.half_Width);
                holder.Rel_loading2.setLayoutParams(params);
                // Restored to visible because a recycled row may have come from a one-item row
                // whose right cell was hidden.
                holder.ln_right.setVisibility(View.VISIBLE);
                if (right.getImages().size() != 0) {
                    ImageLoader.getInstance().displayImage(Tools.getImageUrl(right.getImages().get(0).getKey(), "320", "240"),
                            holder.img_pai_pic2);
                } else {
                    ImageLoader.getInstance().displayImage(null, holder.img_pai_pic2);
                }
                // Avatar keys are requested at 150 by 150, while item pictures use the 320 and 240
                // arguments above.
                ImageLoader.getInstance().displayImage(Tools.getImageUrl(right.getUser().getAvatar_key(), "150", "150"), holder.img_logo2);
                holder.tv_name2.setText(right.getUser().getNickname());
                if (Integer.parseInt(right.getType_key()) % 3 == 0) {
                    ViewUtil.hide(holder.Lin_surplus2);
                    ViewUtil.hide(holder.Lin_pai2);
                    ViewUtil.show(holder.Lin_song2);
                    // Follows the same locale rule as the left cell: no space for zh-CN, a space
                    // for en, and no change for other locales.
                    if(AppConfig.LOCALE.equals("zh-CN")){
                        holder.tv_person2.setText(right.getApply_count() + context.getString(R.string.person));
                    }else if(AppConfig.LOCALE.equals("en")){
                        holder.tv_person2.setText(right.getApply_count() + " " + context.getString(R.string.person));
                    }
                } else if (Integer.parseInt(right.getType_key()) % 3 == 1) {
                    ViewUtil.show(holder.Lin_surplus2);
                    ViewUtil.hide(holder.Lin_pai2);
                    ViewUtil.hide(holder.Lin_song2);
                    holder.tv_price2.setText(right.getDisplay_price().getFormatted_value());
                    holder.tv_yang2.setText(right.getDisplay_price().getSymbol());
                } else if (Integer.parseInt(right.getType_key()) % 3 == 2) {
                    // Unlike the left cell, the panels here are toggled after the countdown text
                    // is set. The visible result is the same.
                    if (!TextUtils.isEmpty(right.getBid_expired_at())) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
                        String nowdate = df.format(new Date());// new Date()为获取当前系统时间
                        Date d1;
                        try {
                            d1 = df.parse(nowdate);
                            // Uses the same seconds comparison as the left cell: a negative diff
                            // shows the remaining time, and zero or more shows the ended message.
                            long diff = d1.getTime() / 1000 - Tools.getStringToDate(right.getBid_expired_at());
                            if (diff < 0) {
                                holder.tv_time_pai2.setText(Tools.getDayHourToNow("" + Tools.getStringToDate(right.getBid_expired_at()), context));
                            } else {
                                // 竞拍截止
                                holder.tv_time_pai2.setText(context.getString(R.string.bid_time_end));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    ViewUtil.hide(holder.Lin_surplus2);
                    ViewUtil.show(holder.Lin_pai2);
                    ViewUtil.hide(holder.Lin_song2);
                }
                // Rebound on each call for the same reason as the left listener. It captures the
                // right node and opens the screen chosen by type and ownership.
                holder.ln_right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Uses the same choice table as the left listener: type 0 opens the song
                        // screens, 1 the item screens and 2 the bid screens, each in a seller or
                        // buyer variant.
                        if (Integer.parseInt(right.getType_key()) % 3 == 0) {
                            if (!Tools.isEmpty(mCache.getAsString("user_id"))) {
                                if (right.getUser().getId().equals(mCache.getAsString("user_id"))) {
                                    intent.setClass(context, SellerSongItemInfoActivity.class);
                                } else {
                                    intent.setClass(context, SongItemInfoActivity.class);
                                }
                            } else {
                                intent.setClass(context, SongItemInfoActivity.class);
                            }
                            intent.putExtra("id", right.getId());
                            intent.putExtra("user_id", right.getUser().getId());
                            intent.putExtra("lat", right.getLat());
                            intent.putExtra("lon", right.getLon());
                        } else if (Integer.parseInt(right.getType_key()) % 3 == 1) {
                            if (!Tools.isEmpty(mCache.getAsString("user_id"))) {
                                if (right.getUser().getId().equals(mCache.getAsString("user_id"))) {
                                    intent.setClass(context, SellerItemInfoActivity.class);
                                } else {
                                    intent.setClass(context, ItemInfoActivity.class);
                                }
                            } else {
                                intent.setClass(context, ItemInfoActivity.class);
                            }
                            intent.putExtra("id", right.getId());
                            intent.putExtra("user_id", right.getUser().getId());
                            intent.putExtra("lat", right.getLat());
                            intent.putExtra("lon", right.getLon());
                        } else if (Integer.parseInt(right.getType_key()) % 3 == 2) {
                            if (!Tools.isEmpty(mCache.getAsString("user_id"))) {
                                if (right.getUser().getId().equals(mCache.getAsString("user_id"))) {
                                    intent.setClass(context, SellerPaiItemInfoActivity.class);
                                } else {
                                    intent.setClass(context, PaiItemInfoActivity.class);
                                }
                            } else {
                                intent.setClass(context, PaiItemInfoActivity.class);
                            }
                            intent.putExtra("id", right.getId());
                            intent.putExtra("user_id", right.getUser().getId());
                            intent.putExtra("lat", right.getLat());
                            intent.putExtra("lon", right.getLon());
                        }
                        // The flag is set for the same reason as in the left listener, so starting
                        // from a non-Activity context works.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space in the row.
                holder.ln_right.setVisibility(View.INVISIBLE);
            }
        }
        // The same view that came in as convertView, or the newly inflated one, goes back to the
        // list for display and later reuse.
        return convertView;
    }
}
