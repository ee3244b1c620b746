/*
 * Lists the orders returned by GoodsServiceImpl.getOrderBuyList, one page at a time, in a
 * pull-to-refresh layout that can also load more. A refresh can come from the initial
 * beginRefreshing, the pull gesture, or a MyOrderBuyerEvent of type "refrash". It clears myFinds
 * and requests page 1. A load-more raises pageIndex and appends the next page's orders. The reply
 * callback reads the shared pageIndex to choose between ending the refresh or the load-more. It
 * also uses pageIndex to decide whether an empty page means there are no orders at all.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.MyOrderListViewAdapter;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.MyOrderBuyerEvent;
import com.sylarix.yuwan.model.main.OrderListModel;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_order)
public class MyOrderForBuyActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;
    @ViewInject(R.id.mylistview)
    ListView mylistview;
    @ViewInject(R.id.Rel_no_data)
    RelativeLayout Rel_no_data;
    /**
     * Shared with the adapter by reference; pages are appended to it and only onRefresh clears it.
     */
    private List<OrderListModel> myFinds;
    private MyOrderListViewAdapter adapter;
    private View heardView;
    private int pageIndex = 1;
    public boolean isFirstLoadData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText(getString(R.string.Shopping_Orders));
        heardView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.refresh_header, null);
        // Must precede setAdapter on older Android releases; the header shifts item positions by
        // one.
        mylistview.addHeaderView(heardView);
        myFinds = new ArrayList<OrderListModel>();
        adapter = new MyOrderListViewAdapter(MyOrderForBuyActivity.this, myFinds);
        mylistview.setAdapter(adapter);
        swipeLayout.setDelegate(this);
        //让下拉刷新效果像慕课网
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        swipeLayout.beginRefreshing();
        // beginRefreshing only starts an asynchronous request, so this runs before any reply; the
        // panel stays visible until a non-empty page hides it.
        ViewUtil.show(Rel_no_data);
    }

    public void loadData(){
        GoodsServiceImpl buyNowService = new GoodsServiceImpl();
        // The page number goes out as a string, e.g. "2" after one load-more.
        buyNowService.getOrderBuyList(getACache("token"), pageIndex + "", new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(mGson.toJson(response.getData()));
                        LogUtils.d("orders",mGson.toJson(response.getData()));
                        // A missing or non-array "orders" key throws JSONException, which is
                        // caught; the spinner is still stopped below.
                        JSONArray orders = jsonObject.getJSONArray("orders");
                        if (orders.length() > 0) {
                            List<OrderListModel> jsonListObject = mGson.fromJson(orders.toString(), new TypeToken<List<OrderListModel>>() {
                            }.getType());
                            // Appends rather than replaces: two pages of 10 leave 20 rows until a
                            // refresh.
                            myFinds.addAll(jsonListObject);
                            ViewUtil.hide(Rel_no_data);
                            ViewUtil.show(swipeLayout);
                        }else{
                            // An empty later page keeps the rows and panels already shown; only an
                            // empty first page means there are no orders.
                            if(pageIndex == 1){
                                ViewUtil.show(Rel_no_data);
                                ViewUtil.hide(swipeLayout);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // A pageIndex of 1 at reply time means the request came from onRefresh, so the
                // refresh spinner is the one to stop.
                if(pageIndex == 1){
                    swipeLayout.endRefreshing();
                }else{
                    swipeLayout.endLoadingMore();
                }

            }

            @Override
            public void onError(VolleyError error) {
                if(pageIndex == 1){
                    swipeLayout.endRefreshing();
                }else{
                    swipeLayout.endLoadingMore();
                    // E.g. a failed page 3 leaves pageIndex at 2, so the next pull-up requests
                    // page 3 again.
                    pageIndex --;
                }

            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, so the two strings must match.
        MobclickAgent.onPageStart("MyOrderForBuyActivity");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyOrderForBuyActivity");
    }

    @Event(value = {R.id.Rel_back})
    private void Rel_backClick(View view) {
        finish();
    }

    @Subscribe
    public void onMessageEvent(MyOrderBuyerEvent event){
        // Any type other than "refrash" is ignored.
        if(event.getType().equals("refrash")){
            onRefresh();
        }
    }
    /**
     * Clearing and notifying before the request removes the old rows at once; resetting pageIndex
     * makes the reply end the refresh, not a load-more.
     */
    private void onRefresh() {
        myFinds.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadData();
    }

    private void onLoad(){
        // The index rises before the request and a network error rolls it back; after an empty
        // page the next load-more asks for the page after. For example, a refresh then two
        // load-mores request pages 1, 2 and 3.
        pageIndex ++;
        loadData();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        onLoad();
        // Returning true keeps the load-more indicator up until the reply callback calls
        // endLoadingMore.
        return true;
    }
}
