/*
 * Shows goods that match a keyword and optional category as a two-column list, under a header with
 * a follow control for the keyword, newest and hottest sort tabs and avatars of recent followers.
 * A BGARefreshLayout drives paging: pulling down calls onRefresh, which clears the loaded goods
 * and asks for page 1, and loading more calls onLoad, which advances pageIndex before InitialData
 * sends the request. InitialData's callback adds each page to myFinds, rebuilds listData as pairs
 * of goods, updates the header from the same response and ends whichever indicator is active. The
 * keyword_id and ifFollow fields it sets decide what the follow control sends next.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.SurplusAdapter;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.ItemClassEvent;
import com.sylarix.yuwan.model.main.GoodSearchModel;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.ListFindNode;
import com.sylarix.yuwan.model.main.UserInfo;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.ScreenUtils;
import com.sylarix.yuwan.util.ToastUtil;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.ImageVolleyCircle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Fields marked ViewInject are read in onCreate right after super.onCreate, so they must be bound
 * by then; the class is also its own refresh delegate.
 */
@ContentView(R.layout.activity_item_class)
public class GoodSearchResultActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.mylistview)
    ListView mylistview;
    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;
    @ViewInject(R.id.tv_label)
    TextView tv_label;
    private List<UserInfo> ListObject;
    /**
     * Rows handed to the adapter, each holding up to two goods; rebuilt from myFinds on each
     * successful non-empty page, so it holds myFinds.size()/2 rows rounded up.
     */
    private List<ListFindNode> listData = new ArrayList<>();
    private SurplusAdapter adapter;
    /**
     * One-based page number sent with each search; 1 means a refresh and anything higher a
     * load-more, which also decides which indicator the callback ends.
     */
    private int pageIndex = 1;
    /**
     * order_by picks which server list is shown, "new" or anything else for the clicks order;
     * keyword_id stays empty until a search response supplies it, and unfollowing needs it.
     */
    private String order_by = "new", keyword = "", keyword_id = ""
            , category_id = "";
    private View heardView;

    private RelativeLayout Rel_surplus_none;
    private ImageView img_follow, img_logo;
    private TextView tv_new, tv_hot, tv_new2, tv_hot2, tv_person, tv_follow;
    LinearLayout lin_logo;
    /**
     * Whether the current user follows the keyword; set from each response's followed flag and
     * flipped after a successful follow or unfollow, it chooses which of the two calls the follow
     * control sends.
     */
    boolean ifFollow = false;
    /**
     * All goods loaded so far across pages, in arrival order; cleared on refresh and after a
     * follow change.
     */
    private List<GoodsItemInfo> myFinds;
    /**
     * Pixel width of the header avatar template, kept once it is first non-zero and used as both
     * width and height of each follower avatar built later.
     */
    int imagelogoWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras go unchanged into the search request; keyword is also shown as the label
        // with a leading #.
        category_id = getIntentExtra("category_id");
        keyword = getIntentExtra("keyword");
        tv_label.setText("#" + keyword);
        // The header views must be looked up before any response arrives, since the callbacks
        // write into them.
        heardView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.surplus_item_class_header, null);
        findheardView();
        mylistview.addHeaderView(heardView);
        ListObject = new ArrayList<>();
        myFinds = new ArrayList<>();
        // listData is only changed in place after this, with notifyDataSetChanged following each
        // change.
        adapter = new SurplusAdapter(getApplicationContext(), listData);
        mylistview.setAdapter(adapter);

        swipeLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        // 设置刷新控件显示的图片
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        // 把刷新风格设置给BGARefreshLayout
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // Starting the refresh calls back onBGARefreshLayoutBeginRefreshing, which loads page 1;
        // there is no other first load.
        swipeLayout.beginRefreshing();
    }

    /**
     * Looks up the header's views, records the avatar width, sizes the follow control for the two
     * handled locales and wires the follow and sort tabs.
     */
    private void findheardView() {
        img_follow = (ImageView) heardView.findViewById(R.id.img_follow);
        Rel_surplus_none = (RelativeLayout) heardView.findViewById(R.id.Rel_surplus_none);
        tv_new = (TextView) heardView.findViewById(R.id.tv_new);
        tv_hot = (TextView) heardView.findViewById(R.id.tv_hot);
        tv_new2 = (TextView) heardView.findViewById(R.id.tv_new2);
        tv_hot2 = (TextView) heardView.findViewById(R.id.tv_hot2);
        tv_person = (TextView) heardView.findViewById(R.id.tv_person);
        tv_follow = (TextView) heardView.findViewById(R.id.tv_follow);
        lin_logo = (LinearLayout) heardView.findViewById(R.id.lin_logo);
        img_logo = (ImageView) heardView.findViewById(R.id.img_logo);
        // 在绘制view前记录头像宽度
        img_logo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Only the first non-zero width is kept, so later layout passes can't change it;
                // returning true lets the draw go on.
                if (imagelogoWidth == 0) {
                    imagelogoWidth = img_logo.getWidth();
                }
                return true;
            }
        });
        RelativeLayout Rel_follow = (RelativeLayout) heardView.findViewById(R.id.Rel_follow);
        // Only zh-CN and en resize the control and its image: both 35dp high, and 65dp or 80dp
        // wide; any other locale keeps the layout's own size.
        if (AppConfig.LOCALE.equals("zh-CN")) {
            ViewGroup.LayoutParams para = Rel_follow.getLayoutParams();
            para.height = ScreenUtils.dip2px(this, 35);
            para.width = ScreenUtils.dip2px(this, 65);
            Rel_follow.setLayoutParams(para);

            ViewGroup.LayoutParams para2 = img_follow.getLayoutParams();
            para2.height = ScreenUtils.dip2px(this, 35);
            para2.width = ScreenUtils.dip2px(this, 65);
            img_follow.setLayoutParams(para2);
        } else if (AppConfig.LOCALE.equals("en")) {
            ViewGroup.LayoutParams para = Rel_follow.getLayoutParams();
            para.height = ScreenUtils.dip2px(this, 35);
            para.width = ScreenUtils.dip2px(this, 80);
            Rel_follow.setLayoutParams(para);

            ViewGroup.LayoutParams para2 = img_follow.getLayoutParams();
            para2.height = ScreenUtils.dip2px(this, 35);
            para2.width = ScreenUtils.dip2px(this, 80);
            img_follow.setLayoutParams(para2);
        }
        Rel_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("GoodSearchResult", "keyword_id2:" + keyword_id);
                // Without a cached token the tap opens login instead of sending a follow change.
                if (isEmpty(getACache("token"))) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, WxLoginActivity.class);
                    startActivity(intent);
                } else {
                    // keyword_id is filled only by a search response; until then a tap that has a
                    // token does nothing.
                    if (isEmpty(keyword_id)) {
                        if (isEmpty(getACache("token"))) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WxLoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // Unfollow sends keyword_id, while follow sends the raw keyword.
                        if (ifFollow) {
                            new UserServiceImpl().unfollowSearchKeyword(getACache("token"), keyword_id,
                                    new DefaultResponseListener<Response>() {
                                        @Override
                                        public void onSuccess(Response response) {
                                            if (response.getCode().equals("1111")) {
                                                img_follow.setImageResource(R.mipmap.tab_follow);
                                                tv_follow.setTextColor(Color.parseColor("#ffffff"));
                                                ifFollow = false;
                                                // After a successful change the goods are cleared
                                                // and page 1 is loaded again, so the follower count,
                                                // avatars and followed flag come from a fresh
                                                // response.
                                                myFinds.clear();
                                                listData.clear();
                                                adapter.notifyDataSetChanged();
                                                pageIndex = 1;
                                                InitialData();
                                            } else {
                                                ToastUtil.show(getApplicationContext(), response.getMsg() + "");
                                            }
                                        }

                                        @Override
                                        public void onError(VolleyError error) {
                                        }
                                    });
                        } else {
                            new UserServiceImpl().followSearchKeyword(getACache("token"), keyword,
                                    new DefaultResponseListener<Response>() {
                                        @Override
                                        public void onSuccess(Response response) {
                                            if (response.getCode().equals("1111")) {
                                                img_follow.setImageResource(R.mipmap.followed);
                                                tv_follow.setTextColor(Color.parseColor("#65dadb"));
                                                ifFollow = true;
                                                myFinds.clear();
                                                listData.clear();
                                                adapter.notifyDataSetChanged();
                                                pageIndex = 1;
                                                InitialData();
                                            } else {
                                                ToastUtil.show(getApplicationContext(), response.getMsg() + "");
                                            }
                                        }

                                        @Override
                                        public void onError(VolleyError error) {
                                        }
                                    });

                        }
                    }
                }
            }
        });
        tv_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.show(tv_new2);
                ViewUtil.invisiable(tv_hot2);
                // Changing the order reloads from page 1; tv_new2 or tv_hot2 being shown marks the
                // active tab.
                order_by = "new";
                onRefresh();
            }
        });
        tv_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.invisiable(tv_new2);
                ViewUtil.show(tv_hot2);
                order_by = "hot";
                onRefresh();
            }
        });
    }

    @Event(R.id.Rel_back)
    private void Rel_backClick(View v) {
        finish();
    }

    /**
     * This screen is finished before the search screen opens, so going back from search does not
     * return here.
     */
    @Event(R.id.Rel_search)
    private void Rel_searchClick(View v) {
        finish();
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), GoodSearchActivity.class);
        startActivity(intent);
    }

    /**
     * Requests the current pageIndex for the category and keyword, sending the cached token or an
     * empty string when there is none, and applies one response to both the header and the list.
     */
    private void InitialData() {
        String token = "";
        if (!isEmpty(getACache("token"))) {
            token = getACache("token");
        }
        new GoodsServiceImpl().newSearchGoods(category_id, keyword, pageIndex + "", token,
                new DefaultResponseListener<Response>() {

                    @Override
                    public void onSuccess(Response response) {
                        // A code other than "1111" changes nothing but ends the refresh or
                        // load-more indicator, as an error does.
                        if (response.getCode().equals("1111")) {
                            Gson mGson = new Gson();
                            JSONObject jsonobject;
                            try {
                                // The data object is turned back into JSON text with Gson so
                                // org.json can read its fields by name.
                                jsonobject = new JSONObject(mGson.toJson(response.getData()));
                                // Every key read below is required. A missing key throws
                                // JSONException, which skips the rest of this update and notifying
                                // the adapter; the catch still ends the indicator.
                                keyword_id = jsonobject.getString("keyword_id") + "";
                                Log.d("GoodSearchResult", "jsonobject:" + mGson.toJson(response.getData()));
                                GoodSearchModel model = mGson.fromJson(jsonobject.toString(), GoodSearchModel.class);
                                // With zh-CN the count is joined straight to the label, with en a
                                // space goes between, e.g. 12 gives "12 " plus the label; any
                                // other locale leaves the text as it was.
                                if (AppConfig.LOCALE.equals("zh-CN")) {
                                    tv_person.setText(jsonobject.getInt("followed_users_count") + getString(R.string.attend_persons));
                                } else if (AppConfig.LOCALE.equals("en")) {
                                    tv_person.setText(jsonobject.getInt("followed_users_count") + " " + getString(R.string.attend_persons));
                                }
                                JSONArray logojsonarray = jsonobject.getJSONArray("recent_followed_users");
                                if (logojsonarray.length() > 0) {
                                    ViewUtil.show(lin_logo);
                                    // Avatars are rebuilt on every response, later pages included,
                                    // so clearing first keeps them from piling up.
                                    lin_logo.removeAllViews();
                                    for (int i = 0; i < logojsonarray.length(); i++) {
                                        JSONObject logojsonobject = (JSONObject) logojsonarray.get(i);
                                        ImageVolleyCircle icon = new ImageVolleyCircle(GoodSearchResultActivity.this);
                                        // Sized from imagelogoWidth, which stays 0 until the
                                        // header template has been drawn with a width.
                                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                                imagelogoWidth,
                                                imagelogoWidth);
                                        icon.setLayoutParams(params);
                                        icon.setImageUrl(Tools.getImageUrl(logojsonobject.getString("display_avatar_key"), "150", "150"), AppManager.getImageLoader());
                                        // The user id is kept as the view's tag so the click
                                        // handler opens the right profile.
                                        icon.setTag(logojsonobject.getString("id"));
                                        icon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent();
                                                intent.putExtra("id", v.getTag() + "");
                                                intent.setClass(mContext, UserHomeActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                        lin_logo.addView(icon);
                                    }
                                } else {
                                    ViewUtil.hide(lin_logo);
                                }
                                if (jsonobject.getBoolean("followed")) {
                                    img_follow.setImageResource(R.mipmap.followed);
                                    tv_follow.setTextColor(Color.parseColor("#65dadb"));
                                    ifFollow = true;
                                } else {
                                    img_follow.setImageResource(R.mipmap.tab_follow);
                                    tv_follow.setTextColor(Color.parseColor("#ffffff"));
                                    ifFollow = false;
                                }
                                JSONArray jsonarray;
                                // The response carries both orders; the current order_by picks
                                // which array is read, with any value other than "new" reading the
                                // clicks order.
                                if (order_by.equals("new")) {
                                    jsonarray = jsonobject.getJSONArray("goods_items_order_by_updated_at");
                                } else {
                                    jsonarray = jsonobject.getJSONArray("goods_items_order_by_clicks_count");
                                }
                                if (jsonarray.length() > 0) {
                                    ViewUtil.hide(Rel_surplus_none);
                                    // listData is cleared and rebuilt from all of myFinds, not
                                    // only the new page, so a page with an odd count can't leave a
                                    // half row between pages.
                                    listData.clear();
                                    List<GoodsItemInfo> jsonListObject = mGson.fromJson(jsonarray.toString(), new TypeToken<List<GoodsItemInfo>>() {
                                    }.getType());
                                    myFinds.addAll(jsonListObject);
                                    // 每行两个商品，计算行数
                                    int i = 0;
                                    // Example: 5 goods give 5/2+1 = 3 rows; row 3 reads left index
                                    // 4, and right index 5 is not below 5, so its right cell stays
                                    // null.
                                    if (myFinds.size() % 2 == 0) {
                                        i = myFinds.size() / 2;
                                    } else {
                                        i = myFinds.size() / 2 + 1;
                                    }
                                    for (int j = 1; j <= i; j++) {
                                        GoodsItemInfo leftNode;
                                        GoodsItemInfo rightNode = null;
                                        leftNode = myFinds.get(2 * j - 2);
                                        if (2 * j - 1 < myFinds.size()) {
                                            rightNode = myFinds.get(2 * j - 1);
                                        }
                                        ListFindNode node = new ListFindNode();
                                        node.setLeftNode(leftNode);
                                        node.setRightNode(rightNode);
                                        listData.add(node);
                                    }
                                } else {
                                    // An empty later page keeps the earlier rows and leaves the
                                    // empty-state view hidden; only an empty first page shows it.
                                    if (pageIndex == 1) {
                                        ViewUtil.show(Rel_surplus_none);
                                    }
                                }

                                // pageIndex tells which indicator started this request: 1 came
                                // from refresh, higher from load-more.
                                if (pageIndex == 1) {
                                    swipeLayout.endRefreshing();
                                } else {
                                    swipeLayout.endLoadingMore();

                                }
                                adapter.notifyDataSetChanged();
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
                                // Stepping back makes the next load-more ask for the same page
                                // again.
                                pageIndex--;
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Same rule as on success: page 1 ends refreshing, and later pages end
                        // load-more and step back to the page before.
                        if (pageIndex == 1) {
                            swipeLayout.endRefreshing();
                        } else {
                            swipeLayout.endLoadingMore();
                            pageIndex--;
                        }
                    }
                });
    }


    /**
     * Clears the goods and rows and shows the emptied list before page 1 is requested; called by
     * the pull-down delegate and both sort tabs.
     */
    public void onRefresh() {
        myFinds.clear();
        listData.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        InitialData();
    }

    /**
     * pageIndex advances before the request; the callback steps it back when the request fails or
     * returns another code.
     */
    public void onLoad() {
        pageIndex++;
        InitialData();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        onLoad();
        return true;
    }

    @Subscribe
    public void onMessageEvent(ItemClassEvent event) {
        if (event.getType().equals("label")) {
            tv_label.setText("#" + event.getMsg());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing opens here and closes in onPause under the same name, so the two
        // strings must match.
        MobclickAgent.onPageStart("GoodSearchResultActivity");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GoodSearchResultActivity");
    }
}
