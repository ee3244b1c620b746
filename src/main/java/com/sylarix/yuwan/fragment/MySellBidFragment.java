/*
 * Shows a paged two-column list of goods from getOutBidGoods, with pull-down refresh and pull-up
 * loading of further pages. onViewCreated sets up the header, the UserHomeAdapter and the refresh
 * view, then starts a refresh that runs onRefresh and loadData for page 1. Each request sends
 * pageIndex; new items are appended to myFinds, and listData is rebuilt from all of myFinds two
 * per row, so rows accumulate across pages until a refresh clears myFinds. onLoad raises pageIndex
 * before requesting, and the failure paths lower it again.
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
public class MySellBidFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.Rel_no_data)
    RelativeLayout Rel_no_data;
    @ViewInject(R.id.mylistview)
    ListView mylistview;
    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;
    private UserHomeAdapter adapter;
    private View heardView;
    private List<GoodsItemInfo> myFinds;
    /**
     * Rows for the adapter, each wrapping up to two items in a ListMyPubNode.
     */
    private List<ListMyPubNode> listData;
    /**
     * Page number sent with each request; 1 marks a refresh, larger values a load-more.
     */
    private int pageIndex = 1;
    public boolean isFirstLoadData = true;

    public MySellBidFragment() {
        super();
        // listData is passed to the adapter and then cleared and refilled in place, never
        // reassigned.
        listData = new ArrayList<ListMyPubNode>();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        heardView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_header, null);
        // The header goes in before setAdapter, the order that older ListView versions require.
        mylistview.addHeaderView(heardView);
        myFinds = new ArrayList<GoodsItemInfo>();
        adapter = new UserHomeAdapter(getActivity(),listData);
        mylistview.setAdapter(adapter);

        //上拉加载下拉刷新
        swipeLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // With the delegate set, this runs onRefresh and so requests page 1.
        swipeLayout.beginRefreshing();
    }

    public void loadData() {
        UserServiceImpl userService = new UserServiceImpl();
        // pageIndex is sent as text, for example "2" for the first load-more after a refresh.
        userService.getOutBidGoods(mCache.getAsString("token"),String.valueOf(pageIndex),new DefaultResponseListener<Response>() {

            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    Log.d("isSuccessful", "str:" + response.getData().toString());//解析从服务器获取的数据
                    Gson mGson = new Gson();
                    JSONObject jsonobject = null;
                    try {
                        jsonobject = new JSONObject(mGson.toJson(response.getData()));
                        JSONArray jsonarray = jsonobject.getJSONArray("goods_items");
                        if (jsonarray.length() > 0) {
                            // Only listData is reset; myFinds keeps earlier pages and the new
                            // items are appended to it.
                            listData.clear();
                            List<GoodsItemInfo> jsonListObject = mGson.fromJson(jsonobject.getJSONArray("goods_items").toString(), new TypeToken<List<GoodsItemInfo>>() {
                            }.getType());
                            myFinds.addAll(jsonListObject);
                            // Rows cover every loaded item: 6 items on page 1 plus 3 on page 2
                            // make 9, so rows = 4 + 1 = 5.
                            int rows = 0;
                            //双栏时，计算列表行数
                            if (myFinds.size() % 2 == 0) {
                                rows = myFinds.size() / 2;
                            } else {
                                rows = (myFinds.size() / 2) + 1;
                            }
                            // Row i pairs items 2i-2 and 2i-1; in the 9-item case row 5 holds
                            // index 8 on the left and a null right side.
                            for (int i = 1; i <= rows; i++) {
                                GoodsItemInfo leftNode = myFinds.get(2 * i - 2);
                                GoodsItemInfo rightNode = null;
                                if (2 * i - 1 < myFinds.size()) {
                                    rightNode = myFinds.get(2 * i - 1);
                                }
                                ListMyPubNode xNode = new ListMyPubNode();
                                xNode.setLeftNode(leftNode);
                                xNode.setRightNode(rightNode);
                                listData.add(xNode);
                            }
                            ViewUtil.hide(Rel_no_data);
                            ViewUtil.show(swipeLayout);
                        } else if (pageIndex == 1) {
                            // An empty first page shows the no-data view; an empty later page
                            // leaves the list as it was.
                            ViewUtil.show(Rel_no_data);
                            ViewUtil.hide(swipeLayout);
                        }
                        // pageIndex picks the indicator; after an empty later page it keeps its
                        // raised value.
                        if (pageIndex == 1) {
                            swipeLayout.endRefreshing();
                        } else {
                            swipeLayout.endLoadingMore();
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (pageIndex == 1) {
                            swipeLayout.endRefreshing();
                        } else {
                            swipeLayout.endLoadingMore();
                            // Stepping back means the next pull-up asks for the same page again.
                            pageIndex--;
                        }
                    }
                } else {
                    if (pageIndex == 1) {
                        swipeLayout.endRefreshing();
                    } else {
                        swipeLayout.endLoadingMore();
                        // A response with any other code on a later page also rolls pageIndex
                        // back.
                        pageIndex--;
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Errors keep the current rows; only the indicator and, for later pages, the page
                // number change.
                if (pageIndex == 1) {
                    swipeLayout.endRefreshing();
                } else {
                    swipeLayout.endLoadingMore();
                    pageIndex--;
                }
            }
        });
    }
    private void onRefresh() {
        // Dropping myFinds discards earlier pages; listData itself is rebuilt only when page 1
        // returns items.
        myFinds.clear();
        pageIndex = 1;//刷新数据将页面置位1
        loadData();// 处理刷新
    }

    private void onLoad() {
        // Raised before loadData so the request carries the next page number.
        pageIndex++;
        loadData();// 处理上拉加载
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        onLoad();
        // Returns true; the response callbacks end the load-more state once the request finishes.
        return true;
    }
}
