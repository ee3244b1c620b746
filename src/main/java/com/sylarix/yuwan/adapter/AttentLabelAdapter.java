/*
 * Lists keyword labels with a follow toggle and a shortcut to search each keyword. A label's
 * ifcancel field holds its follow state: empty renders as followed and non-empty as not followed,
 * and getView styles the follow button from it. Tapping the button calls followLabel with the
 * label's name or cancelfollowLabel with its id. A successful response changes ifcancel on the
 * same list item and redraws the list. Tapping the row opens GoodSearchResultActivity for that
 * keyword.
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
import com.sylarix.yuwan.activity.GoodSearchResultActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.main.LabelInfo;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.ToastUtil;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AttentLabelAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    public List<LabelInfo> mList;
    public ViewHolder holder;
    private ACache mCache;

    public AttentLabelAdapter(Context context, List<LabelInfo> list) {
        this.context = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_attent_label, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LabelInfo label = mList.get(position);
        // The logo is hidden on every row, so only the name and the follow button show.
        ViewUtil.hide(holder.img_logo);
        if (Tools.isEmpty(mList.get(position).getIfcancel())) {
            // Followed state: followed icon with opaque teal text (0xff65dadb); the other branch
            // uses tab_follow with opaque white text.
            holder.img_follow.setBackgroundResource(R.mipmap.followed);
            holder.tv_follow.setTextColor(0xff65dadb);
            holder.tv_follow.setText(context.getString(R.string.adapter_followed));
        }else{
            holder.img_follow.setBackgroundResource(R.mipmap.tab_follow);
            holder.tv_follow.setTextColor(0xffffffff);
            holder.tv_follow.setText(context.getString(R.string.adapter_follow));
        }
        holder.Rel_attend.setOnClickListener(new View.OnClickListener() {//关注关键字
            @Override
            public void onClick(View view) {
                // A non-empty ifcancel means the label is not followed yet, so the tap follows it
                // by name; otherwise it unfollows by id, since the two server calls take different
                // keys.
                if (!Tools.isEmpty(mList.get(position).getIfcancel())) {//表示没有被关注
                    followLabel(label.getName(), position);
                }else{
                    cancelfollowLabel(label.getId(), position);
                }
            }
        });
        holder.Rel_all.setOnClickListener(new View.OnClickListener() {//搜索该关键字
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("keyword", ""+label.getName());
                // An empty category_id searches for the keyword without a category.
                intent.putExtra("category_id", "");
                intent.setClass(context, GoodSearchResultActivity.class);
                context.startActivity(intent);
            }
        });
        holder.tv_name.setText(label.getName());

        return convertView;
    }
    class ViewHolder {
        @ViewInject(R.id.Rel_all)
        private RelativeLayout Rel_all;
        @ViewInject(R.id.img_logo)
        private ImageView img_logo;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.Rel_attend)
        private RelativeLayout Rel_attend;
        @ViewInject(R.id.img_follow)
        private ImageView img_follow;
        @ViewInject(R.id.tv_follow)
        private TextView tv_follow;
    }
    /**
     * Follows by keyword text; the row changes only after a "1111" response, and errors or other
     * codes leave it unchanged and show nothing.
     */
    private void followLabel(String keyword, final int position) {
        new UserServiceImpl().followSearchKeyword(mCache.getAsString("token"), keyword, new DefaultResponseListener<Response>() {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    ToastUtil.show(context, response.getMsg());
                    // ifcancel is cleared to null for the followed state, and notifyDataSetChanged
                    // redraws every visible row from mList.
                    mList.get(position).setIfcancel(null);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Unfollows by the label's id with the cached token; as in followLabel, only a "1111" response
     * changes the row.
     */
    private void cancelfollowLabel(String keyword_id, final int position) {
        new UserServiceImpl().unfollowSearchKeyword(mCache.getAsString("token"), keyword_id, new DefaultResponseListener<Response>() {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    ToastUtil.show(context, response.getMsg());
                    // "true" is a non-empty marker, so getView shows the follow style again and
                    // the next tap follows the label.
                    mList.get(position).setIfcancel("true");
                    notifyDataSetChanged();

                }
            }
        });
    }

}
