/*
 * Shows the paged comments for one item, taken from the "id" intent extra, and lets the user post
 * a new one. A BGARefreshLayout drives the loading: pull-down runs onRefresh, which clears the
 * list and loads page 1, and pull-up runs onLoad, which asks for the next page. Both go through
 * InitialData, which appends a page to mydatas and updates the header count and the empty-list
 * notice. pageIndex is shared by all of these paths and decides which loading indicator is ended.
 * A successful post clears the list, reloads from page 1 and hides the soft keyboard.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.ItemDetailCommentAdapter;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.ItemInfoEvent;
import com.sylarix.yuwan.model.main.ItemComment;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_item_comment)
public class ItemCommentActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {



    /**
     * Header inflated in onCreate; findheardView pulls tv_total and tv_nocomment out of it.
     */
    private View heardView;
    TextView tv_total;
    TextView tv_nocomment;

    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;

    @ViewInject(R.id.mylistview)
    ListView mylistview;

    private ItemDetailCommentAdapter adapter;


    @ViewInject(R.id.et_comment)
    EditText et_comment;

    @ViewInject(R.id.mPlusIv)
    ImageView mPlusIv;

    @ViewInject(R.id.panel_root)
    KPSwitchFSPanelLinearLayout mPanelLayout;

    private List<ItemComment> mydatas;
    /**
     * 1-based page sent to the server; it is reset to 1 on refresh and after a posted comment.
     */
    private int pageIndex=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyboardUtil.attach(this, mPanelLayout);
        KPSwitchConflictUtil.attach(mPanelLayout, mPlusIv, et_comment);
        EventBus.getDefault().post(new ItemInfoEvent("isRedictOrLock",""));
        // 初始化头部
        heardView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_comment_header, null);
        findheardView();
        // The header is added before setAdapter, as older ListView versions require.
        mylistview.addHeaderView(heardView);
        mydatas = new ArrayList<>();
        // The adapter shares mydatas, so each clear or addAll shows up once notifyDataSetChanged
        // is called.
        adapter=new ItemDetailCommentAdapter(getApplicationContext(),mydatas);
        mylistview.setAdapter(adapter);
        swipeLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // Starting the refresh calls onBGARefreshLayoutBeginRefreshing, which performs the first
        // load.
        swipeLayout.beginRefreshing();
    }

    private void findheardView() {
        tv_total=(TextView)heardView.findViewById(R.id.tv_total);
        tv_nocomment=(TextView)heardView.findViewById(R.id.tv_nocomment);
    }

    private void onRefresh() {
        // Clearing and notifying before the request stops the old rows from showing next to the
        // new first page.
        mydatas.clear();
        adapter.notifyDataSetChanged();
        pageIndex=1;
        InitialData();
    }

    private void onLoad() {
        // pageIndex advances before the request; a network error moves it back, an empty page does
        // not.
        pageIndex++;
        InitialData();
    }

    /**
     * 下拉刷新
     * @param refreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    /**
     * 上拉加载更多
     * @param refreshLayout
     * @return
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        onLoad();
        // Returning true keeps the load-more indicator running until InitialData's callback calls
        // endLoadingMore.
        return true;
    }


    /**
     * 初始化数据
     */
    private void InitialData() {

        // The page number is sent as a string, so page 2 is sent as "2".
        new GoodsServiceImpl().showComment( getIntentExtra("id"), ""+pageIndex, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Only the code "1111" counts as success; any other code shows the server message
                // and leaves the list as it is.
                if(response.getCode().equals("1111")) {
                    try {
                        // The response data is serialized back to JSON with Gson so its "comments"
                        // array can be read.
                        JSONArray jsonarray=new JSONObject(mGson.toJson(response.getData())).getJSONArray("comments");
                        if(jsonarray.length()==0 && pageIndex==1)
                        {
                            tv_total.setText(getString(R.string.comments_counts));
                        }else{
                            // The count is of all the comments listed, this page's included. For
                            // example, a first page of 10 and a second of 1 show "(11)".
                            tv_total.setText(getString(R.string.comments_counts)+"("+(mydatas.size()+jsonarray.length())+")");
                        }
                        // The comment objects are parsed with Gson and appended after any pages
                        // already loaded.
                        List<ItemComment> ltModel = mGson.fromJson(jsonarray.toString(), new TypeToken<List<ItemComment>>() {
                        }.getType());
                        mydatas.addAll(ltModel);
                        if(jsonarray.length()==0 && pageIndex==1)
                        {
                            // The empty notice shows only for an empty first page.
                            ViewUtil.show(tv_nocomment);
                        }else{
                            ViewUtil.hide(tv_nocomment);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // On a JSON error the list is left unchanged, but the indicator below is
                        // still ended.
                        e.printStackTrace();
                    }


                }else{
                    showToast(""+ response.getMsg());
                }
                // Page 1 means a pull-down refresh is running, and any later page means a
                // load-more, so the matching indicator is ended.
                if (pageIndex == 1) {
                    swipeLayout.endRefreshing();
                } else {
                    swipeLayout.endLoadingMore();
                }

            }

            @Override
            public void onError(VolleyError error) {
                if (pageIndex == 1) {
                    swipeLayout.endRefreshing();
                } else {
                    swipeLayout.endLoadingMore();
                    pageIndex--;
                }
            }
        });
    }





    @Event(value = R.id.tv_send)
    private void tv_sendClick(View view) {//发送评论
        /**
         * send comment to serve
         */
        String content=et_comment.getText().toString().trim();

        // Blank or whitespace-only text is ignored without a request.
        if(!isEmpty(content)) {
            hud.show();
            // Sends the comment with the cached token and the item id.
            new GoodsServiceImpl().addComment(getACache("token"), content, getIntentExtra("id"), new DefaultResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                    hud.dismiss();
                    Log.d("addComment", "onSuccess");
                    if (response.getCode().equals("1111")) {
                        showToast(response.getMsg());
                        et_comment.setText("");
                        // Reloads from page 1 in the same way as onRefresh, so the new comment
                        // appears in a fresh list.
                        mydatas.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex = 1;
                        InitialData();
                        //关闭软键盘
                        InputMethodManager imm = (InputMethodManager) ItemCommentActivity.this.getSystemService(ItemCommentActivity.this.INPUT_METHOD_SERVICE);
                        // Hides the keyboard through the decor view's window token, so it works
                        // whichever view has focus.
                        imm.hideSoftInputFromWindow(ItemCommentActivity.this.getWindow().getDecorView().getWindowToken(), 0);

                    } else {
                        showToast("" + response.getMsg());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // On failure only the progress dialog closes, and the typed comment stays in
                    // the field.
                    Log.d("addComment", "onError");
                    hud.dismiss();
                }
            });
        }



    }







    @Event(value = R.id.Rel_back)
    private void Rel_backClick(View view) {
        this.finish();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same name.
        MobclickAgent.onPageStart("ItemCommentActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ItemCommentActivity");
    }

}
