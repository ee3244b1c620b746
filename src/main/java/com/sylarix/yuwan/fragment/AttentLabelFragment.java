/*
 * Shows the search keywords the user follows in a pull-to-refresh list. initViews builds the list
 * with a header view and an adapter over myFinds, then starts a refresh. The refresh runs
 * onRefresh and then loadData, which calls followCategoryList with the token cached under "token".
 * On code "1111", loadData rebuilds myFinds from following_search_keywords, and an empty array
 * swaps the list for a no-data view. Load-more is declined, so pageIndex stays 1 and each
 * request's end branch calls endRefreshing.
 */
package com.sylarix.yuwan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.AttentLabelAdapter;
import com.sylarix.yuwan.base.LazyFragment;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.main.LabelInfo;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentLabelFragment extends LazyFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Only ever assigned 1 in this class, so the page checks in loadData always take the
     * endRefreshing branch.
     */
    private int pageIndex = 1;
    private AttentLabelAdapter adapter;
    ListView mylistview;
    BGARefreshLayout swipeLayout;
    /**
     * Given to the adapter at creation; loadData and onRefresh change it and then call
     * notifyDataSetChanged.
     */
    private List<LabelInfo> myFinds;
    RelativeLayout Rel_no_data;


    private View heardView;

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_item_class, container, false);

        swipeLayout = (BGARefreshLayout) rootView.findViewById(R.id.swipe_container);
        mylistview=(ListView)rootView.findViewById(R.id.mylistview);
        Rel_no_data = (RelativeLayout)rootView.findViewById( R.id.Rel_no_data);

        // The header is added before setAdapter, which is the order older ListView versions
        // require for header views.
        heardView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_header, null);
        mylistview.addHeaderView(heardView);

        myFinds = new ArrayList<LabelInfo>();
        adapter = new AttentLabelAdapter(getActivity(), myFinds);
        mylistview.setAdapter(adapter);

        // The delegate must be set before beginRefreshing below, or the refresh start would not
        // reach onRefresh.
        swipeLayout.setDelegate(this);

        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // Starts the first load: the layout calls onBGARefreshLayoutBeginRefreshing, which runs
        // onRefresh and so loadData.
        swipeLayout.beginRefreshing();


        return rootView;
    }

    /**
     * Left empty because loading starts from the beginRefreshing call in initViews.
     */
    @Override
    protected void initData() {

    }





    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    public void loadData() {

        // The response arrives only through this listener; onSuccess and onError each close the
        // refresh indicator on their own paths.
        new UserServiceImpl().followCategoryList(mCache.getAsString( "token" ),new DefaultResponseListener<Response>(){
            @Override
            public void onSuccess(Response mJsonObject) {
                // Only code "1111" fills the list. Any other code only ends the refresh
                // indicator.
                if ( mJsonObject.getCode().equals( "1111" )){
                    JSONObject mListData = null;
                    try {
                        // The data is serialised again with mGson so org.json can walk it. A
                        // missing following_search_keywords key throws a JSONException, which the
                        // catch below only prints.
                        mListData = new JSONObject(mGson.toJson(mJsonObject.getData()));
                        JSONArray jagoods_items=mListData.getJSONArray( "following_search_keywords" );
                        // Only a non-empty array clears and refills the list. An empty one leaves
                        // myFinds as onRefresh left it and shows Rel_no_data in place of the list.
                        if (jagoods_items.length()>0){
                            myFinds.clear();
                            for (int i = 0; i < jagoods_items.length(); i++) {
                                JSONObject mjson = jagoods_items.getJSONObject(i);
                                LabelInfo mLabelInfo = new LabelInfo();
                                // Each entry's id becomes the label id, and its value field
                                // supplies the label name.
                                mLabelInfo.setId( mjson.getString("id") );
                                mLabelInfo.setName( mjson.getString("value") );
                                myFinds.add(mLabelInfo);
                            }
                            ViewUtil.hide(Rel_no_data);
                            ViewUtil.show(swipeLayout);
                        }else {
                            ViewUtil.show(Rel_no_data);
                            ViewUtil.hide(swipeLayout);
                        }
                        if (pageIndex == 1) {
                            swipeLayout.endRefreshing();
                        } else {
                            swipeLayout.endLoadingMore();
                        }
                        // Notifies after the refill so the ListView redraws with the new rows.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException mE) {
                        mE.printStackTrace();
                    }
                } else if (pageIndex == 1) {
                    swipeLayout.endRefreshing();
                } else {
                    swipeLayout.endLoadingMore();
                }
            }

            @Override
            public void onError(VolleyError e) {
                if (pageIndex == 1) {
                    swipeLayout.endRefreshing();
                } else {
                    swipeLayout.endLoadingMore();
                }

            }
        });
    }





    /**
     * Clears and redraws before fetching, so the old keywords vanish while the request runs, and
     * resets pageIndex to 1 so loadData ends the pull-down refresh.
     */
    public void onRefresh() {
       myFinds.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadData();
    }

    /**
     * Ends a load-more without requesting anything.
     */
    public void onLoad() {
        swipeLayout.endLoadingMore();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    /**
     * Returning false declines load-more, so no paging request is ever sent.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
