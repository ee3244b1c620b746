/*
 * Lists chat entries from getGoodsItemChatsSelling one page at a time, with pull-to-refresh and
 * load-more. onViewCreated sets up the list, ChatListAdapter and BGARefreshLayout, then starts a
 * refresh. The delegate sends pull-to-refresh to onRefresh and load-more to onLoad, and each fixes
 * pageIndex before calling loadData. The loadData callback adds the "goods_item_chats" entries to
 * myFinds and closes the indicator that pageIndex points to. An empty first page swaps the whole
 * refresh layout for the no-data view, and the next non-empty page swaps it back.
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
import com.google.gson.reflect.TypeToken;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.ChatListAdapter;
import com.sylarix.yuwan.base.BaseFragment;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.main.ChatListinfo;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description：出售相关的聊天列表
 */
@ContentView(R.layout.chatfragment_item_class)
public class MyChatListOfSellfragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.mylistview)
    ListView mylistview;
    private ChatListAdapter adapter;
    private View heardView;
    @ViewInject(R.id.Rel_no_data)
    RelativeLayout Rel_no_data;

    /**
     * Entries the adapter was built over; they are changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<ChatListinfo> myFinds;
    /**
     * Page last requested, from 1 upward; onLoad raises it and the error and rejected-code paths
     * lower it.
     */
    private int pageIndex = 1;
    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;
    public boolean isFirstLoadData = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("MyChatListActivity", "2");
        heardView = LayoutInflater.from(getActivity()).inflate(
                R.layout.refresh_header, null);
        // The header goes in before setAdapter, the order older ListView versions require.
        mylistview.addHeaderView(heardView);
        myFinds = new ArrayList<>();
        adapter = new ChatListAdapter(getActivity(), myFinds);
        mylistview.setAdapter(adapter);
        swipeLayout.setDelegate(this);
        // The true argument enables the load-more footer that triggers onLoad.
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        moocStyleRefreshViewHolder.setRefreshViewBackgroundColorRes(R.color.bg_color_e1);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // Runs after setDelegate, so the refresh it starts reaches onRefresh and requests page 1.
        swipeLayout.beginRefreshing();
    }

    public void loadData() {
        final UserServiceImpl service = new UserServiceImpl();
        // The page is sent as text; for example, pageIndex 4 goes out as "4".
        service.getGoodsItemChatsSelling(mCache.getAsString("token"), pageIndex + "", new DefaultResponseListener<Response>() {
                    @Override
                    public void onError(VolleyError error) {
                        // pageIndex 1 marks a pull-to-refresh; any higher value marks load-more,
                        // whose indicator is ended instead and whose page is asked again next time.
                        if (pageIndex == 1) {
                            swipeLayout.endRefreshing();
                        } else {
                            swipeLayout.endLoadingMore();
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onSuccess(Response response) {
                        // A code other than "1111" skips parsing and only ends the indicator.
                        if (response.getCode().equals("1111")) {
                            try {
                                // The data is serialized again so org.json can read
                                // "goods_item_chats"; a missing or non-array key throws
                                // JSONException, which is only printed.
                                JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                                JSONArray jsonarray = json.getJSONArray("goods_item_chats");

                                if (jsonarray.length() > 0) {

                                    // A non-empty first page replaces all earlier items; later
                                    // pages are appended.
                                    if (pageIndex == 1) myFinds.clear();
                                    List<ChatListinfo> list = mGson.fromJson(jsonarray.toString(), new TypeToken<List<ChatListinfo>>() {

                                            }
                                                    .getType());

                                    myFinds.addAll(list);
                                    ViewUtil.hide(Rel_no_data);
                                    // Shows the refresh layout again in case an earlier empty
                                    // first page hid it.
                                    ViewUtil.show(swipeLayout);
                                } else if (pageIndex == 1) {
                                    // Only page 1 can hide the list; an empty later page leaves
                                    // both views as they were.
                                    ViewUtil.show(Rel_no_data);
                                    ViewUtil.hide(swipeLayout);
                                }


                                // After three load-mores pageIndex is 4, so this success ends
                                // load-more rather than refresh.
                                if (pageIndex == 1) {
                                    swipeLayout.endRefreshing();
                                } else {
                                    swipeLayout.endLoadingMore();
                                }
                                adapter.notifyDataSetChanged();
                            } catch (
                                    JSONException e
                                    )

                            {
                                e.printStackTrace();
                            }
                        } else if (pageIndex == 1) {
                            swipeLayout.endRefreshing();
                        } else {
                            swipeLayout.endLoadingMore();
                            // A rejected later page is rolled back: pageIndex 4 returns to 3, so
                            // the next load-more asks for 4 again.
                            pageIndex--;
                        }


                    }
                }

        );
    }


    private void onRefresh() {
        // The list is emptied on screen before page 1 is requested, so old entries do not linger
        // during the reload.
        myFinds.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadData();
    }

    private void onLoad() {
        // Raised before loadData reads it, so the request asks for the next page; failure paths in
        // the callback lower it again.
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
        // true keeps the layout in its load-more state until the loadData callback calls
        // endLoadingMore.
        return true;
    }
}
