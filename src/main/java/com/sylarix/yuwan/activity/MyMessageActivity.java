/*
 * Shows the notifications returned by UserServiceImpl.showMyMessage inside a pull-to-refresh
 * layout. onCreate sets up the list, adapter and refresh header, then starts a refresh. The
 * refresh callback runs onRefresh, which empties myFinds and calls loadData. The asynchronous
 * reply refills the list and ends the spinner. The adapter reads myFinds directly, so each change
 * to it is followed by notifyDataSetChanged. An empty reply swaps the refresh layout for a no-data
 * panel.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.MyMessageListViewAdapter;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.main.MyMessageModel;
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

@ContentView(R.layout.activity_my_message)
public class MyMessageActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;
    @ViewInject(R.id.mylistview)
    ListView mylistview;
    @ViewInject(R.id.Rel_no_data)
    RelativeLayout Rel_no_data;
    /**
     * The adapter holds this list by reference; it is only assigned in onCreate and is otherwise
     * cleared and refilled in place.
     */
    private List<MyMessageModel> myFinds;
    private MyMessageListViewAdapter adapter;
    private View heardView;
    /**
     * Only ever 1 in this class, because onRefresh sets it to 1 and nothing else writes it, so
     * both callbacks below take the endRefreshing branch.
     */
    private int pageIndex = 1;
    public boolean isFirstLoadData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injected views are dereferenced right after this call, so it has to come first.
        super.onCreate(savedInstanceState);
        heardView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.refresh_header, null);
        // Added before setAdapter, which older Android releases require; the header occupies list
        // position 0, so item positions are shifted by one.
        mylistview.addHeaderView(heardView);
        myFinds = new ArrayList<MyMessageModel>();
        adapter = new MyMessageListViewAdapter(getApplicationContext(), myFinds);
        mylistview.setAdapter(adapter);
        swipeLayout.setDelegate(this);
        //让下拉刷新效果像慕课网
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // Triggers onBGARefreshLayoutBeginRefreshing on the delegate set above, which makes the
        // first request.
        swipeLayout.beginRefreshing();
    }

    public void loadData(){
        UserServiceImpl userService = new UserServiceImpl();
        userService.showMyMessage(getACache("token"), "1,2,3", new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Only a code of "1111" touches the list; any other code leaves it as onRefresh
                // left it (empty) and just stops the spinner.
                if (response.getCode().equals("1111")) {
                    JSONObject jsonObject = null;
                    try {
                        // The data is turned back into JSON text so org.json can pick out
                        // "notifications"; a missing or non-array key throws, the catch logs it,
                        // and the spinner is still stopped after the try.
                        jsonObject = new JSONObject(mGson.toJson(response.getData()));
                        Log.d("showMyMessage", mGson.toJson(response.getData()));
                        JSONArray notifications = jsonObject.getJSONArray("notifications");
                        if (notifications.length() > 0) {
                            // Clearing here makes the list hold exactly this reply, e.g. 3
                            // notifications give 3 rows.
                            myFinds.clear();
                            List<MyMessageModel> jsonListObject = mGson.fromJson(notifications.toString(), new TypeToken<List<MyMessageModel>>() {
                            }.getType());
                            myFinds.addAll(jsonListObject);
                            ViewUtil.hide(Rel_no_data);
                            ViewUtil.show(swipeLayout);
                        }else{
                            ViewUtil.show(Rel_no_data);
                            ViewUtil.hide(swipeLayout);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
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
                }

            }
        });
    }

    private void onRefresh() {
        myFinds.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadData();
    }

    private void onLoad(){
        // Ends the load-more state at once without a request, so pulling up adds no rows.
        swipeLayout.endLoadingMore();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        onLoad();
        return false;
    }

    @Event(value = {R.id.Rel_back})
    private void Rel_backClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the two strings must
        // match.
        MobclickAgent.onPageStart("MyMessageActivity");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyMessageActivity");
    }
}
