/*
 * Feeds a two-column list of song entries in which each row is one ListFindNode with an optional
 * left and right GoodsItemInfo. getView inflates item_main_song, injects the row's views into a
 * ViewHolder once and reuses that holder through the view's tag when rows are recycled. Each
 * present cell gets half-width square image areas, a cover and avatar loaded through ImageLoader,
 * the owner's nickname and an apply count worded by AppConfig.LOCALE. Avatar clicks open the
 * owner's home screen, and cell clicks open SellerSongItemInfoActivity or SongItemInfoActivity
 * depending on whether the owner matches the user_id in ACache.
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
import com.sylarix.yuwan.activity.SellerSongItemInfoActivity;
import com.sylarix.yuwan.activity.SongItemInfoActivity;
import com.sylarix.yuwan.activity.UserHomeActivity;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.ListFindNode;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.view.ImageViewCircle;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SongAdapter extends BaseAdapter{

    private Context context;
    /**
     * Held by reference, so the row count and contents follow whatever the caller does to this
     * list.
     */
    public List<ListFindNode> mList;
    private LayoutInflater mInflater;
    /**
     * Reassigned at the start of every getView, so it only ever refers to the last row bound.
     */
    public ViewHolder holder;
    /**
     * Queried when a cell is tapped, so the seller-or-buyer choice uses the user_id cached at that
     * moment.
     */
    private ACache mCache;

    public SongAdapter(Context context, List<ListFindNode> list) {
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
        // The id is just the position; the goods data plays no part in it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;

        // A new row is inflated and injected only when there is nothing to recycle; otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_main_song, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions beyond the end of mList fall through and return the view unbound.
        if (position <= mList.size()-1) {
            final ListFindNode listNode = mList.get(position);
            final GoodsItemInfo left = listNode.getLeftNode();
            final GoodsItemInfo right = listNode.getRightNode();

            // A null left node leaves the left cell exactly as it was inflated or last bound.
            if (left != null) {
                ViewGroup.LayoutParams para;
                // Both image views become half_Width squares; with a half_Width of 360, each is
                // 360 by 360.
                para = holder.img_pai_pic1.getLayoutParams();
                para.height = AppConfig.half_Width;
                para.width = AppConfig.half_Width;
                holder.img_pai_pic1.setLayoutParams(para);
                para = holder.img_bg1.getLayoutParams();
                para.height = AppConfig.half_Width;
                para.width = AppConfig.half_Width;
                holder.img_bg1.setLayoutParams(para);
                // The overlay receives brand-new RelativeLayout params, so it keeps the size but
                // loses any alignment rules its XML gave it.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConfig.half_Width, AppConfig.half_Width);
                holder.Rel_loading1.setLayoutParams(params);
                // Only the first image is shown, and the picture is cleared when the list is empty.
                if (left.getImages().size() != 0) {
                    ImageLoader.getInstance().displayImage(Tools.getImageUrl(left.getImages().get(0).getKey(),
                            "320", "240"), holder.img_pai_pic1);
                } else {
                    ImageLoader.getInstance().displayImage(null, holder.img_pai_pic1);
                }
                // Avatars are fetched at 150 by 150 while covers are fetched at 320 by 240.
                ImageLoader.getInstance().displayImage(Tools.getImageUrl(left.getUser().getAvatar_key(),
                        "150", "150"), holder.img_logo1);
                holder.tv_name1.setText(left.getUser().getNickname());
                // Only zh-CN and en set the label; for any other LOCALE the text view keeps its
                // earlier text. With an apply count of 12, zh-CN gives 12 followed directly by the
                // person string, while en puts a space in between.
                if (AppConfig.LOCALE.equals("zh-CN")) {
                    holder.tv_person1.setText(left.getApply_count() + context.getString(R.string.person));
                } else if (AppConfig.LOCALE.equals("en")) {
                    holder.tv_person1.setText(left.getApply_count() + " " + context.getString(R.string.person));
                }

                // Handlers are reattached on each bind so they close over the current final left
                // and not an item from an earlier use of the row.
                holder.img_logo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The id goes into the extra as a String because it is concatenated with
                        // an empty string.
                        intent.putExtra("id", left.getUser().getId() + "");
                        intent.setClass(context, UserHomeActivity.class);
                        context.startActivity(intent);
                    }
                });

                holder.ln_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The seller screen is chosen only when a user_id is cached and equals the
                        // owner's id; an empty cache or a different id opens the buyer screen.
                        if (!Tools.isEmpty(mCache.getAsString("user_id"))) {
                            if (left.getUser().getId().equals(mCache.getAsString("user_id"))) {
                                intent.setClass(context, SellerSongItemInfoActivity.class);
                            }
                            else {
                                intent.setClass(context, SongItemInfoActivity.class);
                            }
                        }
                        else {
                            intent.setClass(context, SongItemInfoActivity.class);
                        }
                        intent.putExtra("id", left.getId());
                        intent.putExtra("user_id", left.getUser().getId());
                        intent.putExtra("lat", left.getLat());
                        intent.putExtra("lon", left.getLon());
                        // NEW_TASK allows the launch to succeed from a context that is not an
                        // Activity.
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

                // Restored to visible because this recycled row may have been hidden on an earlier
                // bind that had no right node.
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
                if (AppConfig.LOCALE.equals("zh-CN")) {
                    holder.tv_person2.setText(right.getApply_count() + context.getString(R.string.person));
                } else if (AppConfig.LOCALE.equals("en")) {
                    holder.tv_person2.setText(right.getApply_count() + " " + context.getString(R.string.person));
                }

                holder.img_logo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("id", right.getUser().getId() + "");
                        intent.setClass(context, UserHomeActivity.class);
                        context.startActivity(intent);
                    }
                });

                // Same routing as the left cell, but driven by the right node's owner, id and
                // coordinates.
                holder.ln_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        if (!Tools.isEmpty(mCache.getAsString("user_id"))) {
                            if (right.getUser().getId().equals(mCache.getAsString("user_id"))) {
                                intent.setClass(context, SellerSongItemInfoActivity.class);
                            }
                            else {
                                intent.setClass(context, SongItemInfoActivity.class);
                            }
                        }
                        else {
                            intent.setClass(context, SongItemInfoActivity.class);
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
                // INVISIBLE keeps the right cell's slot, so the left cell still takes only half
                // the row width.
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
        @ViewInject(R.id.tv_person1)
        private TextView tv_person1;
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
        @ViewInject(R.id.tv_person2)
        private TextView tv_person2;
        @ViewInject(R.id.img_bg2)
        private ImageView img_bg2;
        @ViewInject(R.id.ln_left)
        private LinearLayout ln_left;
        @ViewInject(R.id.ln_right)
        private LinearLayout ln_right;
    }
}
