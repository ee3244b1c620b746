/*
 * Shows a two-column list of goods fetched with the cached token, using a BGARefreshLayout for
 * pull-down refresh and pull-up load-more. onViewCreated wires SongAdapter to listData and starts
 * a refresh. The layout's delegate callbacks then call onRefresh or onLoad, and both clear the
 * lists and call loadData. loadData turns the response's "goods_items" into GoodsItemInfo objects
 * in myFinds and pairs them into ListFindNode rows in listData, which is the list the adapter
 * reads. An empty response swaps the refresh layout for the no-data view.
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
import com.sylarix.yuwan.adapter.SongAdapter;
import com.sylarix.yuwan.base.BaseFragment;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.ListFindNode;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/** 我的派看列表

 */

@ContentView(R.layout.fragment_item_class)
public class MySongFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{
    @ViewInject(R.id.mylistview)
    ListView mylistview;
    @ViewInject(R.id.Rel_no_data)
    RelativeLayout Rel_no_data;
    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;


    /**
     * Header inflated from refresh_header and added above the rows; it takes list position 0, so
     * row positions are offset by one.
     */
    private View heardView;
    private SongAdapter adapter;
    /**
     * Rows shown by SongAdapter, each holding up to two items. The adapter keeps this same list,
     * so loadData changes it in place and then calls notifyDataSetChanged instead of assigning a
     * new list.
     */
    private List<ListFindNode> listData = new ArrayList<>();
    private List<GoodsItemInfo> myFinds;
    /**
     * Only chooses which spinner to stop when a request ends: refresh sets it to 1 and load-more
     * to 2.
     */
    private int pageIndex = 1;
    public boolean isFirstLoadData = true;

    public String state = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        heardView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_header,null);
        mylistview.addHeaderView(heardView);
        myFinds = new ArrayList<>();
        // The adapter must exist before beginRefreshing below, because the refresh callback clears
        // the lists and notifies it.
        adapter = new SongAdapter(getActivity(), listData);
        mylistview.setAdapter(adapter);

        swipeLayout.setDelegate(this);
//        设置下拉刷新和上啦加载更多的风格
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);

        // Shows the header spinner and calls onBGARefreshLayoutBeginRefreshing, which makes the
        // first request.
        swipeLayout.beginRefreshing();

    }


    public void loadData(){
        // The token is read from the inherited mCache on every call, so each request uses the
        // value cached at that moment.
        new UserServiceImpl().getInFreeGoods(mCache.getAsString("token"), "0", new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Only response code "1111" fills the list. Any other code only stops the spinner.
                if (response.getCode().equals("1111")) {
                    Log.d("isSuccessful", "str:" + response.getData().toString());


                    Gson mGson = new Gson();

                    JSONObject jsonobject = null;
                    try {

                        // The data object is written back to JSON with Gson and parsed as a
                        // JSONObject to reach "goods_items"; a missing key throws JSONException
                        // and lands in the catch below.
                        jsonobject = new JSONObject(mGson.toJson(response.getData()));
                        JSONArray jsonarray = jsonobject.getJSONArray("goods_items");

                        if (jsonarray.length() > 0) {
                            // myFinds is not cleared here; it relies on onRefresh or onLoad having
                            // emptied it, so the rows built below cover only this response.
                            listData.clear();
                            List<GoodsItemInfo> jsonListObject = mGson.fromJson(jsonobject.getJSONArray("goods_items").toString(),
                                    new TypeToken<List<GoodsItemInfo>>() {
                                    }.getType());
                            myFinds.addAll(jsonListObject);

                            // The row count is half the item count rounded up: 5 items give 5/2+1
                            // = 3 rows.
                            int size ;
                            if(myFinds.size()%2==0)
                                size = myFinds.size()/2;
                            else
                                size= myFinds.size()/2+1;

                            // Row i takes items 2i-2 and 2i-1; with 5 items, row 3 takes index 4
                            // and leaves the right side null.
                            for (int i = 1; i <= size; i++) {
                                GoodsItemInfo leftNode = myFinds.get(i * 2 - 2);
                                GoodsItemInfo rightNode = null;
                                if (i * 2 - 1 < myFinds.size())
                                    rightNode = myFinds.get(i * 2 - 1);

                                ListFindNode node = new ListFindNode();
                                node.setLeftNode(leftNode);
                                node.setRightNode(rightNode);
                                listData.add(node);
                            }
                            ViewUtil.hide(Rel_no_data);
                            ViewUtil.show(swipeLayout);
                        }else {
                            // An empty "goods_items" shows the no-data view and hides the refresh
                            // layout; only a later non-empty response shows the layout again.
                            ViewUtil.show(Rel_no_data);
                            ViewUtil.hide(swipeLayout);
                    }
                        if(pageIndex==1)
                            swipeLayout.endRefreshing();
                        else
                            swipeLayout.endLoadingMore();
                            // Runs after both branches above (it is not inside the else), so the
                            // adapter redraws on any response that parses.
                            adapter.notifyDataSetChanged();



                    } catch (JSONException e) {
                        e.printStackTrace();
                        // After a parse failure the adapter is not notified again, so the list
                        // stays blank.
                        if(pageIndex==1)
                            swipeLayout.endRefreshing();
                        else
                            swipeLayout.endLoadingMore();
                    }


                } else {
                    if(pageIndex==1)
                        swipeLayout.endRefreshing();
                    else
                        swipeLayout.endLoadingMore();
                }

            }

            @Override
            public void onError(VolleyError error) {
                // On a failed request only the spinner is stopped; the rows were already cleared
                // when the request started.
                if(pageIndex==1)
                    swipeLayout.endRefreshing();
                else
                    swipeLayout.endLoadingMore();
            }
        });
    }



    /**
     * Empties both lists and redraws before the request, so the list is blank while it loads.
     */
    private void onRefresh(){
                myFinds.clear();
                listData.clear();
                adapter.notifyDataSetChanged();
                pageIndex=1;
                loadData();
    }

    /**
     * Load-more clears everything and repeats the request. The request always sends "0", so
     * pageIndex never reaches the server; 2 only makes the callbacks end the load-more spinner.
     */
    private void onLoad(){

                myFinds.clear();
                listData.clear();
                adapter.notifyDataSetChanged();
                pageIndex=2;
                loadData();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    /**
     * Returning true lets the layout show its load-more spinner until endLoadingMore is called
     * from loadData's callbacks.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        onLoad();
        return true;
    }
}
