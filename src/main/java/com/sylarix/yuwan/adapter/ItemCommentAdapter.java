/*
 * Binds ItemComment rows to item_comment and owns CommentHolder, the row holder that
 * ApplyReasonAdapter and GoodsChatAdapter use too. getView gets a holder for a fresh or recycled
 * row, binds its four fields, then sets the tap that opens PopReportWindow with the type
 * "comments".
 */
package com.sylarix.yuwan.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.model.main.ItemComment;
import com.sylarix.yuwan.popview.PopReportWindow;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.view.ImageViewCircle;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Lists the comments on an item: the commenter's avatar and name, how long ago, and the text. A
 * tap on a comment reports it.
 */
public class ItemCommentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<ItemComment> mList;

    public ItemCommentAdapter(Context context, List<ItemComment> list) {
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
        CommentHolder holder = CommentHolder.of(mInflater, convertView);
        ItemComment comment = mList.get(position);
        holder.bind(context, comment.getUser().getAvatar_key(), comment.getUser().getNickname(), comment.getTime(), comment.getContent());
        holder.reportOnTap(parent, comment.getId(), "comments");
        return holder.row;
    }

    /**
     * A row of item_comment: avatar, name, time and text. ApplyReasonAdapter and GoodsChatAdapter
     * show their rows the same way.
     */
    static class CommentHolder {
        /**
         * The inflated row itself, which getView returns; the holder is stored as its tag.
         */
        View row;
        @ViewInject(R.id.img_logo)
        private ImageViewCircle img_logo;
        @ViewInject(R.id.tv_username)
        private TextView tv_username;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_comment)
        private TextView tv_comment;

        static CommentHolder of(LayoutInflater inflater, View convertView) {
            // A recycled view is taken to be a row made here, so its tag is a CommentHolder; each
            // adapter using this holder inflates only item_comment.
            if (convertView != null) {
                return (CommentHolder) convertView.getTag();
            }
            CommentHolder holder = new CommentHolder();
            holder.row = inflater.inflate(R.layout.item_comment, null);
            // xUtils fills the @ViewInject fields from the new row before the holder is tagged.
            x.view().inject(holder, holder.row);
            holder.row.setTag(holder);
            return holder;
        }

        /**
         * Every field is set on each bind, so a recycled row keeps nothing of the item it showed
         * before; the avatar is requested at 100 by 100.
         */
        void bind(Context context, String avatarKey, String nickname, String time, String text) {
            ImageLoader.getInstance().displayImage(Tools.getImageUrl(avatarKey, "100", "100"), img_logo);
            tv_username.setText(nickname);
            tv_time.setText(Tools.getStringToLongAgo(context, time));
            tv_comment.setText(text);
        }

        /** A tap on the row opens the report of what it shows, over the list's screen. */
        void reportOnTap(final ViewGroup list, final String id, final String type) {
            // setOnClickListener replaces the listener of the previous bind, so id and type are
            // those of the item now shown.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list's context is the screen's, and the window is anchored to the list
                    // at the bottom with no offset.
                    new PopReportWindow(list.getContext(), id, type).showAtLocation(list, Gravity.BOTTOM, 0, 0);
                }
            });
        }
    }
}
