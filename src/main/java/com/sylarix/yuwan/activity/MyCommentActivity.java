/*
 * Shows the goods the user has commented on as a two-column list inside a pull-to-refresh layout.
 * A refresh resets the page to 1 and clears both lists, while load-more increments the page. Both
 * then call loadData, which requests one page from myCommentGoods. Each non-empty page is appended
 * to myFinds, and listData is rebuilt from all of myFinds as rows pairing consecutive items.
 * onCreate starts the first refresh itself.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.UserHomeAdapter;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_comment)
public class MyCommentActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.mylistview)
    ListView mylistview;//瀑布流
    @ViewInject(R.id.Rel_no_data)
    RelativeLayout Rel_no_data;//没有找到数据时所在的布局
    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;

    /**
     * Holds listData by reference, so changes reach the screen only after notifyDataSetChanged.
     */
    private UserHomeAdapter adapter;
    /**
     * Rows of up to two items each, rebuilt from myFinds on every non-empty page.
     */
    private List<ListMyPubNode> listData = new ArrayList<ListMyPubNode>();
    /**
     * Page to request. 1 means a refresh and anything higher a load-more, which decides which end
     * call the layout receives.
     */
    private int pageIndex = 1;
    private View heardView;
    /**
     * Every item loaded since the last refresh, in page order.
     */
    private List<GoodsItemInfo> myFinds;
    public boolean isFirstLoadData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText(getString(R.string.comments_counts));
        heardView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.refresh_header, null);
        mylistview.addHeaderView(heardView);
        myFinds = new ArrayList<GoodsItemInfo>();
        adapter = new UserHomeAdapter(getApplicationContext(), listData);
        mylistview.setAdapter(adapter);
        // 为BGARefreshLayout与进行关联
        swipeLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // Starts the first load through the delegate's refresh callback, which calls onRefresh.
        swipeLayout.beginRefreshing();
    }
    public void loadData() {
        new GoodsServiceImpl().myCommentGoods(getACache("token"), pageIndex + "", new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    try {
                        JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                        Log.d("myCommentGoods",mGson.toJson(response.getData()));
                        JSONArray goods_items = json.getJSONArray("goods_items");
                        if (goods_items.length() > 0) {
                            listData.clear();
                            // Parses the page's items and appends them to everything loaded so
                            // far.
                            List<GoodsItemInfo> tempData = mGson.fromJson(json.getJSONArray("goods_items").toString(), new TypeToken<List<GoodsItemInfo>>() {
                            }.getType());
                            myFinds.addAll(tempData);
                            int length = myFinds.size();
                            int length_type = 0;
                            // The row count is half the item count rounded up. For example, 5
                            // items give 3 rows, and the last row has a null right item.
                            if (myFinds.size() % 2 == 0) {
                                length_type = myFinds.size() / 2;
                            } else {
                                length_type = myFinds.size() / 2 + 1;
                            }
                            // Row i takes items 2i-2 and 2i-1. For i = 2 these are items 2 and 3.
                            for (int i = 1; i <= length_type; i++) {
                                GoodsItemInfo left = myFinds.get(i * 2 - 2);
                                GoodsItemInfo right = null;
                                if (i * 2 - 1 < length) {
                                    right = myFinds.get(i * 2 - 1);
                                }
                                ListMyPubNode tempNode = new ListMyPubNode();
                                tempNode.setLeftNode(left);
                                tempNode.setRightNode(right);
                                listData.add(tempNode);
                            }

                            ViewUtil.hide(Rel_no_data);//隐藏未找到数据的布局
                            ViewUtil.show(swipeLayout);

                        } else {
                            // An empty page switches to the no-data layout only on page 1. An
                            // empty later page leaves the list as it is.
                            if (pageIndex == 1) {//如果是空数据的话
                                ViewUtil.show(Rel_no_data);//显示未找到数据
                                ViewUtil.hide(swipeLayout);//隐藏列表
                            }
                        }
                        // Ends whichever animation this load started.
                        if (pageIndex == 1) {
                            swipeLayout.endRefreshing();
                        } else {
                            swipeLayout.endLoadingMore();
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other code is handled the same way as the error path below.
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
                // A failed load-more steps the page back, so the next one asks for the same page.
                if (pageIndex == 1) {
                    swipeLayout.endRefreshing();
                } else {
                    swipeLayout.endLoadingMore();
                    pageIndex--;
                }
            }
        });
    }

    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyCommentActivity");
    }

    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("MyCommentActivity");

    }

    /**
     * The adapter is notified right after clearing, so the old rows vanish before the new page
     * arrives.
     */
    private void onRefresh() {
        myFinds.clear();
        listData.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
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
        onLoad();
        // Returning true keeps the layout in its loading-more state until loadData calls
        // endLoadingMore.
        return true;
    }
}
