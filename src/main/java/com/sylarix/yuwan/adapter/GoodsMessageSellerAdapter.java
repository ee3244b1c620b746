/*
 * Binds GoodsMessageModel entries to item_goods_message_seller rows and offers accept and refuse
 * icons on a message's price. getView picks the sell layout when the message's user is the seller,
 * otherwise the buy layout. The buy layout's status row and four icons depend on the status "0",
 * "1" or "2" and on whether a price is set. Tapping accept or refuse calls acceptPrice or
 * refusePrice, which send the cached token and message id through UserServiceImpl. On success they
 * redraw the list and post a GoodsChatWithBuyerEvent on the default EventBus. Avatar taps open
 * UserHomeActivity.
 */
package com.sylarix.yuwan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.UserHomeActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.GoodsChatWithBuyerEvent;
import com.sylarix.yuwan.model.main.GoodsMessageModel;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.ImageVolleyCircle;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsMessageSellerAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the caller's list by reference; getCount, getItem, getView and the avatar listeners
	 * all read it directly.
	 */
	public List<GoodsMessageModel> mList;
	private LayoutInflater mInflater;
	private ACache mCache;
	
	/**
	 * Item View
	 */
	public ViewHolder holder;
	
	/**
	 * Fields are filled by xUtils injection from the ids in item_goods_message_seller, including
	 * the four icons that the other message adapter has no use for.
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
		@ViewInject(R.id.img_accept)
		private ImageView img_accept;
		@ViewInject(R.id.img_has_ok)
		private ImageView img_has_ok;
		@ViewInject(R.id.img_has_refuse)
		private ImageView img_has_refuse;
		@ViewInject(R.id.img_refuse)
		private ImageView img_refuse;
	}
	
	/**
	 * 构造方法
	 * @param context
	 * @param list
	 */
	public GoodsMessageSellerAdapter(Context context, List<GoodsMessageModel> list){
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
		// A new row is inflated only when nothing is offered for reuse; its holder is stored as
		// the tag so later binds reuse the injected views.
		if (convertView==null) {
			convertView		=	mInflater.inflate(R.layout.item_goods_message_seller, null);
			holder 			=	new ViewHolder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder	=	(ViewHolder) convertView.getTag();
		}
		// Final so the accept and refuse listeners capture this exact message object, unlike the
		// avatar listeners, which look up mList by position at tap time.
		final GoodsMessageModel message	=	mList.get(position);
		// Uses getAvatar_key for the message user, while the status row further down uses the
		// seller's getDisplay_avatar_key.
		holder.img_user_buy.setImageUrl(Tools.getImageUrl(message.getUser().getAvatar_key(), "150", "150"), AppManager.getImageLoader());
		holder.img_user_sell.setImageUrl(Tools.getImageUrl(message.getUser().getAvatar_key(), "150", "150"), AppManager.getImageLoader());
		// Plain content is set first; the price branch further down overwrites both texts whenever
		// the price is not "0.0".
		holder.tv_content.setText(message.getContent());
		holder.tv_content_sell.setText(message.getContent());
		
		// Reset on every bind so a recycled row starts with no status row; only statuses "1" and
		// "2" in the buy branch show it.
		ViewUtil.hide(holder.Rel_sell_status);
		
		// When the message's user is the seller, all four icons are hidden, so accept or refuse is
		// never offered on that row.
		if (message.getUser().getId().equals(message.getSeller().getId())) {
			ViewUtil.show(holder.Rel_sell);
			ViewUtil.hide(holder.Rel_buy);
			ViewUtil.hide(holder.img_refuse);
			ViewUtil.hide(holder.img_accept);
			ViewUtil.hide(holder.img_has_refuse);
			ViewUtil.hide(holder.img_has_ok);
		} else {
			ViewUtil.hide(holder.Rel_sell);
			ViewUtil.show(holder.Rel_buy);
			// Statuses "1" and "2" both show the status row with the seller's avatar and the
			// symbol plus formatted display price. Status "1" adds the hasacceptprice label and
			// leaves only img_has_ok visible. Status "2" adds hasrefuseprice and leaves only
			// img_has_refuse visible.
			if (message.getStatus().equals("1")) {
				holder.img_user_sell2.setImageUrl(Tools.getImageUrl(message.getSeller().getDisplay_avatar_key(), "150", "150"), AppManager.getImageLoader());
				holder.tv_content_sell2.setText(message.getDisplay_price().getSymbol()+message.getDisplay_price().getFormatted_value()+"\n"+context.getString(R.string.hasacceptprice));
				ViewUtil.show(holder.Rel_sell_status);
				ViewUtil.hide(holder.img_refuse);
				ViewUtil.hide(holder.img_accept);
				ViewUtil.hide(holder.img_has_refuse);
				ViewUtil.show(holder.img_has_ok);
			} else if (message.getStatus().equals("2")) {
				holder.img_user_sell2.setImageUrl(Tools.getImageUrl(message.getSeller().getDisplay_avatar_key(), "150", "150"), AppManager.getImageLoader());
				holder.tv_content_sell2.setText(message.getDisplay_price().getSymbol()+message.getDisplay_price().getFormatted_value()+"\n"+context.getString(R.string.hasrefuseprice));
				ViewUtil.show(holder.Rel_sell_status);
				ViewUtil.hide(holder.img_refuse);
				ViewUtil.hide(holder.img_accept);
				ViewUtil.show(holder.img_has_refuse);
				ViewUtil.hide(holder.img_has_ok);
			} else if (message.getStatus().equals("0")) {
				ViewUtil.show(holder.img_refuse);
				ViewUtil.show(holder.img_accept);
				ViewUtil.hide(holder.img_has_refuse);
				ViewUtil.hide(holder.img_has_ok);
			}
		}
		
		
		// Runs after the status branch and overrides it: a price of exactly "0.0" hides all four
		// icons whatever the status. For example, status "0" with price "25.0" shows both action
		// icons, while status "0" with price "0.0" shows none.
		if (message.getPrice().equals("0.0")) {
			holder.tv_content.setText(message.getContent());
			holder.tv_content_sell.setText(message.getContent());
			ViewUtil.hide(holder.img_refuse);
			ViewUtil.hide(holder.img_accept);
			ViewUtil.hide(holder.img_has_refuse);
			ViewUtil.hide(holder.img_has_ok);
		} else {
			// Offer text is the mymakeoffer string followed by the display price's symbol and
			// formatted value, not the raw price field.
			holder.tv_content.setText(context.getString(R.string.mymakeoffer)+
					message.getDisplay_price().getSymbol()+message.getDisplay_price().getFormatted_value());
			holder.tv_content_sell.setText(context.getString(R.string.mymakeoffer)+
					message.getDisplay_price().getSymbol()+message.getDisplay_price().getFormatted_value());
		}
		
		// Keeps the status row hidden for a message with price "0.0" and status "0".
		if (message.getPrice().equals("0.0") && message.getStatus().equals("0")) {
			ViewUtil.hide(holder.Rel_sell_status);
		}
		
		// The formatted display price, not the raw price, is passed on and ends up in the posted
		// event.
		holder.img_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptPrice(message.getId(),message.getDisplay_price().getFormatted_value());
			}
		});
		
		holder.img_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refusePrice(message.getId(),message.getDisplay_price().getFormatted_value());
			}
		});
		
		// The three avatar listeners all send the current item's user id as the string extra "id".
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
	
	/**
	 * Sends the accept request for the message id, with the token cached under "token". Only a
	 * response code equal to "1111" counts as success. Then the list is redrawn from mList as it
	 * stands, and an event of kind "accept" carries the id and price joined by a comma: id "42"
	 * with price "25.00" gives "42,25.00".
	 */
	private void acceptPrice(final String id,final String price) {
		UserServiceImpl mUserServiceImpl=new UserServiceImpl();
		mUserServiceImpl.acceptGoodsItemPrice(mCache.getAsString("token"), id, new DefaultResponseListener<Response>() {
			@Override
			public void onSuccess(Response response) {
				if (response.getCode().equals("1111")) {
					notifyDataSetChanged();
					EventBus.getDefault().post(new GoodsChatWithBuyerEvent("accept", id+","+price));
				}
			}

			@Override
			public void onError(VolleyError error) {

			}
		}); 
	}
	
	/**
	 * Same flow as acceptPrice but calls refuseGoodsItemPrice and posts the kind "refuse", so
	 * subscribers tell the two apart only by that first argument.
	 */
	private void refusePrice(final String id,final String price) {
		UserServiceImpl mUserServiceImpl=new UserServiceImpl();
		mUserServiceImpl.refuseGoodsItemPrice(mCache.getAsString("token"), id, new DefaultResponseListener<Response>() {
			@Override
			public void onSuccess(Response response) {
				if (response.getCode().equals("1111")) {
					notifyDataSetChanged();
					EventBus.getDefault().post(new GoodsChatWithBuyerEvent("refuse", id+","+price));
				}
			}

			@Override
			public void onError(VolleyError error) {

			}
		});
	}
	

}
