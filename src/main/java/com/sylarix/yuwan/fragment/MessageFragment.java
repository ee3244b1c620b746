/*
 * Shows the signed-in user's notifications in a pull-to-refresh list, under a header of entry
 * points to order, chat, buying, selling, comment and follow screens. initViews builds the list,
 * wires the header through findheaderview and calls loadData. loadData fetches notifications
 * through UserServiceImpl and replaces the list contents in place. Pull-down refresh and an
 * EventBus "refresh" event both reload, and a "logout" event empties the list locally. The
 * fragment registers with EventBus in initViews and unregisters in onDestroy, so events only
 * arrive between those two calls.
 */
package com.sylarix.yuwan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.MyAttentionActivity;
import com.sylarix.yuwan.activity.MyBuyActivity;
import com.sylarix.yuwan.activity.MyChatListActivity;
import com.sylarix.yuwan.activity.MyCommentActivity;
import com.sylarix.yuwan.activity.MyMessageActivity;
import com.sylarix.yuwan.activity.MyOrderForBuyActivity;
import com.sylarix.yuwan.activity.MyOrderForSellActivity;
import com.sylarix.yuwan.activity.MySellActivity;
import com.sylarix.yuwan.activity.MySongActivity;
import com.sylarix.yuwan.activity.WebViewActivity;
import com.sylarix.yuwan.activity.WxLoginActivity;
import com.sylarix.yuwan.adapter.MyMessageListViewAdapter;
import com.sylarix.yuwan.base.LazyFragment;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.MessageEvent;
import com.sylarix.yuwan.model.main.MyMessageModel;
import com.sylarix.yuwan.util.RequestURL;
import com.sylarix.yuwan.util.ThreadUtil;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息Fragment
 */

public class MessageFragment extends LazyFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
	@Override
    protected void initData() {

    }
    @Override
    protected void setDefaultFragmentTitle(String title) {
    }

    /**
     * Backing list handed to the adapter. loadData and the logout handler change it in place with
     * clear and addAll, then call notifyDataSetChanged, instead of assigning a new list.
     */
    private List<MyMessageModel> myFinds;
    private MyMessageListViewAdapter adapter;
    /**
     * Header tiles, all looked up in heardView by findheaderview. Rel_none is the empty-state view
     * and is toggled by loadData and the logout handler.
     */
    private RelativeLayout Rel_mybuy,Rel_mypai, Rel_mysong, Rel_mysell, Rel_msg,Rel_none,Rel_Order_buy,Rel_Order_sell,Rel_Order_message;
    private TextView tv_comment, tv_attend;
    private View heardView;
    private LinearLayout Lin_root;

    ListView mylistview;
    BGARefreshLayout swipeLayout;
    @Override
    protected View initViews(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment machinery attaches the
        // returned root view itself.
        View rootView = layoutInflater.inflate(R.layout.fragment_message, container, false);
        // Registration pairs with the unregister in onDestroy. Events arrive only after this line
        // runs.
        EventBus.getDefault().register(this);
        mylistview = (ListView) rootView.findViewById(R.id.mylistview);
        swipeLayout = (BGARefreshLayout) rootView.findViewById(R.id.swipe_container);
        //加载更多控件

        swipeLayout.setDelegate(this);
        // The second constructor argument enables the load-more footer. The spring scale of 0.1
        // sets how far the pull indicator stretches.
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);

        moocStyleRefreshViewHolder.setLoadingMoreText("加载中...");
        moocStyleRefreshViewHolder.setLoadMoreBackgroundColorRes(R.color.bg_color_e1);

        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        swipeLayout.beginRefreshing();
        swipeLayout.setIsShowLoadingMoreView(true);
        // The header is inflated with a null parent and added as a ListView header. Its tiles
        // therefore scroll with the notification rows.
        heardView = LayoutInflater.from(getActivity()).inflate(R.layout.message_header, null);
        mylistview.addHeaderView(heardView);
        myFinds = new ArrayList<MyMessageModel>();

        adapter = new MyMessageListViewAdapter(getActivity(), myFinds);
        mylistview.setAdapter(adapter);
        // Must run before the next line, since Rel_none is only assigned inside findheaderview.
        // Without this order, ViewUtil.show would receive a null field.
        findheaderview();

        // The empty view starts visible and is hidden only once a response returns at least one
        // notification.
        ViewUtil.show(Rel_none);


        loadData();
        return rootView;
    }

    /**
     * Reads the token from the cache on every call, so the request follows the current login
     * state. The "1,2,3" argument is passed to showMyMessage as given. The refresh and load-more
     * indicators are ended on success and on error alike.
     */
    public void loadData() {

        UserServiceImpl impl = new UserServiceImpl();
        String token = getACache("token");

        impl.showMyMessage(token, "1,2,3", new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // The list is only updated when the response code equals "1111". For any other
                // code the list keeps its previous contents and only the indicators are ended
                // below.
                if (response.getCode().equals("1111")) {
                    try {
                        // The response data is serialized back to JSON text with mGson so that
                        // org.json can pull out the "notifications" array by name.
                        JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                        Log.d("showMyMessage", mGson.toJson(response.getData()));

                        JSONArray jsonarray = json.getJSONArray("notifications");
                        // Clearing before addAll makes each load a full replacement, not an
                        // append. Three notifications in the response leave exactly three rows,
                        // whatever was shown before.
                        myFinds.clear();
                        List<MyMessageModel> listObject = mGson.fromJson(jsonarray.toString(), new TypeToken<List<MyMessageModel>>() {}.getType());
                        myFinds.addAll(listObject);
                        adapter.notifyDataSetChanged();
                        // The empty view follows the array length. A response with zero
                        // notifications clears the rows and shows Rel_none.
                        if(jsonarray.length()>0){
                            ViewUtil.hide(Rel_none);
                        }
                        else{
                            ViewUtil.show(Rel_none);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every code, including ones other than "1111". The 300 ms delay keeps
                // the refresh animation visible briefly before it closes.
                ThreadUtil.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.endRefreshing();
                        swipeLayout.endLoadingMore();
                    }
                }, 300L);
            }

            @Override
            public void onError(VolleyError error) {
                // On a network or server error both indicators are ended at once, and the list and
                // empty view are left unchanged.
                swipeLayout.endRefreshing();
                swipeLayout.endLoadingMore();
            }
        });
    }
    /**
     * Binds each header tile to its destination screen. The view lookups must find their ids in
     * message_header, because every field used later depends on them.
     */
    private void findheaderview(){

        Lin_root=(LinearLayout)heardView.findViewById(R.id.Lin_root);
        // Setting a listener, even one with an empty body, makes the view clickable. Taps on the
        // header background are consumed here.
        Lin_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        tv_comment=(TextView)heardView.findViewById(R.id.tv_comment);
        tv_attend=(TextView)heardView.findViewById(R.id.tv_attend);
        Rel_Order_buy=(RelativeLayout)heardView.findViewById(R.id.Rel_Order_buy);
        // Each tile in this method follows the same rule. The token is read at click time, not at
        // setup, so a later login or logout takes effect without rebuilding the header. An empty
        // token opens WxLoginActivity instead of the target screen.
        Rel_Order_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEmpty(getACache("token"))){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                }
                else{
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), MyOrderForBuyActivity.class);
                    startActivity(intent);

                }

            }
        });
        Rel_Order_sell=(RelativeLayout)heardView.findViewById(R.id.Rel_Order_sell);
        Rel_Order_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEmpty(getACache("token"))){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                }
                else{
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), MyOrderForSellActivity.class);
                    startActivity(intent);

                }

            }
        });
        Rel_Order_message=(RelativeLayout)heardView.findViewById(R.id.Rel_Order_message);
        Rel_Order_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEmpty(getACache("token"))){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                }
                else{
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), MyMessageActivity.class);
                    startActivity(intent);

                }

            }
        });
        // Only looked up here, with no click listener. It serves as the empty-state view for
        // loadData and onMessageEvent.
        Rel_none=(RelativeLayout)heardView.findViewById(R.id.Rel_none);
        Rel_mybuy = (RelativeLayout) heardView.findViewById(R.id.Rel_mybuy);
        Rel_mypai=(RelativeLayout)heardView.findViewById(R.id.Rel_mypai);
        Rel_mysong = (RelativeLayout) heardView.findViewById(R.id.Rel_mysong);
        Rel_mysell = (RelativeLayout) heardView.findViewById(R.id.Rel_mysell);
        Rel_msg = (RelativeLayout) heardView.findViewById(R.id.Rel_msg);
        Rel_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEmpty(getACache("token"))){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                }
                else{
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), MyChatListActivity.class);
                    startActivity(intent);

                }

            }
        });
        Rel_mybuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEmpty(getACache("token"))){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                }
                else{
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), MyBuyActivity.class);
                    startActivity(intent);

                }

            }
        });
        Rel_mypai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEmpty(getACache("token"))){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                }
                else{
                    // Unlike the other tiles, this one opens a web page rather than a native
                    // screen. The title comes from a string resource and the url from the cache
                    // under "page_auction_notice", with the H5HOST-based path as getACache's
                    // second argument.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("redirect_title", getString(R.string.pai_notice));
                    intent.putExtra("url", getACache("page_auction_notice",RequestURL.H5HOST+"page/auction_notice"));
                    startActivity(intent);

                }

            }
        });
        Rel_mysong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEmpty(getACache("token"))){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                }
                else{
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), MySongActivity.class);
                    startActivity(intent);

                }

            }
        });
        Rel_mysell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEmpty(getACache("token"))){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                }
                else{
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), MySellActivity.class);
                    startActivity(intent);

                }

            }
        });
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEmpty(getACache("token"))){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                }
                else{
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), MyCommentActivity.class);
                    startActivity(intent);

                }

            }
        });
        tv_attend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEmpty(getACache("token"))){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                }
                else{
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), MyAttentionActivity.class);
                    startActivity(intent);

                }

            }
        });
    }

    private void onRefresh() {
        loadData();
    }

    private void onLoad() {
        loadData();
    }
    /**
     * Called by BGARefreshLayout on pull-down, and routes through onRefresh to a full reload.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false and starts no request, so the pull-up gesture does not load anything here.
        return false;
    }

    /**
     * Under EventBus's default thread mode this runs on the posting thread. The view updates here
     * therefore rely on events being posted from the main thread.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Logout empties the rows and shows the empty view without a network call. Types other
        // than "logout" and "refresh" are ignored.
        if (event.getType().equals("logout")){
            myFinds.clear();
            adapter.notifyDataSetChanged();
            ViewUtil.show(Rel_none);
        }else if (event.getType().equals("refresh")){
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, so no further events reach this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
