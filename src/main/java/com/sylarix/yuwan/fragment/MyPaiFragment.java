/*
 * Shows a two-column list of goods from getInBidGoods with the flag "0", refreshed by pulling down
 * on a BGARefreshLayout. Once the view exists, onViewCreated attaches the header and adapter,
 * configures the refresh view and begins a refresh, whose delegate callback leads to onRefresh and
 * loadData. A successful response's "goods_items" array becomes myFinds, is paired two per row
 * into listData, and the adapter is notified; an empty array shows the no-data view instead. Each
 * outcome, errors included, ends the indicator picked by pageIndex, while a pull-up ends
 * immediately with no request.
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
public class MyPaiFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.Rel_no_data)
    RelativeLayout Rel_no_data;
    @ViewInject(R.id.mylistview)
    ListView mylistview;
    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;
    private PaiAdapter adapter;
    private View heardView;
    /**
     * The flat item list from the latest response, regrouped into listData rows two items at a
     * time.
     */
    private List<GoodsItemInfo> myFinds;
    private List<ListFindNode> listData;
    /**
     * Selects the indicator to end: 1 means a pull-down refresh, any other value a load-more.
     */
    private int pageIndex = 1;
    public boolean isFirstLoadData = true;

    public MyPaiFragment() {
        super();
        // listData is built once here and passed to the adapter; later code clears and refills
        // this same instance.
        listData = new ArrayList<ListFindNode>();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        heardView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_header, null);
        // Adding the header before setAdapter keeps to the order that older ListView versions
        // require.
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
        // setDelegate has already run, so this begin-refreshing reaches onRefresh, which issues
        // the first request.
        swipeLayout.beginRefreshing();
    }

    public void loadData() {
        UserServiceImpl userService = new UserServiceImpl();
        // Sends the cached token together with the fixed string "0".
        userService.getInBidGoods(mCache.getAsString("token"),"0",new DefaultResponseListener<Response>() {

            @Override
            public void onSuccess(Response response) {
                // Responses with any other code only end the indicator.
                if (response.getCode().equals("1111")) {
                    Log.d("isSuccessful", "str:" + MyPaiFragment.this.mGson.toJson(response.getData()));//解析从服务器获取的数据
                    Gson mGson = new Gson();
                    JSONObject jsonobject = null;
                    try {
                        // The data is serialized back to JSON to pull out "goods_items". A missing
                        // key throws JSONException and only the indicator is ended.
                        jsonobject = new JSONObject(mGson.toJson(response.getData()));
                        JSONArray jsonarray = jsonobject.getJSONArray("goods_items");
                        if (jsonarray.length() > 0) {
                            // Both lists are reset so the rows built below reflect only this
                            // response.
                            listData.clear();
                            myFinds.clear();
                            List<GoodsItemInfo> jsonbidObject = mGson.fromJson(jsonobject.getJSONArray("goods_items").toString(), new TypeToken<List<GoodsItemInfo>>() {
                            }.getType());
                            myFinds.addAll(jsonbidObject);
                            // Row count is the item count halved and rounded up: 4 items give 2
                            // rows, 7 items give 3 + 1 = 4 rows.
                            int rows = 0;
                            //双栏时，计算列表行数
                            if (myFinds.size() % 2 == 0) {
                                rows = myFinds.size() / 2;
                            } else {
                                rows = (myFinds.size() / 2) + 1;
                            }
                            // Row i pairs items 2i-2 and 2i-1; with 7 items, row 4 holds index 6
                            // on the left and a null right side.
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
                            // An empty array clears both lists and swaps the refresh layout for
                            // the no-data view.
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
                        // Reached after both branches, so the adapter redraws either the new rows
                        // or none.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse failures leave both lists as they were.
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
                // On a request error the existing rows remain and only the indicator is ended.
                if (pageIndex == 1) {
                    swipeLayout.endRefreshing();
                } else {
                    swipeLayout.endLoadingMore();
                }
            }
        });
    }
    public void onRefresh() {
        // Only myFinds is reset; the visible rows in listData stay until a response replaces them.
        myFinds.clear();
        pageIndex = 1;//刷新数据将页面置位1
        loadData();// 处理刷新
    }

    public void onLoad() {
        // Ends the load-more state straight away; nothing is requested.
        swipeLayout.endLoadingMore();// 处理上拉加载
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        onLoad();
        // Returns true even though onLoad has already ended the load-more state.
        return true;
    }
}
