/*
 * Lists the user's goods from getInSurplusGoods in two columns, with a no-data view when the
 * result is empty. xUtils supplies the layout and the list, refresh layout and empty view through
 * annotations, and onViewCreated adds the header, adapter and refresh styling. A pull-down calls
 * onRefresh, which resets pageIndex and runs loadData. loadData parses the "goods_items" array
 * into myFinds and packs it into left/right ListMyPubNode rows in listData for UserHomeAdapter.
 * pageIndex decides whether the refresh or the load-more indicator is ended.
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
public class MyBuyDoneFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.mylistview)
    ListView mylistview;
    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;
    @ViewInject(R.id.Rel_no_data)
    RelativeLayout Rel_no_data;

    /**
     * Flat list of parsed goods, used only as the source for pairing into listData.
     */
    private List<GoodsItemInfo> myFinds;
    private UserHomeAdapter adapter;
    /**
     * Rows given to UserHomeAdapter. Each row holds one or two goods.
     */
    private List<ListMyPubNode> listData = new ArrayList<>();

    private View heardView;

    /**
     * Selects which indicator a response ends: 1 ends refreshing, any other value ends
     * loading-more.
     */
    private int pageIndex = 1;

    public boolean isFirstLoadData = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The header scrolls with the rows and is added before setAdapter.
        heardView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_header, null);
        mylistview.addHeaderView(heardView);
        myFinds = new ArrayList<>();
        adapter = new UserHomeAdapter(getActivity(), listData);
        mylistview.setAdapter(adapter);
        //加载更多控件
        swipeLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        swipeLayout.beginRefreshing();
    }

    public void loadData() {

        UserServiceImpl impl = new UserServiceImpl();
        // The token is read from mCache on each call, and "1" is passed to the service as given.
        impl.getInSurplusGoods(mCache.getAsString("token"), "1", new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    //在这里处理返回的结果
                    Log.d("isSuccessful", "str:" + response.getData().toString());
                    Gson mGson = new Gson();
                    try {
                        JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                        JSONArray jsonarray = json.getJSONArray("goods_items");
                        // When the array is empty, myFinds and listData are not cleared. The old
                        // rows stay in the adapter but are hidden behind Rel_no_data.
                        if (jsonarray.length() > 0) {
                            myFinds.clear();
                            listData.clear();
                            List<GoodsItemInfo> jsonListObject = mGson.fromJson(jsonarray.toString(), new TypeToken<List<GoodsItemInfo>>() {
                            }.getType());
                            myFinds.addAll(jsonListObject);

                            // two items per row; the last row may have only a left item
                            int count = myFinds.size() / 2 + myFinds.size() % 2;
                            // Rows are numbered from 1, so row i takes indices 2i-2 and 2i-1. For
                            // 5 goods, count is 5/2 + 5%2 = 3. Row 3 takes index 4 on the left,
                            // and index 5 fails the size check, so its right node is null.
                            for (int i = 1; i <= count; i++) {
                                GoodsItemInfo itemLeft = myFinds.get(i * 2 - 2);
                                GoodsItemInfo itemRight = null;
                                if (i * 2 - 1 < myFinds.size())
                                    itemRight = myFinds.get(i * 2 - 1);
                                ListMyPubNode node = new ListMyPubNode();
                                node.setLeftNode(itemLeft);
                                node.setRightNode(itemRight);
                                listData.add(node);
                            }
                            // The list and the no-data view are shown in turn, never both at once.
                            ViewUtil.hide(Rel_no_data);
                            ViewUtil.show(swipeLayout);
                        } else {
                            ViewUtil.show(Rel_no_data);
                            ViewUtil.hide(swipeLayout);
                        }

                        // The matching indicator is ended before the adapter is notified, on this
                        // path and on every failure path below.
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
                if (pageIndex == 1) {
                    swipeLayout.endRefreshing();
                } else {
                    swipeLayout.endLoadingMore();
                }
            }
        });


    }


    /**
     * Resets pageIndex to 1 so the response ends the refresh indicator. The row data itself is
     * replaced inside loadData.
     */
    public void onRefresh() {
        myFinds.clear();
        pageIndex = 1;
        loadData();
    }

    /**
     * Ends the load-more indicator at once without a request, so no further pages are fetched.
     */
    public void onLoad() {
        swipeLayout.endLoadingMore();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        onLoad();
        // Returns true after onLoad has already ended the loading-more state.
        return true;
    }
}
