/*
 * Binds MyMessageModel notifications to item_my_message rows, showing the time, an optional first
 * image, a title chosen by type and the message text. A row with a non-empty order id shows the
 * check-order strip and opens BuyOrderActivity with that order id. Otherwise the strip is hidden,
 * and the type string decides whether a tap opens SongItemInfoActivity, PaiItemInfoActivity or
 * nothing. Row views are recycled through a ViewHolder stored in the view tag, and every branch
 * resets the views it uses.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.BuyOrderActivity;
import com.sylarix.yuwan.activity.PaiItemInfoActivity;
import com.sylarix.yuwan.activity.SongItemInfoActivity;
import com.sylarix.yuwan.model.main.MyMessageModel;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyMessageAdapter extends BaseAdapter {
	private Context context;
	public List<MyMessageModel> mList;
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
		@ViewInject(R.id.img_pic)
		private ImageView img_pic;
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_msg)
		private TextView tv_msg;
		@ViewInject(R.id.Lin_root)
		private LinearLayout Lin_root;
		@ViewInject(R.id.Lin_checkorder)
		private LinearLayout Lin_checkorder;
		@ViewInject(R.id.tv_time)
		private TextView tv_time;
	}
	
	/**
	 * 构造方法
	 * @param context
	 * @param list
	 */
	public MyMessageAdapter(Context context, List<MyMessageModel> list){
		this.context	=	context;
		mList	=	list;
		mInflater = LayoutInflater.from(context);
		mCache	=	ACache.get(context);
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
		holder				=	null;
		// Only a missing convertView causes inflation and injection; otherwise the holder saved in
		// the tag is reused.
		if (convertView==null) {
			convertView		=	mInflater.inflate(R.layout.item_my_message, null);
			holder 			=	new ViewHolder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder	=	(ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below capture this item and open the screen for the row as
		// it was bound.
		final MyMessageModel item	=	mList.get(position);
		holder.tv_time.setText(item.getUpdated_at());

		// The picture is loaded only when at least one image exists, and getImages must be
		// non-null. Otherwise the picture is cleared, so a recycled row shows none.
		if (item.getImages().size()>0) {
			// The URL is built by Tools.getImageUrl from the first image's key with "320" and
			// "320" as its size arguments.
			ImageLoader.getInstance().displayImage(Tools.getImageUrl(item.getImages().get(0).getKey(), "320", "320"), holder.img_pic);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.img_pic);
		}

		holder.img_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// The order id is checked before the type, so a row of either notification type that has
		// an order id still opens BuyOrderActivity.
		if (!Tools.isEmpty(item.getOrder_id())) {
			ViewUtil.show(holder.Lin_checkorder);

			holder.Lin_root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent localIntent = new Intent(context,
							BuyOrderActivity.class);
					localIntent.putExtra("order_id", item.getOrder_id());
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
					// Activity.
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(localIntent);
				}
			});
		} else {
			ViewUtil.hide(holder.Lin_checkorder);

			// Types are compared as exact strings, so getType must be non-null. Other types clear the
			// row listener, so a recycled row opens nothing.
			if (item.getType().equals("Notification::FreeGoodsItemNotification")) {
				holder.Lin_root.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent localIntent = new Intent(context,
								SongItemInfoActivity.class);
						// Passes the notification item's own id and user id as the "id" and
						// "user_id" extras; the Pai branch below passes the same pair.
						localIntent.putExtra("id", item.getId());
						localIntent.putExtra("user_id", item.getUser_id());
						localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(localIntent);
					}
				});
			} else if (item.getType().equals("Notification::PaiGoodsItemNotification")){
				holder.Lin_root.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent localIntent = new Intent(context,
								PaiItemInfoActivity.class);
						localIntent.putExtra("id", item.getId());
						localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						localIntent.putExtra("user_id", item.getUser_id());
						context.startActivity(localIntent);
					}
				});
			} else {
				holder.Lin_root.setOnClickListener(null);
			}
		}

		// The title depends only on the type, so it is set whatever the order branch did. Other
		// types clear it, so a recycled row shows no earlier title.
		if (item.getType().equals("Notification::FreeGoodsItemNotification")) {
			holder.tv_name.setText("白送通知");
		} else if (item.getType().equals("Notification::PaiGoodsItemNotification")) {
			holder.tv_name.setText("义拍通知");
		} else {
			holder.tv_name.setText("");
		}
		// The message text is set on every bind, so a recycled row never keeps an earlier message.
		holder.tv_msg.setText(item.getMessage());

		return convertView;
	}
	
	

}
