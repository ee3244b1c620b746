/*
 * Binds a list of ListMyPubNode rows to the item_my_pub layout, where each row shows up to two
 * goods side by side, a left cell and a right cell. getView inflates a row or reuses a recycled
 * one, fills a ViewHolder through xUtils injection, and sizes each cell's pictures to a square of
 * AppConfig.half_Width. It then picks one of three info panels from type_key modulo 3 and attaches
 * a click listener that opens a detail screen. The listener chooses the seller variant of that
 * screen when the user_id held in ACache equals the item owner's id. The holder field is shared
 * across calls and is reassigned on every getView.
 */
package com.sylarix.yuwan.adapter;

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

import com.android.volley.toolbox.NetworkImageView;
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
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyPubAdapter extends BaseAdapter {
	private Context context;
	private List<ListMyPubNode> mList;
	private LayoutInflater mInflater;
	/**
	 * Reassigned on every getView call and only read within that call; the click listeners capture
	 * the final left and right items, not this holder.
	 */
	private ViewHolder holder;
	/**
	 * Read at click time under the key "user_id", so a login or logout between binding and
	 * clicking is reflected in which activity opens.
	 */
	private ACache mCache;

	public MyPubAdapter(Context context, List<ListMyPubNode> list) {
		this.context = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		mCache = ACache.get(context);
	}

	@Override
	public int getCount() {
		// Counts pairs, not goods: a list holding five goods packed into three nodes gives three
		// rows.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			// Inflated without a parent, so the root's layout_* attributes are not resolved
			// against the list.
			convertView = mInflater.inflate(R.layout.item_my_pub, null);
		    holder = new ViewHolder();
			// Fills every @ViewInject field of the holder from the new row; the tag lets a
			// recycled row skip both the inflation and the lookup.
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions handed out by the list are below getCount, so this guard passes for them; any
		// other index leaves the row as it was.
		if(position<=mList.size()-1){
			final ListMyPubNode node = mList.get(position);
			final GoodsItemInfo left = node.getLeftNode();
			final GoodsItemInfo right = node.getRightNode();
			if(left!=null){
				// Both pictures and the loading frame become half_Width squares; for example, a
				// half_Width of 540 gives 540 by 540.
				ViewGroup.LayoutParams para = holder.img_pai_pic1.getLayoutParams();
				para.height = AppConfig.half_Width;
				para.width = AppConfig.half_Width;
				holder.img_pai_pic1.setLayoutParams(para);
				ViewGroup.LayoutParams para2 = holder.img_bg1.getLayoutParams();
				para2.height = AppConfig.half_Width;
				para2.width = AppConfig.half_Width;
				holder.img_bg1.setLayoutParams(para2);
				// A new RelativeLayout.LayoutParams replaces the existing one, so only the width
				// and height set here are carried over.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						AppConfig.half_Width, AppConfig.half_Width);
				holder.Rel_loading1.setLayoutParams(params);
				// Only the first image is loaded, requested with the size arguments "320" and
				// "240". With no images, the URL is cleared and so is the picture.
				if (left.getImages().size() != 0) {
					holder.img_pai_pic1.setImageUrl(Tools.getImageUrl(left
							.getImages().get(0).getKey(), "320", "240"), AppManager
							.getImageLoader());
				} else {
					holder.img_pai_pic1.setImageUrl(null, AppManager.getImageLoader());
				}
				// The panel follows type_key modulo 3. For example, "4" gives 1, which is the
				// price panel. A non-numeric key throws NumberFormatException, and a negative key
				// gives a negative remainder that matches no branch.
				if (Integer.parseInt(left.getType_key()) % 3 == 0) {
					ViewUtil.hide(holder.Lin_surplus1);
					ViewUtil.hide(holder.Lin_pai1);
					ViewUtil.show(holder.Lin_song1);
					// For zh-CN the count and label are joined with no space; for en a space is
					// added; any other locale leaves the previous text in place.
					if (AppConfig.LOCALE.equals("zh-CN")) {
						holder.tv_person1.setText(left.getApply_count()
								+ context.getString(R.string.person));
					} else if (AppConfig.LOCALE.equals("en")) {
						holder.tv_person1.setText(left.getApply_count() + " "
								+ context.getString(R.string.person));
					}
				} else if (Integer.parseInt(left.getType_key()) % 3 == 1) {
					ViewUtil.show(holder.Lin_surplus1);
					ViewUtil.hide(holder.Lin_pai1);
					ViewUtil.hide(holder.Lin_song1);
					// The formatted amount and the currency symbol go to separate views, both
					// taken from the same display price.
					holder.tv_price1.setText(left.getDisplay_price()
							.getFormatted_value());
					holder.tv_yang1.setText(left.getDisplay_price().getSymbol());
				} else if (Integer.parseInt(left.getType_key()) % 3 == 2) {
					ViewUtil.hide(holder.Lin_surplus1);
					ViewUtil.show(holder.Lin_pai1);
					ViewUtil.hide(holder.Lin_song1);
					// A null or empty expiry skips the countdown, so the text view keeps whatever
					// the recycled row last showed.
					if(!TextUtils.isEmpty(left.getBid_expired_at())){
						DateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// Formatting the current time and parsing it back drops the sub-second
						// part. For example, 12:00:00.750 becomes 12:00:00.000, and dividing by
						// 1000 gives whole seconds.
						String nowdate = df.format(new Date());
						Date d1;
						try {
							d1 = df.parse(nowdate);
							// A negative difference means the expiry is still ahead, so the
							// remaining time comes from getDayHourToNow. Zero or positive shows
							// the bid_time_end string instead.
							if (d1.getTime() / 1000
									- Tools.getStringToDate(left.getBid_expired_at()) < 0) {
								holder.tv_time_pai1.setText(Tools.getDayHourToNow(
										"" + Tools.getStringToDate(left.getBid_expired_at()),
										context));
							} else {
								holder.tv_time_pai1
										.setText(context.getString(R.string.bid_time_end));
							}
						} catch (ParseException e) {
							// On a parse failure the stack trace is printed and the countdown text
							// is left unchanged.
							e.printStackTrace();
						}
					}
				}
				// The anonymous listener captures this row's left item, so the click opens the
				// item shown at bind time even after the holder has been rebound.
				holder.ln_left.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The type is parsed again at click time with the same modulo rule, so the
						// screen that opens matches the panel that was shown.
						if (Integer.parseInt(left.getType_key()) % 3 == 0) {
							// The seller screen opens only when a cached user_id exists and equals
							// the owner's id. An empty cache or another owner opens the buyer
							// screen.
							if(!Tools.isEmpty(mCache.getAsString("user_id"))){
								if (left.getUser().getId().equals(mCache.getAsString("user_id"))) {
									intent.setClass(context, SellerSongItemInfoActivity.class);
								} else {
									intent.setClass(context, SongItemInfoActivity.class);
								}
							}else {
								intent.setClass(context, SongItemInfoActivity.class);
							}
							// Every branch passes the same four extras, id, user_id, lat and lon,
							// with user_id being the owner's id rather than the viewer's.
							intent.putExtra("id", left.getId());
							intent.putExtra("user_id", left.getUser().getId());
							intent.putExtra("lat", left.getLat());
							intent.putExtra("lon", left.getLon());
						} else if (Integer.parseInt(left.getType_key()) % 3 == 1) {
							if(!Tools.isEmpty(mCache.getAsString("user_id"))){
								if (left.getUser().getId().equals(mCache.getAsString("user_id"))) {
									intent.setClass(context,SellerItemInfoActivity.class);
								} else {
									intent.setClass(context, ItemInfoActivity.class);
								}
							}else {
								intent.setClass(context,ItemInfoActivity.class);
							}
							intent.putExtra("id", left.getId());
							intent.putExtra("user_id", left.getUser().getId());
							intent.putExtra("lat", left.getLat());
							intent.putExtra("lon", left.getLon());
						} else if (Integer.parseInt(left.getType_key()) % 3 == 2) {
							if(!Tools.isEmpty(mCache.getAsString("user_id"))){
								if (left.getUser().getId().equals(mCache.getAsString("user_id"))) {
									intent.setClass(context,SellerPaiItemInfoActivity.class);
								} else {
									intent.setClass(context,PaiItemInfoActivity.class);
								}
							}else {
								intent.setClass(context,PaiItemInfoActivity.class);
							}
							intent.putExtra("id", left.getId());
							intent.putExtra("user_id", left.getUser().getId());
							intent.putExtra("lat", left.getLat());
							intent.putExtra("lon", left.getLon());
						}
						// This flag lets startActivity work when the adapter was given a
						// non-Activity context.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
			}
			// The right cell repeats the left cell's logic with the views that end in 2.
			if(right!=null){
				ViewGroup.LayoutParams para = holder.img_pai_pic2.getLayoutParams();
				para.height = AppConfig.half_Width;
				para.width = AppConfig.half_Width;
				holder.img_pai_pic2.setLayoutParams(para);
				ViewGroup.LayoutParams para2 = holder.img_bg2.getLayoutParams();
				para2.height = AppConfig.half_Width;
				para2.width = AppConfig.half_Width;
				holder.img_bg2.setLayoutParams(para2);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						AppConfig.half_Width, AppConfig.half_Width);
				holder.Rel_loading2.setLayoutParams(params);
				// It is made visible again because a recycled row may have hidden it for a node
				// with no right item.
				holder.ln_right.setVisibility(View.VISIBLE);
				if (right.getImages().size() != 0) {
					holder.img_pai_pic2.setImageUrl(Tools.getImageUrl(right
							.getImages().get(0).getKey(), "320", "240"), AppManager
							.getImageLoader());
				} else {
					holder.img_pai_pic2.setImageUrl(null, AppManager.getImageLoader());
				}
				// Same modulo-3 panel choice as the left cell, applied to the right item's
				// type_key.
				if (Integer.parseInt(right.getType_key()) % 3 == 0) {
					ViewUtil.hide(holder.Lin_surplus2);
					ViewUtil.hide(holder.Lin_pai2);
					ViewUtil.show(holder.Lin_song2);
					if (AppConfig.LOCALE.equals("zh-CN")) {
						holder.tv_person2.setText(right.getApply_count()
								+ context.getString(R.string.person));
					} else if (AppConfig.LOCALE.equals("en")) {
						holder.tv_person2.setText(right.getApply_count() + " "
								+ context.getString(R.string.person));
					}
				} else if (Integer.parseInt(right.getType_key()) % 3 == 1) {
					ViewUtil.show(holder.Lin_surplus2);
					ViewUtil.hide(holder.Lin_pai2);
					ViewUtil.hide(holder.Lin_song2);
					holder.tv_price2.setText(right.getDisplay_price()
							.getFormatted_value());
					holder.tv_yang2.setText(right.getDisplay_price()
                            .getSymbol());
				} else if (Integer.parseInt(right.getType_key()) % 3 == 2) {
					ViewUtil.hide(holder.Lin_surplus2);
					ViewUtil.show(holder.Lin_pai2);
					ViewUtil.hide(holder.Lin_song2);
					// The countdown is computed as on the left cell, with the same empty-expiry
					// skip and parse-failure handling.
					if(!TextUtils.isEmpty(right.getBid_expired_at())){
						DateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String nowdate = df.format(new Date());
						Date d1;
						try {
							d1 = df.parse(nowdate);
							if (d1.getTime() / 1000
									- Tools.getStringToDate(right.getBid_expired_at()) < 0) {
								holder.tv_time_pai2.setText(Tools.getDayHourToNow(
										"" + Tools.getStringToDate(right.getBid_expired_at()),
										context));
							} else {
								holder.tv_time_pai2
										.setText(context.getString(R.string.bid_time_end));
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				// The listener captures the right item, so the click on this cell uses that item's
				// type, owner and coordinates.
				holder.ln_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						if (Integer.parseInt(right.getType_key()) % 3 == 0) {
							if(!Tools.isEmpty(mCache.getAsString("user_id"))){
								if (right.getUser().getId().equals(mCache.getAsString("user_id"))) {
									intent.setClass(context, SellerSongItemInfoActivity.class);
								} else {
									intent.setClass(context, SongItemInfoActivity.class);
								}
							}else {
								intent.setClass(context, SongItemInfoActivity.class);
							}
							intent.putExtra("id", right.getId());
							intent.putExtra("user_id", right.getUser().getId());
							intent.putExtra("lat", right.getLat());
							intent.putExtra("lon", right.getLon());
						} else if (Integer.parseInt(right.getType_key()) % 3 == 1) {
							if(!Tools.isEmpty(mCache.getAsString("user_id"))){
								if (right.getUser().getId().equals(mCache.getAsString("user_id"))) {
									intent.setClass(context,SellerItemInfoActivity.class);
								} else {
									intent.setClass(context, ItemInfoActivity.class);
								}
							}else {
								intent.setClass(context,ItemInfoActivity.class);
							}
							intent.putExtra("id", right.getId());
							intent.putExtra("user_id", right.getUser().getId());
							intent.putExtra("lat", right.getLat());
							intent.putExtra("lon", right.getLon());
						} else if (Integer.parseInt(right.getType_key()) % 3 == 2) {
							if(!Tools.isEmpty(mCache.getAsString("user_id"))){
								if (right.getUser().getId().equals(mCache.getAsString("user_id"))) {
									intent.setClass(context,SellerPaiItemInfoActivity.class);
								} else {
									intent.setClass(context,PaiItemInfoActivity.class);
								}
							}else {
								intent.setClass(context,PaiItemInfoActivity.class);
							}
							intent.putExtra("id", right.getId());
							intent.putExtra("user_id", right.getUser().getId());
							intent.putExtra("lat", right.getLat());
							intent.putExtra("lon", right.getLon());
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
			}else{
				// INVISIBLE rather than GONE keeps the empty cell's space, so the left cell stays
				// at half width in the last odd row.
				holder.ln_right.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Its fields are set only through xUtils injection from R.id values. The suffix 1 marks the
	 * left cell and 2 the right cell.
	 */
	class ViewHolder {
		/**
		 * The cell's network picture, loaded from the first image key or cleared when the item has
		 * none.
		 */
		@ViewInject(R.id.img_pai_pic1)
	    private NetworkImageView img_pai_pic1;
		
		@ViewInject(R.id.img_pai_pic2)
	    private NetworkImageView img_pai_pic2;
		
		@ViewInject(R.id.ln_left)
	    private LinearLayout ln_left;
		
		@ViewInject(R.id.ln_right)
	    private LinearLayout ln_right;
		
		/**
		 * Shown inside the price panel for items whose type_key modulo 3 is 1.
		 */
		@ViewInject(R.id.tv_price1)
	    private TextView tv_price1;
		
		@ViewInject(R.id.tv_price2)
	    private TextView tv_price2;
		
		/**
		 * Receives the display price's symbol, next to the formatted amount.
		 */
		@ViewInject(R.id.tv_yang1)
	    private TextView tv_yang1;
		
		@ViewInject(R.id.tv_yang2)
	    private TextView tv_yang2;
		
		/**
		 * Only resized here, to the same square as the network picture.
		 */
		@ViewInject(R.id.img_bg1)
	    private ImageView img_bg1;
		
		@ViewInject(R.id.img_bg2)
	    private ImageView img_bg2;
		
		/**
		 * Holds the apply count with a locale-dependent label, for items whose type_key modulo 3
		 * is 0.
		 */
		@ViewInject(R.id.tv_person1)
	    private TextView tv_person1;
		
		@ViewInject(R.id.tv_person2)
	    private TextView tv_person2;
		
		/**
		 * This panel is shown only for items whose type_key modulo 3 is 2, and it holds the
		 * countdown text.
		 */
		@ViewInject(R.id.Lin_pai1)
	    private LinearLayout Lin_pai1;
		
		@ViewInject(R.id.Lin_pai2)
	    private LinearLayout Lin_pai2;
		
		/**
		 * This panel is shown only for items whose type_key modulo 3 is 0, and it holds the apply
		 * count.
		 */
		@ViewInject(R.id.Lin_song1)
	    private LinearLayout Lin_song1;
		
		@ViewInject(R.id.Lin_song2)
	    private LinearLayout Lin_song2;
		
		/**
		 * This panel is shown only for items whose type_key modulo 3 is 1, and it holds the price
		 * and symbol.
		 */
		@ViewInject(R.id.Lin_surplus1)
	    private LinearLayout Lin_surplus1;
		
		@ViewInject(R.id.Lin_surplus2)
	    private LinearLayout Lin_surplus2;
		
		/**
		 * Given fresh half_Width square layout params on every bind.
		 */
		@ViewInject(R.id.Rel_loading1)
	    private RelativeLayout Rel_loading1;
		
		@ViewInject(R.id.Rel_loading2)
	    private RelativeLayout Rel_loading2;
		
		/**
		 * Shows either the remaining time until the bid expiry or the bid_time_end string.
		 */
		@ViewInject(R.id.tv_time_pai1)
	    private TextView tv_time_pai1;
		
		@ViewInject(R.id.tv_time_pai2)
	    private TextView tv_time_pai2;

	}
}
