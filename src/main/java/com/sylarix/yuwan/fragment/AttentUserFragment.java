/*
 * Lists the users the current user follows in a pull-to-refresh list. initViews sets up the list,
 * header and adapter over myFinds, then starts a refresh that runs onRefresh and loadData.
 * loadData calls followUserList with type "0" and the cached "token". On code "1111" it maps the
 * users array into UserInfo objects with Gson; an empty array shows the no-data view instead.
 * Load-more is declined, so pageIndex stays 1.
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
import com.google.gson.reflect.TypeToken;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.AttentUserAdapter;
import com.sylarix.yuwan.base.LazyFragment;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.main.UserInfo;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentUserFragment extends LazyFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Only ever assigned 1 here, so loadData always ends the pull-down refresh rather than a
     * load-more.
     */
    private int pageIndex = 1;
    private AttentUserAdapter adapter;
    ListView mylistview;

    BGARefreshLayout swipeLayout;

    /**
     * Given to the adapter at creation; it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<UserInfo> myFinds;

    RelativeLayout Rel_no_data;
    private View heardView;


    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_item_class, container, false);

        mylistview = (ListView)rootView.findViewById(R.id.mylistview);

        swipeLayout = (BGARefreshLayout)rootView.findViewById( R.id.swipe_container);
        Rel_no_data = (RelativeLayout)rootView.findViewById( R.id.Rel_no_data);

        heardView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_header, null);
        // Added before setAdapter, which is the order older ListView versions require for header
        // views.
        mylistview.addHeaderView(heardView);


        myFinds = new ArrayList<UserInfo>();
        adapter = new AttentUserAdapter(getActivity(), myFinds);
        mylistview.setAdapter(adapter);

        swipeLayout.setDelegate(this);

        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // Triggers the first load through the delegate set above, so setDelegate must come first.
        swipeLayout.beginRefreshing();


        return rootView;
    }
    /**
     * Left empty because loading starts from beginRefreshing in initViews.
     */
    @Override
    protected void initData() {

    }



    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    public void loadData() {

        // "0" is the type argument, which comes before the token; the token is read from mCache
        // under "token".
        new UserServiceImpl().followUserList("0",mCache.getAsString( "token" ),new DefaultResponseListener<Response>(){
            @Override
            public void onSuccess(Response mJsonObject) {
                // Only code "1111" fills the list. Any other code only ends the refresh
                // indicator.
                if ( mJsonObject.getCode().equals( "1111" )){
                    JSONObject mListData = null;
                    try {
                        // The data is serialised again so org.json can pull out the users array. A
                        // missing key throws a JSONException, which is only printed.
                        mListData = new JSONObject(mGson.toJson(mJsonObject.getData()));
                        JSONArray jagoods_items=mListData.getJSONArray( "users" );
                        if (jagoods_items.length()>0){
                            myFinds.clear();
                            // The TypeToken keeps the List<UserInfo> element type at runtime, so
                            // Gson builds UserInfo objects rather than maps; fields are matched by
                            // name.
                            List<UserInfo> jsonListObject = mGson.fromJson(jagoods_items.toString(), new TypeToken<List<UserInfo>>() {
                            }.getType());
                            myFinds.addAll(jsonListObject);
                            ViewUtil.hide(Rel_no_data);
                            ViewUtil.show(swipeLayout);
                        }else {
                            // An empty users array keeps whatever myFinds held, which is empty
                            // after onRefresh, and swaps the list for Rel_no_data.
                            ViewUtil.show(Rel_no_data);
                            ViewUtil.hide(swipeLayout);
                        }
                        if (pageIndex == 1) {
                            swipeLayout.endRefreshing();
                        } else {
                            swipeLayout.endLoadingMore();
                        }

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
     * Clears and redraws before the request so old users vanish during the fetch; pageIndex is
     * reset before loadData reads it.
     */
    public void onRefresh() {
       myFinds.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadData();
    }

    /**
     * Ends a load-more without fetching anything.
     */
    public void onLoad() {
        swipeLayout.endLoadingMore();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    /**
     * Returning false declines load-more, so no paging request is sent.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
