/*
 * Fills item_attent_label rows from a list of UserInfo, looking the views up on each bind rather
 * than through a holder. The follow control of the layout is hidden here, and the whole row
 * carries the tap that opens UserHomeActivity with the user's id.
 */
package com.sylarix.yuwan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.UserHomeActivity;
import com.sylarix.yuwan.model.main.UserInfo;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;

import java.util.List;

/**
 * Lists the users I follow with their avatar and nickname; a row opens that user's page.
 */
public class AttentUserAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    public List<UserInfo> mList;

    public AttentUserAdapter(Context context, List<UserInfo> list) {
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
        if (convertView == null) {
            // A null root leaves the layout's root layout_ attributes unused; the ListView gives
            // the row its own layout parameters.
            convertView = mInflater.inflate(R.layout.item_attent_label, null);
        }
        final UserInfo user = mList.get(position);
        ImageView img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
        // The avatar is shown and the follow area hidden on every bind, so a recycled row never
        // keeps another state of the shared layout.
        ViewUtil.show(img_logo);
        ImageLoader.getInstance().displayImage(Tools.getImageUrl(user.getDisplay_avatar_key(), "100", "100"), img_logo);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(user.getNickname());
        ViewUtil.hide(convertView.findViewById(R.id.Rel_attend));
        // A new listener replaces the old one on each bind and captures the final user, so a
        // reused row opens the user it now shows.
        convertView.findViewById(R.id.Rel_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("id", user.getId());
                intent.setClass(context, UserHomeActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
