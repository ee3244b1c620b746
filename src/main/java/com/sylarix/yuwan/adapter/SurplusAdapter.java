/*
 * Shows goods as a list whose rows each hold up to two item cards, one left and one right, taken
 * from the ListFindNode pairs in mList. getView inflates or reuses a row, keeps its views in a
 * ViewHolder filled by xUtils injection, and sets both halves' pictures to the square size
 * AppConfig.half_Width. It then fills in price, symbol, owner nickname and avatar. Taps on the
 * avatar open the owner's home page, and taps on a card open its item page. The cached "user_id"
 * picks the seller page when the item belongs to the logged-in user.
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

import com.android.volley.toolbox.NetworkImageView;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.ItemInfoActivity;
import com.sylarix.yuwan.activity.SellerItemInfoActivity;
import com.sylarix.yuwan.activity.UserHomeActivity;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.ListFindNode;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.view.ImageVolleyCircle;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SurplusAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public and not copied, so outside changes to this list show up on the next getCount and
	 * getView calls.
	 */
	public List<ListFindNode> mList;
	/**
	 * Read only inside click handlers, so the logged-in user is checked at the moment of the tap,
	 * not when the row is built.
	 */
	private ACache mCache;

	private LayoutInflater mInflater;
	/**
	 * Shared field overwritten by every getView call; it only refers to the row currently being
	 * bound.
	 */
	public ViewHolder holder;

	public SurplusAdapter(Context context, List<ListFindNode> list) {
		super();
		this.context = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		this.mCache = ACache.get(context);
	}

	@Override
	public int getCount() {
		// Counts pairs, not goods: 7 goods packed into 4 nodes give 4 rows.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if mList is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Cleared first so a holder from an earlier row is never used for this one.
		holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_main_surplus,null);
			holder = new ViewHolder();
			// Fills the @ViewInject fields of the new holder from the freshly inflated row, once
			// per inflated view.
			x.view().inject(holder,convertView);
			// Storing the holder in the tag lets recycled rows skip the view lookup in the else
			// branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Accepts only positions that index into mList: with 3 nodes, positions 0 to 2 pass.
		if (position <= mList.size() - 1) {
			final ListFindNode node = mList.get(position);
			final GoodsItemInfo left = node.getLeftNode();
			final GoodsItemInfo right = node.getRightNode();

			// With a null left node nothing on the left half is touched, so it keeps whatever the
			// reused row last showed.
			if (left!=null)
			{
				ViewGroup.LayoutParams para1 = holder.img_pai_pic1.getLayoutParams();
				para1.height = AppConfig.half_Width;
				para1.width = AppConfig.half_Width;
				holder.img_pai_pic1.setLayoutParams(para1);
				ViewGroup.LayoutParams para2 = holder.img_bg1.getLayoutParams();
				para2.height = AppConfig.half_Width;
				para2.width = AppConfig.half_Width;
				holder.img_bg1.setLayoutParams(para2);
				// A fresh params object sets the size but carries none of the rules or margins the
				// view had before.
				RelativeLayout.LayoutParams para3 = new RelativeLayout.LayoutParams(AppConfig.half_Width, AppConfig.half_Width);
				holder.Rel_loading1.setLayoutParams(para3);

				// Only the first image is shown; with no images the picture is cleared.
				if(left.getImages().size()!=0){
					holder.img_pai_pic1.setImageUrl(Tools.getImageUrl(left.getImages().get(0).getKey(),"320", "240"),AppManager.getImageLoader());
				} else {
					holder.img_pai_pic1.setImageUrl(null, AppManager.getImageLoader());
				}
				// Each bind sets a new URL on the reused image views, and the loader from
				// AppManager fetches it.
				holder.img_logo1.setImageUrl(Tools.getImageUrl(left.getUser().getAvatar_key(),"150","150"),AppManager.getImageLoader());
				holder.tv_price1.setText(left.getDisplay_price().getFormatted_value());
				holder.tv_yang1.setText(left.getDisplay_price().getSymbol());
				holder.tv_name1.setText(left.getUser().getNickname());
				holder.img_logo1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Prefixing with "" makes the extra a String whatever type the user id
						// has.
						intent.putExtra("id", "" + left.getUser().getId());
						// Starting an activity from a Context that is not an Activity requires the
						// new-task flag.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context, UserHomeActivity.class);
						context.startActivity(intent);
					}
				});

				holder.ln_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Unlike the avatar handler, these ids are passed in their own types, and
						// lat and lon are passed along too.
						intent.putExtra("id", left.getId());
						intent.putExtra("user_id", left.getUser().getId());
						intent.putExtra("lat", left.getLat());
						intent.putExtra("lon", left.getLon());
						// The logged-in user's own item opens the seller view
						if (!Tools.isEmpty(mCache.getAsString("user_id"))) {
							// Matches only when equals holds between the owner id and the cached
							// string, so ids of another type never match.
							if (left.getUser().getId()
									.equals(mCache.getAsString("user_id"))) {
								intent.setClass(context,
										SellerItemInfoActivity.class);
							} else {
								intent.setClass(context, ItemInfoActivity.class);
							}
						} else {
							intent.setClass(context, ItemInfoActivity.class);
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
			}
			// The right half mirrors the left, but it also controls the visibility of ln_right.
			if (right!=null){
				ViewGroup.LayoutParams param = holder.img_pai_pic2.getLayoutParams();
				param.height = AppConfig.half_Width;
				param.width = AppConfig.half_Width;
				holder.img_pai_pic2.setLayoutParams(param);
				ViewGroup.LayoutParams param1 = holder.img_bg2.getLayoutParams();
				param1.height = AppConfig.half_Width;
				param1.width = AppConfig.half_Width;
				holder.img_bg2.setLayoutParams(param1);
				RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(AppConfig.half_Width, AppConfig.half_Width);
				holder.Rel_loading2.setLayoutParams(param2);

				// Made visible again because a reused row may have been hidden by the else branch
				// below.
				holder.ln_right.setVisibility(View.VISIBLE);
				if(right.getImages().size() != 0) {
					holder.img_pai_pic2.setImageUrl(Tools.getImageUrl(right.getImages().get(0).getKey(), "320", "240"), AppManager.getImageLoader());
				} else {
					holder.img_pai_pic2.setImageUrl(null, AppManager.getImageLoader());
				}
				holder.img_logo2.setImageUrl(Tools.getImageUrl(right.getUser().getAvatar_key(),"150", "150"), AppManager.getImageLoader());
				holder.tv_name2.setText(right.getUser().getNickname());
				holder.tv_price2.setText(right.getDisplay_price().getFormatted_value());
				holder.tv_yang2.setText(right.getDisplay_price().getSymbol());

				holder.img_logo2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("id", "" + right.getUser().getId());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context, UserHomeActivity.class);
						context.startActivity(intent);
					}
				});

				holder.ln_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("id", right.getId());
						intent.putExtra("user_id", right.getUser().getId());
						intent.putExtra("lat", right.getLat());
						intent.putExtra("lon", right.getLon());
						// The logged-in user's own item opens the seller view
						if (!Tools.isEmpty(mCache.getAsString("user_id"))) {
							// Same ownership test as the left card, applied to the right node's
							// owner.
							if (right.getUser().getId()
									.equals(mCache.getAsString("user_id"))) {
								intent.setClass(context,
										SellerItemInfoActivity.class);
							} else {
								intent.setClass(context, ItemInfoActivity.class);
							}
						} else {
							intent.setClass(context, ItemInfoActivity.class);
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
			}else{
				// INVISIBLE rather than GONE keeps the right half's space in the layout for a row
				// with a single item.
				holder.ln_right.setVisibility(View.INVISIBLE);
			}


		}

		return convertView;
	}

	/**
	 * One holder per inflated row; the xUtils injection at inflate time fills every field from the
	 * row layout by its R.id.
	 */
	class ViewHolder {
		@ViewInject(R.id.img_pai_pic1)
		private NetworkImageView img_pai_pic1;
		@ViewInject(R.id.img_pai_pic2)
		private NetworkImageView img_pai_pic2;
		@ViewInject(R.id.img_bg1)
		private ImageView img_bg1;
		@ViewInject(R.id.img_bg2)
		private ImageView img_bg2;
		@ViewInject(R.id.img_logo1)
		private ImageVolleyCircle img_logo1;
		@ViewInject(R.id.img_logo2)
		private ImageVolleyCircle img_logo2;
		@ViewInject(R.id.Rel_loading1)
		private RelativeLayout Rel_loading1;
		@ViewInject(R.id.Rel_loading2)
		private RelativeLayout Rel_loading2;
		@ViewInject(R.id.tv_name1)
		private TextView tv_name1;
		@ViewInject(R.id.tv_name2)
		private TextView tv_name2;
		@ViewInject(R.id.tv_price1)
		private TextView tv_price1;
		@ViewInject(R.id.tv_price2)
		private TextView tv_price2;
		@ViewInject(R.id.tv_yang1)
		private TextView tv_yang1;
		@ViewInject(R.id.tv_yang2)
		private TextView tv_yang2;
		@ViewInject(R.id.ln_left)
		private LinearLayout ln_left;
		@ViewInject(R.id.ln_right)
		private LinearLayout ln_right;
	}

}
