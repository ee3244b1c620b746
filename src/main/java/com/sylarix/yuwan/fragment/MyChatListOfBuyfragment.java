/*
 * Lists chat entries from getGoodsItemChatsBuying one page at a time, with pull-to-refresh and
 * load-more. onViewCreated sets up the list, ChatListAdapter and BGARefreshLayout and then starts
 * a refresh. The delegate routes pull-to-refresh to onRefresh and load-more to onLoad, and both
 * fix pageIndex before calling loadData. The loadData callback adds the "goods_item_chats" entries
 * to myFinds, shows or hides the no-data view and closes the indicator matching pageIndex. A
 * failed load-more lowers pageIndex again, so the page counter only stays raised after an accepted
 * reply.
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
 * Description：购买相关的聊天列表
 */
@ContentView(R.layout.chatfragment_item_class)
public class MyChatListOfBuyfragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.mylistview)
    ListView mylistview;
    private ChatListAdapter adapter;
    private View heardView;
    @ViewInject(R.id.Rel_no_data)
    RelativeLayout Rel_no_data;
    /**
     * Entries the adapter was built over; it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<ChatListinfo> myFinds;
    /**
     * Page number shared by onRefresh, onLoad and the callbacks; 1 means pull-to-refresh and any
     * higher value means load-more.
     */
    private int pageIndex = 1;
    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;
    public boolean isFirstLoadData = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("MyChatListActivity", "1");
        heardView = LayoutInflater.from(getActivity()).inflate(
                R.layout.refresh_header, null);
        // The header is added before setAdapter, the order older ListView versions require.
        mylistview.addHeaderView(heardView);
        myFinds = new ArrayList<>();
        adapter = new ChatListAdapter(getActivity(), myFinds);
        mylistview.setAdapter(adapter);
        swipeLayout.setDelegate(this);
        // The true argument turns on the load-more footer that leads to onLoad.
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        moocStyleRefreshViewHolder.setRefreshViewBackgroundColorRes(R.color.bg_color_e1);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // Runs after the delegate is set, so the refresh it starts reaches onRefresh and loads
        // page 1.
        swipeLayout.beginRefreshing();
    }

    public void loadData() {
        final UserServiceImpl service = new UserServiceImpl();
        // The page is sent as a string, so pageIndex 2 goes out as "2".
        service.getGoodsItemChatsBuying(mCache.getAsString("token"), pageIndex + "", new DefaultResponseListener<Response>() {
                    @Override
                    public void onError(VolleyError error) {
                        // Which indicator to end depends on pageIndex: 1 for pull-to-refresh,
                        // higher for load-more, whose page is asked again next time.
                        if(pageIndex==1){
                            swipeLayout.endRefreshing();
                        }else{
                            swipeLayout.endLoadingMore();
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onSuccess(Response response) {
                        // Any code other than "1111" leaves the list as it was and only ends the
                        // indicator.
                        if (response.getCode().equals("1111")) {
                            try {
                                // The data is serialized again so org.json can read
                                // "goods_item_chats"; a missing or non-array key throws
                                // JSONException, which is only printed.
                                JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                                JSONArray jsonarray = json.getJSONArray("goods_item_chats");

                                if (jsonarray.length() > 0) {

                                    // A non-empty first page replaces everything the list held
                                    // before; later pages are appended.
                                    if (pageIndex == 1) myFinds.clear();
                                    List<ChatListinfo> list = mGson.fromJson(jsonarray.toString(), new TypeToken<List<ChatListinfo>>() {

                                            }
                                                    .getType());

                                    myFinds.addAll(list);
                                    ViewUtil.hide(Rel_no_data);

                                } else if (pageIndex == 1) {
                                    ViewUtil.show(Rel_no_data);
                                }

                                // For example, after one load-more pageIndex is 2, so this success
                                // closes load-more rather than refresh.
                                if(pageIndex==1){
                                    swipeLayout.endRefreshing();
                                }else{
                                    swipeLayout.endLoadingMore();
                                }
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if(pageIndex==1){
                            swipeLayout.endRefreshing();
                        }else{
                            swipeLayout.endLoadingMore();
                            // A rejected page is rolled back: pageIndex 2 returns to 1, so the
                            // next load-more asks for 2 again.
                            pageIndex--;
                        }

                    }
                }

        );
    }


    private void onRefresh() {
        // The list is emptied on screen before page 1 is requested, so stale entries do not show
        // during the reload.
        myFinds.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadData();
    }

    private void onLoad() {
        // Raised before loadData builds the request, which therefore asks for the next page; the
        // error and rejected-code paths undo the raise.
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
