/*
 * Binds a list of GoodsMessageModel entries to item_goods_message rows for an AdapterView,
 * recycling row views through a ViewHolder kept in each view's tag. Each row has a sell layout and
 * a buy layout. The sell layout is used when the message's user is also the item's seller, and the
 * buy layout otherwise. Under the buy layout an extra status row appears for statuses "1" and "2".
 * The price text is either the trimmed content or a label followed by the cached currency symbol
 * and the price. Tapping any avatar opens UserHomeActivity with a user id.
 */
package com.sylarix.yuwan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.UserHomeActivity;
import com.sylarix.yuwan.model.main.GoodsMessageModel;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.view.ImageVolleyCircle;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsMessageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Assigned straight from the constructor argument, so the adapter reads the caller's own list,
	 * and later changes to it appear after notifyDataSetChanged.
	 */
	public List<GoodsMessageModel> mList;
	private LayoutInflater mInflater;
	private ACache mCache;
	
	/**
	 * Item View
	 */
	public ViewHolder holder;
	
	/**
	 * Each field is filled by x.view().inject from the view with the annotated id in the inflated
	 * row.
	 */
	class ViewHolder{
		@ViewInject(R.id.img_user_buy)
		private ImageVolleyCircle img_user_buy;
		@ViewInject(R.id.Rel_buy)
		private RelativeLayout Rel_buy;
		@ViewInject(R.id.tv_content)
		private TextView tv_content;
		@ViewInject(R.id.Rel_sell)
		private RelativeLayout Rel_sell;
		@ViewInject(R.id.tv_content_sell)
		private TextView tv_content_sell;
		@ViewInject(R.id.img_user_sell)
		private ImageVolleyCircle img_user_sell;
		@ViewInject(R.id.Rel_sell_status)
		private RelativeLayout Rel_sell_status;
		@ViewInject(R.id.img_user_sell2)
		private ImageVolleyCircle img_user_sell2;
		@ViewInject(R.id.tv_content_sell2)
		private TextView tv_content_sell2;
	}
	
	/**
	 * 构造方法
	 * @param context
	 * @param list
	 */
	public GoodsMessageAdapter(Context context, List<GoodsMessageModel> list){
		this.context	=	context;
		mList	=	list;
		mCache	=	ACache.get(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder				=	null;
		// A null convertView means there is no row to reuse. A new row is inflated, a fresh holder
		// is injected and stored as the tag, so recycled rows can fetch it with getTag instead of
		// looking views up again.
		if (convertView==null) {
			convertView		=	mInflater.inflate(R.layout.item_goods_message, null);
			holder 			=	new ViewHolder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder	=	(ViewHolder) convertView.getTag();
		}
		GoodsMessageModel message	=	mList.get(position);
		// Both avatars show the message's user, since only one of the buy and sell layouts is
		// visible at a time.
		holder.img_user_buy.setImageUrl(Tools.getImageUrl(message.getUser().getDisplay_avatar_key(), "150", "150"), AppManager.getImageLoader());
		holder.img_user_sell.setImageUrl(Tools.getImageUrl(message.getUser().getDisplay_avatar_key(), "150", "150"), AppManager.getImageLoader());
		
		// Price is compared as text, so only the exact string "0.0" counts as no offer, and "0" or
		// "0.00" go to the else branch. With price "12.5" the text becomes the label, the cached
		// currency_symbol and "12.50" from %.2f.
		if (message.getPrice().equals("0.0")) {
			holder.tv_content.setText(message.getContent().trim());
			holder.tv_content_sell.setText(message.getContent().trim());
		} else {
			holder.tv_content.setText("议价："+mCache.getAsString("currency_symbol")+String.format("%.2f", Double.parseDouble(message.getPrice())));
			holder.tv_content_sell.setText("议价："+mCache.getAsString("currency_symbol")+String.format("%.2f", Double.parseDouble(message.getPrice())));
		}
		
		// Hidden on every bind so a recycled row does not keep an earlier status row; only
		// statuses "1" and "2" below show it again.
		ViewUtil.hide(holder.Rel_sell_status);
		
		// Ids are compared with equals, so getUser, getSeller and the user's id must be non-null.
		if (message.getUser().getId().equals(message.getSeller().getId())) {
			ViewUtil.show(holder.Rel_sell);
			ViewUtil.hide(holder.Rel_buy);
		} else {
			if (message.getStatus().equals("1")) {
				ViewUtil.hide(holder.Rel_sell);
				ViewUtil.show(holder.Rel_buy);
				ViewUtil.show(holder.Rel_sell_status);
				holder.img_user_sell2.setImageUrl(Tools.getImageUrl(message.getSeller().getDisplay_avatar_key(), "150", "150"), AppManager.getImageLoader());
				// Here the raw price string is used without the %.2f formatting, followed by a
				// line break and the status label.
				holder.tv_content_sell2.setText(mCache.getAsString("currency_symbol")+message.getPrice()+"\n已接受议价");
			} else if (message.getStatus().equals("2")) {
				ViewUtil.hide(holder.Rel_sell);
				ViewUtil.show(holder.Rel_buy);
				ViewUtil.show(holder.Rel_sell_status);
				holder.img_user_sell2.setImageUrl(Tools.getImageUrl(message.getSeller().getDisplay_avatar_key(), "150", "150"), AppManager.getImageLoader());
				holder.tv_content_sell2.setText(mCache.getAsString("currency_symbol")+message.getPrice()+"\n已拒绝议价");
			} else {
				ViewUtil.hide(holder.Rel_sell);
				ViewUtil.show(holder.Rel_buy);
			}
		}
		
		// With price "0.0" and status "0" this leaves the status row hidden after the branches
		// above.
		if (message.getPrice().equals("0.0") && message.getStatus().equals("0")) {
			ViewUtil.hide(holder.Rel_sell_status);
		}
		
		// Each avatar listener reads mList.get(position) when tapped, not when bound, so it uses
		// whatever item sits at that index then and sends its user id as the string extra "id".
		holder.img_user_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent	mIntent		=	new Intent();
				mIntent.putExtra("id", mList.get(position).getUser().getId()	+	"");
				mIntent.setClass(context, UserHomeActivity.class);
				context.startActivity(mIntent);

			}
		});
		
		holder.img_user_sell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent	mIntent		=	new Intent();
				mIntent.putExtra("id", mList.get(position).getUser().getId()	+	"");
				mIntent.setClass(context, UserHomeActivity.class);
				context.startActivity(mIntent);
			}
		});
		
		holder.img_user_sell2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent	mIntent		=	new Intent();
				mIntent.putExtra("id", mList.get(position).getUser().getId() + "");
				mIntent.setClass(context, UserHomeActivity.class);
				context.startActivity(mIntent);
			}
		});
		
		
		return convertView;
	}
	

}
