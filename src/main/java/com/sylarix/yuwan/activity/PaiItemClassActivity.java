/*
 * Shows a goods list that can be filtered by category tabs. On creation it reads the category
 * labels from the cached "home_json" text, puts an "all" label first, and builds one BlankFragment
 * per label so the ViewPager and TabPageIndicator can show one tab for each. Choosing a tab sets
 * category_id and restarts paging. The pull-to-refresh layout calls onRefresh or onLoad, and both
 * lead to loadData. Each reply's goods_items are added to myFinds and regrouped two per row into
 * listData, which PaiAdapter shows below a header that holds the empty-state view. pageIndex and
 * category_id are shared by the tab listener, the refresh callbacks and the reply handler.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.PaiAdapter;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.fragment.BlankFragment;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.LabelInfo;
import com.sylarix.yuwan.model.main.ListFindNode;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

// 拍品大分类 商品列表
@ContentView(R.layout.activity_pai_item_class)
public class PaiItemClassActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Empty-state view inside the list header. It is shown only when the first page returns no
     * items, and hidden again when any page returns items.
     */
    private RelativeLayout Rel_surplus_none;

    private List<LabelInfo> categoryList = new ArrayList<>();
    /**
     * Inflated once and added as the list header before setAdapter is called, which older ListView
     * versions require.
     */
    private View heardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pai_item_class);

        ImageView img_search = (ImageView) findViewById(R.id.img_search);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击搜索
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), GoodSearchActivity.class);
                startActivity(intent);
            }
        });

        RelativeLayout Rel_back = (RelativeLayout) findViewById(R.id.Rel_back);
        Rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mylistview = (ListView) findViewById(R.id.mylistview);
        swipeLayout = (BGARefreshLayout) findViewById(R.id.swipe_container);
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);

        // This must run before the fragment loop and the pager adapter, because the tab count and
        // tab titles come from categoryList. With no cache, both are zero and the pager stays
        // empty.
        loadCacheData();

        fragments = new ArrayList<>();
        for (int i = 0; i < categoryList.size(); i++) {
            fragments.add(new BlankFragment());
        }

        FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        indicator.setViewPager(pager);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The tab position is a direct index into categoryList, because getCount equals
                // the list size. onRefresh then starts the new category again from page 1.
                category_id = categoryList.get(position).getId();
                onRefresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        heardView = LayoutInflater.from(mContext).inflate(R.layout.refresh_header, null);
        Rel_surplus_none = (RelativeLayout) heardView.findViewById(R.id.Rel_surplus_none);
        mylistview.addHeaderView(heardView);

        // myFinds must exist before beginRefreshing below, because onRefresh clears it.
        myFinds = new ArrayList<GoodsItemInfo>();
        // The adapter keeps this same listData instance. The list is only changed in place and
        // then notifyDataSetChanged is called, so it must never be reassigned.
        paiadapter = new PaiAdapter(mContext, listData);
        mylistview.setAdapter(paiadapter);


        swipeLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // Starting the refresh here is what requests the first page, through the delegate set
        // above.
        swipeLayout.beginRefreshing();
    }

    // 从缓存中加载标签列表
    private void loadCacheData() {
        // Without cached text, categoryList stays empty and category_id stays "".
        if (!isEmpty(getACache("home_json"))) {
            try {
                JSONObject jsonobj = new JSONObject(getACache("home_json"));
                final JSONArray jsonarray = jsonobj.getJSONArray("categories");
                // A made-up label with id "0" is put first, so tab 0 is the "all" tab and the
                // default category.
                LabelInfo allLabelInfo = new LabelInfo();
                allLabelInfo.setId("0");
                allLabelInfo.setName(getString(R.string.all_tab));
                allLabelInfo.setLogo("");
                categoryList.add(allLabelInfo);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    LabelInfo mLabelInfo = new LabelInfo();
                    mLabelInfo.setId(jsonobject.getString("id"));
                    mLabelInfo.setName(jsonobject.getString("display_name"));
                    mLabelInfo.setLogo(jsonobject.getString("icon_key"));
                    categoryList.add(mLabelInfo);
                }
                category_id = categoryList.get(0).getId();
            } catch (JSONException e) {
                // A malformed entry stops the loop but keeps the labels already added. category_id
                // is then not set and stays "".
                e.printStackTrace();
            }
        }

    }

    // 分大类分页查询 商品列表
    private void loadData() {
        GoodsServiceImpl goodsService = new GoodsServiceImpl();
        // Volley delivers these callbacks on the main thread, so the views and lists are changed
        // directly. pageIndex is read when the request is built.
        goodsService.categoryGoodsItem(category_id, "2", String.valueOf(pageIndex), "", "", new DefaultResponseListener<Response>() {
            @Override
            public void onError(VolleyError error) {
                // pageIndex 1 means a refresh, and any other value means load-more. A failed
                // load-more steps the index back, so the next load-more asks for the same page
                // again. For example, a failure at page 3 returns the index to 2, and the next
                // onLoad asks for 3 again.
                if (pageIndex == 1) {
                    swipeLayout.endRefreshing();
                } else {
                    swipeLayout.endLoadingMore();
                    pageIndex--;
                }

            }

            @Override
            public void onSuccess(Response response) {
                // Replies with any other code end the refresh or load-more indicator as an error
                // does.
                if (response.getCode().equals("1111")) {
                    Gson mGson = new Gson();
                    JSONArray jsonarray;
                    try {
                        // getData() is turned back into JSON text with Gson, so that its
                        // goods_items array can be read with org.json.
                        jsonarray = new JSONObject(mGson.toJson(response.getData())).getJSONArray("goods_items");
                        if (jsonarray.length() > 0) {
                            ViewUtil.hide(Rel_surplus_none);
                            // This path is reached only for a non-empty page, so an empty reply
                            // keeps the rows already shown. The rows are rebuilt from all pages.
                            listData.clear();
                            if (pageIndex == 1) myFinds.clear();
                            List<GoodsItemInfo> jsonListObject = mGson.fromJson(jsonarray.toString(), new TypeToken<List<GoodsItemInfo>>() {
                            }.getType());
                            myFinds.addAll(jsonListObject);
                            // The row count is the item count divided by two and rounded up. For
                            // example, 5 items give 3 rows: (0,1), (2,3) and (4, no right item).
                            int rowCount = myFinds.size() % 2 == 0 ? myFinds.size() / 2 : myFinds.size() / 2 + 1;
                            for (int row = 1; row <= rowCount; row++) {
                                // Index 2*row-2 always exists because row never exceeds rowCount.
                                // Only the right item can be missing, and that happens when the
                                // count is odd.
                                GoodsItemInfo leftNode = myFinds.get(2 * row - 2);
                                GoodsItemInfo rightNode = null;
                                if (2 * row - 1 < myFinds.size()) {
                                    rightNode = myFinds.get(2 * row - 1);
                                }
                                ListFindNode node = new ListFindNode();
                                node.setLeftNode(leftNode);
                                node.setRightNode(rightNode);
                                listData.add(node);
                            }
                        } else if (pageIndex == 1) {
                            ViewUtil.show(Rel_surplus_none);
                        }
                        if (pageIndex == 1) {
                            swipeLayout.endRefreshing();
                        } else {
                            swipeLayout.endLoadingMore();
                        }
                        paiadapter.notifyDataSetChanged();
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
                        pageIndex--;
                    }
                }
            }
        });

    }

    /**
     * Both lists are cleared and the adapter is notified before the request, so rows from the
     * previous category disappear at once instead of after the reply.
     */
    private void onRefresh() {
        listData.clear();
        myFinds.clear();
        paiadapter.notifyDataSetChanged();
        pageIndex = 1;
        loadData();
    }

    /**
     * The index goes up first, because loadData reads pageIndex to build the request. The error
     * paths undo this step.
     */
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
        // Returning true keeps the load-more indicator running until loadData's callback calls
        // endLoadingMore.
        return true;
    }


    /**
     * Page count and titles come from categoryList. Because getCount equals its size, the modulo
     * leaves each valid position unchanged. The fragments are placeholders: the goods list itself
     * sits outside the pager and is only refilled when the selected tab changes.
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter {

        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position % categoryList.size());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryList.get(position % categoryList.size()).getName();
        }

        @Override
        public int getCount() {
            return categoryList.size();
        }
    }


    /**
     * This is 1-based. onLoad raises it before each request, and it is lowered again after a
     * load-more error or a reply code other than "1111".
     */
    private int pageIndex = 1;
    private String category_id = "";
    ListView mylistview;
    private List<ListFindNode> listData = new ArrayList<ListFindNode>();
    /**
     * Holds every item loaded so far for the current category, across pages. listData is rebuilt
     * from it after each non-empty page.
     */
    private List<GoodsItemInfo> myFinds;
    private PaiAdapter paiadapter;
    BGARefreshLayout swipeLayout;
    TabPageIndicator indicator;
    ViewPager pager;
    ArrayList<BlankFragment> fragments;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PaiItemClassActivity"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume, so each visit is recorded as one
        // start and end pair.
        MobclickAgent.onPageEnd("PaiItemClassActivity");
    }
}
