/*
 * Shows a two-column list of goods fetched through getInBidGoods with the flag "1", refreshed by
 * pulling down on a BGARefreshLayout. onViewCreated sets up the header, the adapter and the
 * refresh view, then starts a refresh whose delegate callback runs onRefresh and then loadData. A
 * successful response has its "goods_items" array parsed into myFinds and paired two per row into
 * listData, and the adapter is then notified. An empty array swaps the list for the no-data view.
 * Every outcome, errors included, ends the indicator chosen by pageIndex, and pulling up ends at
 * once without a request.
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
import com.sylarix.yuwan.adapter.PaiAdapter;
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

@ContentView(R.layout.fragment_item_class)
public class MyPaiDoneFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.Rel_no_data)
    RelativeLayout Rel_no_data;
    @ViewInject(R.id.mylistview)
    ListView mylistview;
    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;
    private PaiAdapter adapter;
    private View heardView;
    /**
     * Holds the flat item list parsed from the latest response; listData holds the same items
     * grouped two per row.
     */
    private List<GoodsItemInfo> myFinds;
    private List<ListFindNode> listData;
    /**
     * Picks which indicator the callbacks end: 1 ends the pull-down refresh, any other value ends
     * load-more.
     */
    private int pageIndex = 1;
    public boolean isFirstLoadData = true;

    public MyPaiDoneFragment() {
        super();
        // The same listData instance is handed to the adapter and later cleared and refilled in
        // place, never reassigned.
        listData = new ArrayList<ListFindNode>();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        heardView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_header, null);
        // The header is added before setAdapter, the order that older ListView versions require.
        mylistview.addHeaderView(heardView);
        myFinds = new ArrayList<GoodsItemInfo>();
        adapter = new PaiAdapter(getActivity(),listData);
        mylistview.setAdapter(adapter);

        //上拉加载下拉刷新
        swipeLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // Called after setDelegate, so the layout's begin-refreshing callback reaches onRefresh
        // and the first request is made.
        swipeLayout.beginRefreshing();
    }

    public void loadData() {
        UserServiceImpl userService = new UserServiceImpl();
        // The token is read from the fragment's cache; the second argument is always the fixed
        // string "1".
        userService.getInBidGoods(mCache.getAsString("token"),"1",new DefaultResponseListener<Response>() {

            @Override
            public void onSuccess(Response response) {
                // Any other code leaves the lists unchanged and only ends the indicator.
                if (response.getCode().equals("1111")) {
                    Log.d("isSuccessful", "str:" + MyPaiDoneFragment.this.mGson.toJson(response.getData()));//解析从服务器获取的数据
                    Gson mGson = new Gson();
                    JSONObject jsonobject = null;
                    try {
                        // getData() is turned back into JSON text to read the "goods_items" array.
                        // If that key is missing, JSONException skips the list update.
                        jsonobject = new JSONObject(mGson.toJson(response.getData()));
                        JSONArray jsonarray = jsonobject.getJSONArray("goods_items");
                        if (jsonarray.length() > 0) {
                            // Both lists are emptied first so the rows built below come only from
                            // this response.
                            listData.clear();
                            myFinds.clear();
                            List<GoodsItemInfo> jsonbidObject = mGson.fromJson(jsonobject.getJSONArray("goods_items").toString(), new TypeToken<List<GoodsItemInfo>>() {
                            }.getType());
                            myFinds.addAll(jsonbidObject);
                            // Rows are the item count halved and rounded up: 6 items give 3 rows,
                            // 5 items give 2 + 1 = 3 rows.
                            int rows = 0;
                            //双栏时，计算列表行数
                            if (myFinds.size() % 2 == 0) {
                                rows = myFinds.size() / 2;
                            } else {
                                rows = (myFinds.size() / 2) + 1;
                            }
                            // Row i takes items 2i-2 and 2i-1; with 5 items, row 3 takes index 4
                            // on the left and leaves the right side null.
                            for (int i = 1; i <= rows; i++) {
                                GoodsItemInfo leftNode = myFinds.get(2 * i - 2);
                                GoodsItemInfo rightNode = null;
                                if (2 * i - 1 < myFinds.size()) {
                                    rightNode = myFinds.get(2 * i - 1);
                                }
                                ListFindNode xNode = new ListFindNode();
                                xNode.setLeftNode(leftNode);
                                xNode.setRightNode(rightNode);
                                listData.add(xNode);
                            }
                            ViewUtil.hide(Rel_no_data);
                            ViewUtil.show(swipeLayout);
                        } else {
                            // Clearing both lists leaves the adapter with no rows while the
                            // no-data view replaces the refresh layout.
                            listData.clear();
                            myFinds.clear();
                            ViewUtil.show(Rel_no_data);
                            ViewUtil.hide(swipeLayout);
                        }
                        if (pageIndex == 1) {
                            swipeLayout.endRefreshing();
                        } else {
                            swipeLayout.endLoadingMore();
                        }
                        // Runs after either branch so the list reflects the rebuilt or emptied
                        // listData.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The lists keep their previous contents here; only the indicator is
                        // ended.
                        if (pageIndex == 1) {
                            swipeLayout.endRefreshing();
                        } else {
                            swipeLayout.endLoadingMore();
                        }
                    }
                } else {
                    if (pageIndex == 1) {
                        swipeLayout.endRefreshing();
                    } else {
                        swipeLayout.endLoadingMore();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network or server error keeps the current rows and only ends the indicator.
                if (pageIndex == 1) {
                    swipeLayout.endRefreshing();
                } else {
                    swipeLayout.endLoadingMore();
                }
            }
        });
    }
    public void onRefresh() {
        // listData is not touched here, so the old rows stay on screen until a response replaces
        // them.
        myFinds.clear();
        pageIndex = 1;
        loadData();// 处理刷新
    }

    public void onLoad() {
        // No request is made; the load-more state is ended immediately.
        swipeLayout.endLoadingMore();// 处理上拉加载
    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        onLoad();
        // Returns true although onLoad has already ended the load-more state.
        return true;
    }
}
