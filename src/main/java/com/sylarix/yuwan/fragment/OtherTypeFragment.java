/*
 * Fills a grid with up to the first ten cached home categories; each cell shows an icon and a name
 * and opens GoodSearchResultActivity for its category. It reads the same "home_json" entry as
 * OtherMoreTypeFragment, which takes the categories from index 10 on, so the two grids split the
 * cached list at index 10. onCreateView builds the adapter over categoryList, registers with
 * EventBus and loads the cache, and each OtherTypeEvent loads it again.
 */
package com.sylarix.yuwan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.GoodSearchResultActivity;
import com.sylarix.yuwan.base.BaseFragment;
import com.sylarix.yuwan.model.event.OtherTypeEvent;
import com.sylarix.yuwan.model.main.LabelInfo;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherTypeFragment extends BaseFragment {
    private GridView gv_topic_type;
    private View mView;
    private List<LabelInfo> categoryList = new ArrayList<LabelInfo>();
    private TopicTypeGridViewAdapter adapter;
    private String page = "1";
    private ACache mCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_surplus_type, null);
        page = "1";
        mCache = ACache.get(getActivity());
        // Unregistered in onDestroy; until then every OtherTypeEvent refills the grid.
        EventBus.getDefault().register(this);
        // The adapter must exist before loadCacheData, which notifies it.
        initView();
        loadCacheData();
        return mView;
    }

    /**
     * Only the arrival of the event matters; the cache is read again from scratch.
     */
    @Subscribe
    public void onMessageEvent(OtherTypeEvent mOtherTypeEvent){
        loadCacheData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadCacheData(){
        // With no cached "home_json" the grid keeps its current cells.
        if(!isEmpty(mCache.getAsString("home_json"))){
            try {
                JSONArray categoriesArray = new JSONObject(mCache.getAsString("home_json")).getJSONArray("categories");
                // Up to the first 10 categories are shown; with none, the previous list stays.
                if (categoriesArray.length() > 0) {
                    categoryList.clear();
                    // Stops at index 9 or at the array's end: 25 categories give 10 cells, and 4
                    // give 4.
                    for (int i = 0; i < 10 && i < categoriesArray.length(); i++) {
                        JSONObject jsonobject = categoriesArray.getJSONObject(i);
                        LabelInfo mLabelInfo = new LabelInfo();
                        // getString throws JSONException on a missing key, so a bad entry stops
                        // the loop with the list partly refilled and the grid not notified.
                        mLabelInfo.setId(jsonobject.getString("id"));
                        mLabelInfo.setName(jsonobject.getString("display_name"));
                        mLabelInfo.setLogo(jsonobject.getString("icon_key"));
                        categoryList.add(mLabelInfo);
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public void initView() {
        gv_topic_type = (GridView) mView.findViewById(R.id.gv_topic_type);
        adapter = new TopicTypeGridViewAdapter(getActivity(), categoryList);
        gv_topic_type.setAdapter(adapter);
    }

    /**
     * Adapter that reads the fragment's categoryList by reference; positions double as item ids.
     */
    public class TopicTypeGridViewAdapter extends BaseAdapter {
        /*定义成员变量mContext用于存储传递进来的Context对象*/
        private Context mContext;
        private List<LabelInfo> list;

        public TopicTypeGridViewAdapter(Context context, List<LabelInfo> list) {
            this.mContext = context;
            this.list = list;
        }

        /**
         * Swaps the list reference, so later changes to categoryList would no longer show.
         */
        public void setData(List<LabelInfo> data) {
            this.list = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        class ViewHolder {
            private LinearLayout ll_type_item;
            private TextView tv;
            private NetworkImageView iv;
            private RelativeLayout Rel_all;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are looked up once per inflated cell and then kept in its tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_surplus_type, null);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_type);
                holder.iv = (NetworkImageView) convertView.findViewById(R.id.iv_type);
                holder.Rel_all = (RelativeLayout) convertView.findViewById(R.id.Rel_all);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Builds the icon URL for a 100 by 100 image from the logo key and loads it with the
            // shared image loader.
            holder.iv.setImageUrl(getImageUrl(list.get(position).getLogo(), "100","100"), AppManager.getImageLoader());
            holder.tv.setText(list.get(position).getName());
            // Set again on each bind so a recycled cell opens the item now at its position.
            holder.Rel_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent();
                    // The "" prefix turns a null name or id into the text "null".
                    intent1.putExtra("keyword",""+list.get(position).getName());
                    intent1.putExtra("category_id",""+list.get(position).getId());
                    intent1.setClass(mContext, GoodSearchResultActivity.class);
                    // Uses the outer fragment's startActivity through the inner-class reference.
                    startActivity(intent1);
                }
            });
            return convertView;
        }
    }
}
