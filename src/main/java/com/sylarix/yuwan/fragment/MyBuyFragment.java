/*
 * Shows the goods returned for the cached token, two per row, with pull-to-refresh. onViewCreated
 * wires the ListView, adapter and BGARefreshLayout, then starts a refresh. The layout's delegate
 * runs onRefresh, which calls loadData. The listener in loadData parses "goods_items" into
 * myFinds, pairs them into ListMyPubNode rows in listData, switches between the list and the
 * no-data view, and ends the indicator. Load-more makes no request and only closes its indicator.
 */
package com.sylarix.yuwan.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.UserHomeAdapter;
import com.sylarix.yuwan.base.BaseFragment;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.ListMyPubNode;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_item_class)
public class MyBuyFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.mylistview)
    ListView mylistview;
    private UserHomeAdapter adapter;
    private View heardView;
    @ViewInject(R.id.Rel_no_data)
    RelativeLayout Rel_no_data;
    /**
     * Rows the adapter shows; each holds a left GoodsItemInfo and, when the count is odd, a null
     * right one in the last row.
     */
    private List<ListMyPubNode> listData = new ArrayList<>();
    /**
     * Flat goods list from the latest reply. It is created in onViewCreated before
     * beginRefreshing, so onRefresh's clear never meets null.
     */
    private List<GoodsItemInfo> myFinds;
    /**
     * Stays 1 in this class: it starts at 1, onRefresh sets it to 1 and nothing raises it, so
     * every pageIndex==1 check picks endRefreshing.
     */
    private int pageIndex = 1;
    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;
    public boolean isFirstLoadData = true;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        heardView = LayoutInflater.from(getActivity()).inflate(
                R.layout.refresh_header, null);
        // The header goes in before setAdapter, the order older ListView versions require.
        mylistview.addHeaderView(heardView);
        myFinds=new ArrayList<>();
        // Built over listData; loadData changes that list in place and then calls
        // notifyDataSetChanged.
        adapter = new UserHomeAdapter(getActivity(),listData);
        mylistview.setAdapter(adapter);
        swipeLayout.setDelegate(this);
        // The true argument enables the load-more footer, which is what lets
        // onBGARefreshLayoutBeginLoadingMore fire.
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // Called last, after the delegate and view holder are set, so the refresh it starts
        // reaches onRefresh and sends the first request.
        swipeLayout.beginRefreshing();

    }
    public void loadData() {
        UserServiceImpl service= new UserServiceImpl();
        // The page argument is the fixed string "0", not pageIndex; the token is read from the
        // cache under "token".
        service.getInSurplusGoods(mCache.getAsString("token"),"0",new DefaultResponseListener<Response>(){
            @Override
            public void onError(VolleyError error) {
                // A network error leaves listData and the views as they were and only closes the
                // indicator.
                if(pageIndex==1){
                    swipeLayout.endRefreshing();
                }else{
                    swipeLayout.endLoadingMore();
                }
            }

            @Override
            public void onSuccess(Response response) {
                    // Only code "1111" updates the list; any other code only ends the indicator.
                    if(response.getCode().equals("1111")){
                        Log.d("isSuccessful","str:"+response.getData().toString());
                        Gson mGson=new Gson();
                        try {
                            // Re-serialized so org.json can read "goods_items"; a missing or
                            // non-array key throws JSONException, which is logged and ends the
                            // indicator.
                            JSONObject json=new JSONObject(mGson.toJson(response.getData()));
                            JSONArray jsonarray = json.getJSONArray("goods_items");

                            if(jsonarray.length()>0){

                                // Rows are rebuilt only for a non-empty array, so an empty or
                                // failed reply keeps the previous rows in listData.
                                listData.clear();

                                myFinds.clear();
                                List<GoodsItemInfo> list = mGson.fromJson(jsonarray.toString(), new TypeToken<List<GoodsItemInfo>>() {}.getType());

                                myFinds.addAll(list);
                                // two goods per row: left and right
                                int total=0;
                                // The row count is size/2 rounded up: 5 goods give 5/2+1 = 3 rows,
                                // and 4 goods give 2.
                                if(myFinds.size()%2==0){
                                    total=myFinds.size()/2;
                                }else{
                                    total=myFinds.size()/2+1;

                                }
                                // Row i takes indices 2i-2 and 2i-1. With 5 goods, row 3 takes
                                // index 4 on the left, and since 5 is not below 5 its right side
                                // stays null.
                                for(int i=1;i<=total;i++){
                                    GoodsItemInfo nodeLeft=myFinds.get(i*2-2);
                                    GoodsItemInfo nodeRight=null;
                                    if((i*2-1)<myFinds.size()){
                                        nodeRight=myFinds.get(i*2-1);
                                    }

                                    ListMyPubNode nodeMy=new ListMyPubNode();
                                    nodeMy.setLeftNode(nodeLeft);
                                    nodeMy.setRightNode(nodeRight);
                                    listData.add(nodeMy);
                                }

                                ViewUtil.hide(Rel_no_data);
                                ViewUtil.show(swipeLayout);
                            }else{

                                // An empty array hides the whole refresh layout, list included,
                                // behind the no-data view; only a later non-empty reply shows it
                                // again.
                                ViewUtil.show(Rel_no_data);
                                ViewUtil.hide(swipeLayout);
                            }

                            if(pageIndex==1){
                                swipeLayout.endRefreshing();
                            }else{
                                swipeLayout.endLoadingMore();
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(pageIndex==1){
                                swipeLayout.endRefreshing();
                            }else{
                                swipeLayout.endLoadingMore();
                            }
                        }
                    }else{
                        if(pageIndex==1){
                            swipeLayout.endRefreshing();
                        }else{
                            swipeLayout.endLoadingMore();
                        }
                    }



            }
        });
    }


    public void onRefresh() {
        // Only myFinds is cleared, so the old rows in listData stay on screen until a non-empty
        // reply rebuilds them.
        myFinds.clear();
        pageIndex = 1;
        loadData();
    }

    public void onLoad() {
        // No request is made; the load-more indicator is closed at once.
        swipeLayout.endLoadingMore();
    }
    @Override
   public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        onLoad();
        // Returning true reports a load-more under way, but onLoad has already closed it.
        return true;
    }
}
