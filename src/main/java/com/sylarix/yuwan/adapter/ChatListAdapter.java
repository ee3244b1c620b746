package com.sylarix.yuwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.GoodsChatWithBuyerActivity;
import com.sylarix.yuwan.activity.GoodsChatWithSellerActivity;
import com.sylarix.yuwan.model.main.ChatListinfo;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.Tools;

import java.util.List;

/**
 * My chats: the item's picture, the other side's name, the last message and when it came. A row
 * opens the chat with the buyer when the item is mine, else the chat with its seller.
 */
public class ChatListAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater mInflater;
    private List<ChatListinfo> mList;
    private ACache mCache;

    public ChatListAdapter(Activity context, List<ChatListinfo> list) {
        this.context = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
        // user_id is read from this cache on every bind rather than stored, so each redraw uses
        // the current login.
        mCache = ACache.get(context);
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_listview_message, null);
        }
        final ChatListinfo chat = mList.get(position);
        // Any mismatch counts as buying from the seller.
        final boolean selling = chat.getSeller().getId().equals(mCache.getAsString("user_id"));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText((selling ? chat.getUser() : chat.getSeller()).getNickname());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(Tools.getStringToLongAgo(context, chat.getTime()));
        ((TextView) convertView.findViewById(R.id.tv_msg)).setText(chat.getLast_message());
        ((NetworkImageView) convertView.findViewById(R.id.img_pic)).setImageUrl(Tools.getImageUrl(picKey(chat), "150", "150"), AppManager.getImageLoader());
        // The row's listener is replaced on each bind and captures the final chat and selling
        // values, so a reused row opens the chat it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(chatIntent(context, chat, selling));
            }
        });
        return convertView;
    }

    /**
     * The first picture's key, or "" when the list is null or empty, so an item without pictures
     * never reaches get(0).
     */
    private static String picKey(ChatListinfo chat) {
        return chat.getGoods_item_pic() == null || chat.getGoods_item_pic().isEmpty() ? "" : chat.getGoods_item_pic().get(0).getKey();
    }

    /**
     * The chat of the row: with its buyer for the item's seller, else with the seller, with the
     * extras both screens read.
     */
    public static Intent chatIntent(Context context, ChatListinfo chat, boolean selling) {
        Intent intent = new Intent(context, selling ? GoodsChatWithBuyerActivity.class : GoodsChatWithSellerActivity.class);
        intent.putExtra("goods_item_chat_id", chat.getId());
        intent.putExtra("goods_item_id", chat.getGoods_item_id());
        intent.putExtra("goods_item_title", chat.getGoods_item_title());
        // The price goes as two extras, the formatted value and its symbol.
        intent.putExtra("goods_item_price", chat.getDisplay_goods_item_price().getFormatted_value());
        intent.putExtra("goods_item_price_prefix", chat.getDisplay_goods_item_price().getSymbol());
        intent.putExtra("goods_item_pic", picKey(chat));
        intent.putExtra("accepted_price", chat.getAccepted_price());
        // "nickname" is always the buyer's, from chat.getUser(), while the seller's id, nickname
        // and avatar go in their own extras, whichever screen opens.
        intent.putExtra("nickname", chat.getUser().getNickname());
        intent.putExtra("seller_id", chat.getSeller().getId());
        intent.putExtra("seller_nickname", chat.getSeller().getNickname());
        intent.putExtra("seller_avatar", chat.getSeller().getAvatar_key());
        return intent;
    }
}
