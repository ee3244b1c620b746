/*
 * Lists the user's goods from getOutFreeGoods two per row under a pull-to-refresh layout. A
 * refresh resets to page 1 and a load-more advances the page, and both reach loadData through the
 * layout's delegate callbacks. Each page's goods are appended to myFinds and every row is rebuilt
 * from it. pageIndex picks both the page sent and the indicator to stop, and it is rolled back
 * when a later page fails.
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
public class MySellFreeFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.mylistview)
    ListView mylistview;
    @ViewInject(R.id.Rel_no_data)
    RelativeLayout Rel_no_data;

    private View heardView;


    /**
     * Rows the adapter shows; they are cleared and refilled in place, then announced with
     * notifyDataSetChanged.
     */
    private List<ListMyPubNode> listData = new ArrayList<>();
    private UserHomeAdapter adapter;
    /**
     * All goods received since the last refresh; each page is appended and the rows are rebuilt
     * from the whole list.
     */
    private List<GoodsItemInfo> myFinds;
    /**
     * One-based page sent with the request; it also decides which indicator the callbacks end.
     */
    private int pageIndex = 1;

    public boolean isFirstLoadData = true;

    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is added before setAdapter, the order older Android releases require for list
        // headers.
        heardView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_header, null);
        mylistview.addHeaderView(heardView);
        myFinds = new ArrayList<GoodsItemInfo>();
        adapter = new UserHomeAdapter(getActivity(), listData);
        mylistview.setAdapter(adapter);

        swipeLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // This makes the layout call onBGARefreshLayoutBeginRefreshing, which sends the first
        // request.
        swipeLayout.beginRefreshing();
    }

    public void loadData() {
        UserServiceImpl userService = new UserServiceImpl();
        String token = mCache.getAsString("token");
        userService.getOutFreeGoods(token, "" + pageIndex, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response res) {
                // Only code "1111" is parsed; any other code only ends the indicator.
                if (res.getCode().equals("1111")) {
                    Log.d("isSuccessful", "str:" + res.getData().toString());
                    Gson mGson = new Gson();
                    try {
                        // The data is re-serialised with Gson so "goods_items" can be read with
                        // org.json; a missing or non-array key throws JSONException into the
                        // catch.
                        JSONObject jsonobject = new JSONObject(mGson.toJson(res.getData()));
                        JSONArray jsonarray = jsonobject.getJSONArray("goods_items");

                        if (jsonarray.length() > 0) {
                            listData.clear();
                            // TypeToken keeps the List<GoodsItemInfo> element type, which Gson
                            // cannot recover from a plain List class.
                            List<GoodsItemInfo> jsonListObject = mGson.fromJson(jsonobject.getJSONArray("goods_items").toString(), new TypeToken<List<GoodsItemInfo>>() {
                            }.getType());
                            // Appending keeps earlier pages: a page of 4 after one of 5 gives 9
                            // goods, rebuilt into 5 rows.
                            myFinds.addAll(jsonListObject);
                            // Pair the goods two per row
                            int size = 0;
                            // The row count is the goods count halved and rounded up, so with 9
                            // goods row 5 holds item 8 and a null right side.
                            if (myFinds.size() % 2 == 0) {
                                size = myFinds.size() / 2;
                            } else {
                                size = myFinds.size() / 2 + 1;
                            }
                            for (int i = 1; i <= size; i++) {
                                GoodsItemInfo leftNode;
                                leftNode = myFinds.get(i * 2 - 2);
                                GoodsItemInfo rightNode = null;
                                if (i * 2 - 1 < myFinds.size()) {
                                    rightNode = myFinds.get(i * 2 - 1);
                                }
                                ListMyPubNode aListNode = new ListMyPubNode();
                                aListNode.setLeftNode(leftNode);
                                aListNode.setRightNode(rightNode);
                                listData.add(aListNode);
                            }
                            ViewUtil.hide(Rel_no_data);
                            ViewUtil.show(swipeLayout);
                        } else if (pageIndex == 1) {
                            ViewUtil.show(Rel_no_data);
                            ViewUtil.hide(swipeLayout);
                        }

                        if (pageIndex == 1) {
                            swipeLayout.endRefreshing();
                        } else {
                            swipeLayout.endLoadingMore();
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // For a later page the number is rolled back, e.g. a failed page 3 returns
                        // it to 2 so the next load-more asks for 3 again.
                        if (pageIndex == 1) {
                            swipeLayout.endRefreshing();
                        } else {
                            swipeLayout.endLoadingMore();
                            pageIndex--;
                        }
                    }
                } else {
                    if (pageIndex == 1) {
                        swipeLayout.endRefreshing();
                    } else {
                        swipeLayout.endLoadingMore();
                        pageIndex--;
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Volley errors change no rows; they end the indicator and roll back a later page.
                if (pageIndex == 1) {
                    swipeLayout.endRefreshing();
                } else {
                    swipeLayout.endLoadingMore();
                    pageIndex--;
                }
            }
        });
    }

    /**
     * listData is not cleared here, so the old rows stay until a non-empty response rebuilds them.
     */
    private void onRefresh() {
        myFinds.clear();
        pageIndex = 1;

        // 刷新数据
        loadData();


    }

    private void onLoad() {
        pageIndex++;
        loadData();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true tells the layout a load-more is under way until loadData's callbacks call
        // endLoadingMore.
        onLoad();
        return true;
    }

}
