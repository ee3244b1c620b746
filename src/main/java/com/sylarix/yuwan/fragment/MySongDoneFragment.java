/*
 * Lists the goods from getInFreeGoods two per row under a pull-to-refresh layout, and a tapped row
 * opens ItemInfoActivity. Both refresh and load-more empty the rows at once and call loadData.
 * loadData always requests page "1" and rebuilds every row from that single response. pageIndex
 * never changes what is requested; it is set to 1 or 2 only so the callbacks know whether to end
 * the refresh or the load-more indicator.
 */
package com.sylarix.yuwan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.ItemInfoActivity;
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

@ContentView(R.layout.fragment_item_class)
public class MySongDoneFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.mylistview)
    ListView mylistview;
    @ViewInject(R.id.Rel_no_data)
    RelativeLayout Rel_no_data;

    private View heardView;


    /**
     * Rows the adapter shows, each a left and an optional right goods item; they are cleared and
     * refilled in place.
     */
    private List<ListFindNode> listData = new ArrayList<>();
    private SongAdapter adapter;
    /**
     * Goods from the latest response only, since both triggers clear this list before each
     * request.
     */
    private List<GoodsItemInfo> myFinds;
    /**
     * Only ever 1 or 2; the callbacks read it to pick the indicator to end.
     */
    private int pageIndex = 1;

    public boolean isFirstLoadData = true;

    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        heardView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_header, null);
        // The header is added before setAdapter, the order older Android releases require for list
        // headers.
        mylistview.addHeaderView(heardView);
        myFinds = new ArrayList<GoodsItemInfo>();
        adapter = new SongAdapter(getActivity(), listData);
        mylistview.setAdapter(adapter);

        // A tap beside the row's cells opens the detail screen of the row's left item.
        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ItemInfoActivity.class);
                // getItemAtPosition counts the header row in position and returns that row's
                // ListFindNode; only the left item's id is passed, under the extra "id".
                intent.putExtra("id", ((ListFindNode) parent.getItemAtPosition(position)).getLeftNode().getId());
                startActivity(intent);
            }

        });

        swipeLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // The layout calls onBGARefreshLayoutBeginRefreshing in response, which clears the rows
        // and sends the first request.
        swipeLayout.beginRefreshing();
    }

    public void loadData() {
        UserServiceImpl userService = new UserServiceImpl();
        String token = mCache.getAsString("token");
        // The page is fixed at "1", so every call fetches the same first page whatever pageIndex
        // holds.
        userService.getInFreeGoods(token, "1", new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response res) {
                // Only code "1111" is parsed; any other code just ends the indicator and leaves
                // the emptied list as it is.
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
                            // The TypeToken carries the List<GoodsItemInfo> element type that Gson
                            // needs to build the list.
                            List<GoodsItemInfo> jsonListObject = mGson.fromJson(jsonobject.getJSONArray("goods_items").toString(), new TypeToken<List<GoodsItemInfo>>() {
                            }.getType());
                            // myFinds was emptied before the request, so it now holds exactly this
                            // response's goods.
                            myFinds.addAll(jsonListObject);
                            // Pair the goods two per row
                            int size = 0;
                            // Rows are the goods count halved and rounded up: 7 goods give 3 + 1 =
                            // 4 rows.
                            if (myFinds.size() % 2 == 0) {
                                size = myFinds.size() / 2;
                            } else {
                                size = myFinds.size() / 2 + 1;
                            }
                            for (int i = 1; i <= size; i++) {
                                GoodsItemInfo leftNode;
                                leftNode = myFinds.get(i * 2 - 2);
                                GoodsItemInfo rightNode = null;
                                // Row i takes items 2i-2 and 2i-1; with 7 goods, row 4 gets item 6
                                // and a null right side.
                                if (i * 2 - 1 < myFinds.size()) {
                                    rightNode = myFinds.get(i * 2 - 1);
                                }
                                ListFindNode aListNode = new ListFindNode();
                                aListNode.setLeftNode(leftNode);
                                aListNode.setRightNode(rightNode);
                                listData.add(aListNode);
                            }
                            ViewUtil.hide(Rel_no_data);
                            ViewUtil.show(swipeLayout);
                        } else {
                            // An empty response shows the no-data panel and hides the layout after
                            // a load-more as well as after a refresh.
                            ViewUtil.show(Rel_no_data);
                            ViewUtil.hide(swipeLayout);
                        }

                        // pageIndex is 1 after a refresh and 2 after a load-more.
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
                // A Volley error likewise ends the indicator and leaves the cleared list empty.
                if (pageIndex == 1) {
                    swipeLayout.endRefreshing();
                } else {
                    swipeLayout.endLoadingMore();
                }
            }
        });
    }

    /**
     * Clears the rows and redraws the empty list before the request, so nothing old shows while it
     * runs.
     */
    private void onRefresh() {
        myFinds.clear();
        listData.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;

        // 刷新数据
        loadData();


    }

    private void onLoad() {
        // Loading more reloads the whole list from the first page
        myFinds.clear();
        listData.clear();
        adapter.notifyDataSetChanged();
        // The request is the same as a refresh's; 2 only makes the callbacks end the load-more
        // indicator.
        pageIndex = 2;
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
