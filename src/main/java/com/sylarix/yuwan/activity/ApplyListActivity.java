/*
 * Shows the list of applications for one item, whose id comes from the "id" intent extra, in a
 * ListView inside a pull-to-refresh layout. Setup builds the adapter over a shared list and starts
 * a refresh. The layout's delegate callbacks send pull-down to onRefresh and pull-up to onLoad,
 * and both end in loadData. loadData fetches the applications, replaces the list contents and
 * stops whichever indicator is running, chosen by pageIndex. A "giveout" ApplyListEvent opens the
 * resulting order and closes this screen.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.ApplyUserAdapter;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.ApplyListEvent;
import com.sylarix.yuwan.model.main.ApplyInfo;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_apply_list)
public class ApplyListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Header view added above the list rows; it is inflated without a parent.
     */
    private View heardView;


    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * must be notified after every change.
     */
    private List<ApplyInfo> myFinds;
    private ApplyUserAdapter adapter;

    @ViewInject(R.id.mylistview)
    ListView mylistview;
    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;

    /**
     * Only decides which indicator loadData stops: 1 means a pull-down refresh, and anything
     * higher means load-more. It is not sent with the request.
     */
    private int pageIndex = 1;

    /**
     * Both flags are read as strings from intent extras and handed to the adapter once, when it is
     * built.
     */
    private String isPubUser = "false";
    private String haveSendOut = "false";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initial();

    }


    private void initial() {

        isPubUser = getIntentExtra("isPubUser");
        haveSendOut = getIntentExtra("haveSendOut");

        swipeLayout = (BGARefreshLayout) findViewById(R.id.swipe_container);
        mylistview = (ListView) findViewById(R.id.mylistview);
        heardView = LayoutInflater.from(mContext).inflate(R.layout.refresh_header, null);
        mylistview.addHeaderView(heardView);

        myFinds = new ArrayList<ApplyInfo>();
        adapter = new ApplyUserAdapter(mContext, myFinds, isPubUser, haveSendOut);
        mylistview.setAdapter(adapter);
        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            }
        });

        // Registering this activity as the delegate is what connects the layout's refresh and
        // load-more gestures to onRefresh and onLoad.
        swipeLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);


        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // Starts a refresh from code, so the first load runs through the same delegate path as a
        // manual pull-down.
        swipeLayout.beginRefreshing();
    }

    private void loadData() {

        // Starts empty, so a missing cached token still sends the request, just without a login.
        String token = "";

        if (!isEmpty(getACache("token"))) {
            token = getACache("token");
        }

        new GoodsServiceImpl().showApplyList(getIntentExtra("id"), token, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Only code "1111" counts as success; any other code shows the server's message
                // and stops the indicator.
                if (response.getCode().equals("1111")) {

                    try {
                        // The data is turned back into a JSON string so that its "apply_logs"
                        // array can be parsed into ApplyInfo objects by Gson.
                        JSONObject json = new JSONObject(mGson.toJson(response.getData()));

                        // Clearing before addAll makes each response replace the list rather than
                        // append to it.
                        myFinds.clear();
                        List<ApplyInfo> applyInfos = mGson.fromJson(json.getJSONArray("apply_logs").toString(), new TypeToken<List<ApplyInfo>>() {
                        }.getType());
                        myFinds.addAll(applyInfos);

                        if (pageIndex == 1) {
                            swipeLayout.endRefreshing();        //下拉刷新需要执行这个
                        } else {
                            swipeLayout.endLoadingMore();
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("" + response.getMsg());
                    if (pageIndex == 1) {
                        swipeLayout.endRefreshing();
                    } else {
                        swipeLayout.endLoadingMore();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the list keeps its contents and only the running indicator is
                // stopped.
                if (pageIndex == 1) {
                    swipeLayout.endRefreshing();        //下拉刷新需要执行这个
                } else {
                    swipeLayout.endLoadingMore();
                }
            }
        });

    }

    private void onRefresh() {
        // Emptying the list and notifying before the request makes the old rows disappear at once
        // when a refresh starts.
        myFinds.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadData();
    }

    private void onLoad() {
        pageIndex += 1;
        loadData();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        onLoad();
        // Returning true tells the layout that loading is under way, so its load-more indicator
        // stays until endLoadingMore is called in loadData's callbacks.
        return true;
    }


    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    @Subscribe
    public void onMessageEvent(ApplyListEvent event) {
        // For a "giveout" event the event message is passed on as the order id. This screen then
        // closes, so going back skips the list.
        if (event.getType().equals("giveout")) {
            Intent intent = new Intent();
            intent.putExtra("order_id", event.getMsg());
            intent.setClass(mContext, BuyOrderActivity.class);
            startActivity(intent);
            finish();

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired in onResume and onPause so analytics can time each
        // visit to this screen.
        MobclickAgent.onPageStart("ApplyListActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ApplyListActivity");
    }
}
