/*
 * Shows the chats about one item as comment-style rows through ItemCommentAdapter's CommentHolder.
 * Every row is bound from the seller's side: the buyer's avatar and name, the last message, and a
 * tap that opens the buyer chat.
 */
package com.sylarix.yuwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylarix.yuwan.model.main.ChatListinfo;

import java.util.List;

/**
 * Lists the chats about one of my items: the buyer, the last message and when it came. A row
 * opens the chat with that buyer.
 */
public class GoodsChatAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<ChatListinfo> mList;

    public GoodsChatAdapter(Context context, List<ChatListinfo> list) {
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
        ItemCommentAdapter.CommentHolder holder = ItemCommentAdapter.CommentHolder.of(mInflater, convertView);
        final ChatListinfo chat = mList.get(position);
        holder.bind(context, chat.getUser().getAvatar_key(), chat.getUser().getNickname(), chat.getTime(), chat.getLast_message());
        // The holder's row gets its own listener here instead of reportOnTap; selling is passed as
        // true because every chat in this list belongs to an item of mine, so
        // GoodsChatWithBuyerActivity opens.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(ChatListAdapter.chatIntent(context, chat, true));
            }
        });
        return holder.row;
    }
}
