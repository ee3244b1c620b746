/*
 * Adapts a list of ApplyInfo to ListView rows drawn by ItemCommentAdapter's CommentHolder, so
 * applications look like comments. The list is held, not copied, so the count follows its current
 * size, and a recycled view from this list is reused together with its holder.
 */
package com.sylarix.yuwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylarix.yuwan.model.main.ApplyInfo;

import java.util.List;

/**
 * Lists the applications for a giveaway as its page shows them: the applicant, when, and why. A
 * tap on an application reports its reason.
 */
public class ApplyReasonAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<ApplyInfo> mList;

    public ApplyReasonAdapter(Context context, List<ApplyInfo> list) {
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
        ApplyInfo apply = mList.get(position);
        holder.bind(context, apply.getUser().getAvatar_key(), apply.getUser().getNickname(), apply.getTime(), apply.getReason());
        // Reports are filed under "apply_logs" with the application's id; the row's listener is
        // replaced on every bind, so a reused row reports the item it now shows.
        holder.reportOnTap(parent, apply.getId(), "apply_logs");
        return holder.row;
    }
}
