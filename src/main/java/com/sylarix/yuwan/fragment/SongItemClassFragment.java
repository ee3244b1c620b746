/*
 * Shows a paged two-column list of goods for one category. The category id is given to newInstance
 * and kept across recreation through the saved state. Pulling down resets to page 1 and clears
 * both lists; pulling up raises pageIndex and requests that page. Each success merges the page
 * into myFinds and regroups it into ListFindNode rows in listData, the list SongAdapter reads. A
 * header holds the empty-state view, which is shown only when page 1 comes back empty.
 */
package com.sylarix.yuwan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.SongAdapter;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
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

/** 不同类别的拍派

 */

public class SongItemClassFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

    private ListView mylistview;
    private SongAdapter songadapter;

    private List<ListFindNode> listData = new ArrayList<>();
    private List<GoodsItemInfo> myFinds;
    private BGARefreshLayout swipeLayout;
    /**
     * Page sent with each request: 1 after a refresh and raised by each load-more; it also decides
     * which spinner to stop.
     */
    private int pageIndex = 1;


    /**
     * Bundle key under which the category id is saved and restored.
     */
    private static final String KEY_CONTENT = "SongItemClassFragment:Content";

    private String mCategory_id = "";

    private RelativeLayout Rel_surplus_none;

    /**
     * Sets the id on the field directly; onSaveInstanceState and onCreate carry it over when the
     * fragment is rebuilt from saved state.
     */
    public static SongItemClassFragment newInstance(String s) {
        SongItemClassFragment fragment = new SongItemClassFragment();
        fragment.mCategory_id = s;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a saved bundle holding the key overrides the id; a fresh instance keeps what
        // newInstance set.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_CONTENT)) {
                mCategory_id = savedInstanceState.getString(KEY_CONTENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pai_item_class,null);
        mylistview = (ListView) view.findViewById(R.id.mylistview);
        swipeLayout = (BGARefreshLayout) view.findViewById(R.id.swipe_container);

        View heardView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_header, null);
        // The empty-state view lives in the list header, so it appears above the rows inside the
        // list instead of replacing it.
        Rel_surplus_none = (RelativeLayout) heardView.findViewById(R.id.Rel_surplus_none);
        mylistview.addHeaderView(heardView);
        myFinds = new ArrayList<>();
        songadapter = new SongAdapter(getActivity(), listData);
        mylistview.setAdapter(songadapter);

        swipeLayout.setDelegate(this);

//        设置下拉刷新和上啦加载更多的风格
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);

        // Shows the header spinner and calls onBGARefreshLayoutBeginRefreshing, which loads page
        // 1.
        swipeLayout.beginRefreshing();


        return view;
    }

    private void loadData(){
        GoodsServiceImpl goodsService = new GoodsServiceImpl();
        // pageIndex goes out as text, so the second page is sent as "2"; the other fixed arguments
        // are passed as they stand.
        goodsService.categoryGoodsItem(mCategory_id,"3",""+pageIndex,"","",new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    Gson mGson = new Gson();

                    JSONObject jsonobject = null;
                    try {

                        jsonobject = new JSONObject(mGson.toJson(response.getData()));
                        JSONArray jsonarray = jsonobject.getJSONArray("goods_items");

                        if (jsonarray.length() > 0) {
                            ViewUtil.hide(Rel_surplus_none);
                            // The items are cleared only on page 1; later pages are appended,
                            // and the rows are rebuilt from all items loaded so far.
                            if (pageIndex == 1) myFinds.clear();
                            // After page 1 with 4 items and page 2 with 3, myFinds holds 7 items
                            // and listData becomes 4 rows, the last with a null right item.
                            listData.clear();
                            List<GoodsItemInfo> jsonListObject = mGson.fromJson(jsonarray.toString(),
                                    new TypeToken<List<GoodsItemInfo>>() {
                                    }.getType());
                            myFinds.addAll(jsonListObject);

                            int size;
                            if (myFinds.size() % 2 == 0)
                                size = myFinds.size() / 2;
                            else
                                size = myFinds.size() / 2 + 1;

                            // Row i pairs items 2i-2 and 2i-1; the right item is null only in the
                            // last row of an odd count.
                            for (int i = 1; i <= size; i++) {
                                GoodsItemInfo leftNode = myFinds.get(i * 2 - 2);
                                GoodsItemInfo rightNode = null;
                                if (i * 2 - 1 < myFinds.size())
                                    rightNode = myFinds.get(i * 2 - 1);

                                ListFindNode node = new ListFindNode();
                                node.setLeftNode(leftNode);
                                node.setRightNode(rightNode);
                                listData.add(node);
                            }

                        }else {
                            // An empty later page leaves the rows as they are and shows no empty
                            // view.
                            if (pageIndex == 1)
                                ViewUtil.show(Rel_surplus_none);
                        }

                        if(pageIndex==1)
                            swipeLayout.endRefreshing();
                        else
                            swipeLayout.endLoadingMore();

                        // Notified after both branches, so the list redraws on any response that
                        // parses.
                        songadapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (pageIndex == 1) {
                    // Any code other than "1111" ends the matching spinner without touching the
                    // rows.
                    swipeLayout.endRefreshing();
                } else {
                    swipeLayout.endLoadingMore();
                    pageIndex--;
                }

            }

            @Override
            public void onError(VolleyError error) {
                // A failed load-more keeps the rows and steps pageIndex back, so its page is
                // asked again next time.
                if(pageIndex==1)
                swipeLayout.endRefreshing();
                else {
                swipeLayout.endLoadingMore();
                pageIndex--;
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the category id so onCreate can restore it.
        outState.putString(KEY_CONTENT, mCategory_id);
    }

    /**
     * Empties both lists and redraws before asking for page 1, so the list is blank while loading.
     */
    private void onRefresh(){
        listData.clear();
                myFinds.clear();
                songadapter.notifyDataSetChanged();
                pageIndex=1;
                loadData();
    }

    private void onLoad(){
        // Incremented before the request. It is stepped back after an error or a refusal, not
        // after an empty page.
        pageIndex++;
        loadData();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true keeps the load-more spinner on until a loadData callback ends it.
        onLoad();
        return true;
    }
}
