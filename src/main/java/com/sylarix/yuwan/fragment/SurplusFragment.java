/*
 * Shows a refreshable, paged two-column list of surplus goods under a header that holds a city
 * picker, a search entry, a category panel and a two-page type ViewPager. Rows come from
 * GoodsServiceImpl one page at a time, or from the cached "home_json" when the first request
 * fails. Items gather in myFinds, and after each page listData is rebuilt from them in pairs for
 * SurplusAdapter. BGARefreshLayout drives the paging: a pull resets to page 1, and load-more bumps
 * pageIndex before InitialData runs. EventBus SurplusEvent messages restart the refresh, and the
 * floating button leads either to login or to the camera once permissions are held.
 */
package com.sylarix.yuwan.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.CitySearchActivity;
import com.sylarix.yuwan.activity.GoodSearchActivity;
import com.sylarix.yuwan.activity.GoodSearchResultActivity;
import com.sylarix.yuwan.activity.PublishActivity;
import com.sylarix.yuwan.activity.WxLoginActivity;
import com.sylarix.yuwan.adapter.SurplusAdapter;
import com.sylarix.yuwan.base.LazyFragment;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.FindEvent;
import com.sylarix.yuwan.model.event.SurplusEvent;
import com.sylarix.yuwan.model.event.UserFgEvent;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.ListFindNode;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.ScreenUtils;
import com.sylarix.yuwan.util.ThreadUtil;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.camera.MyCameraActivity;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * BGARefreshLayout calls this fragment for refresh and load-more, and EasyPermissions calls it
 * with the outcome of the camera and storage permission request.
 */
public class SurplusFragment extends LazyFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, EasyPermissions.PermissionCallbacks {


    /**
     * Every goods item received since the last refresh, in server order; listData is rebuilt from
     * it so that row k holds items 2k and 2k+1.
     */
    private List<GoodsItemInfo> myFinds;
    /**
     * Same list object that SurplusAdapter is built with, so a clear/add followed by
     * notifyDataSetChanged is how the rows on screen change.
     */
    private List<ListFindNode> listData = new ArrayList<>();
    private ListView mylistview;
    public TextView tv_city;
    private BGARefreshLayout swipeLayout;
    /**
     * One-based page sent to the server; it also decides whether endRefreshing or endLoadingMore
     * closes the spinner, and whether an empty result shows the "none" view.
     */
    private int pageIndex = 1;
    private View heardView;
    private SurplusAdapter adapter;
    private ViewPager vp_type;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private ImageView iv_point_1;
    private ImageView iv_point_2;
    private ImageView iv_point_3;
    private FloatingActionButton mFab;
    /**
     * First visible position from the previous onScroll call, compared with the new one to tell
     * scroll direction.
     */
    private int mPreviousVisibleItem;
    private PopupWindow pop;
    private LinearLayout ll_popup;
    private static final int RC_CAMERA_PERM = 123;
    private static final int MY_PERMISSIONS_REQUEST_CAMRRA = 2;
    private LinearLayout Lin_category_ch, Lin_category_en, Lin_category_en_left, Lin_category_en_right;
    private RelativeLayout Rel_category_en, Rel_open_close, Rel_surplus_none;
    private ImageView img_open_close;

    //使用摄像头拍照
    private final int REQUEST_CODE_CAMERA = 1000;
    //从相册选照片
    private final int REQUEST_CODE_GALLERY = 1001;
    private LinearLayout horizontal_lin_category;

    /**
     * Starts from the cached "area_id" and is replaced by the id part of a "city" event.
     */
    private String area_id = "";
    /**
     * Category count for the English panel, set in initialCategoryEn and used to size the expanded
     * panel; in Chinese mode it stays 0.
     */
    private int totalCategory = 0;

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_find, container, false);
        area_id = getACache("area_id");
        // Paired with the unregister in onDestroy, so each view creation needs a matching destroy
        // before registering again.
        EventBus.getDefault().register(this);
        initialListview(rootView);
        return rootView;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected void initData() {

    }

    /**
     * Order matters: the header is filled (initialCategoryCn, findview) before addHeaderView, and
     * the header before setAdapter. myFinds and the adapter exist before loadCacheData, and
     * findview has bound Rel_surplus_none before loadCacheData uses it. beginRefreshing comes
     * last; it reaches onRefresh, which clears the cached rows and asks for page 1.
     */
    private void initialListview(View view) {
        mylistview = (ListView) view.findViewById(R.id.lv_listview_data);
        swipeLayout = (BGARefreshLayout) view.findViewById(R.id.rl_listview_refresh);
        mFab = (FloatingActionButton) view.findViewById(R.id.fab);
        swipeLayout.setDelegate(this);
        //设置下拉刷新和上拉加载更多的风格   参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setLoadingMoreText("加载中...");
        moocStyleRefreshViewHolder.setLoadMoreBackgroundColorRes(R.color.bg_color_e1);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);

        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        moocStyleRefreshViewHolder.setRefreshViewBackgroundColorRes(R.color.bg_color_e1);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        mylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: the first visible item moving from 3 to 5 hides the button, and moving
                // from 5 to 4 shows it. An unchanged position leaves it as it is.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    //Scrolling down
                    mFab.hide(true);
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    //Scrolling up
                    mFab.show(true);
                }
                mPreviousVisibleItem = firstVisibleItem;
            }
        });
        // Inflated with no parent; the ListView supplies layout params when it is added as a
        // header.
        heardView = LayoutInflater.from(getActivity()).inflate(R.layout.surplus_header, null);
        horizontal_lin_category = (LinearLayout) heardView.findViewById(R.id.horizontal_lin_category);

        initialCategoryCn();
        initPopPupWindow();

        findview();
        mylistview.addHeaderView(heardView);

        // Must be created before loadCacheData, which appends the cached items to it.
        myFinds = new ArrayList<>();

        adapter = new SurplusAdapter(getActivity(), listData);
        mylistview.setAdapter(adapter);
        // Shows the cached recommended goods at once; the refresh started below replaces them with
        // page 1 from the server.
        loadCacheData();
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cached token, AppConfig.AfterLogin is set to "publish_surplus" and the
                // login screen opens. With a token, callCamera runs.
                if (isEmpty(mCache.getAsString("token"))) {
                    Intent intent = new Intent();
                    AppConfig.AfterLogin = "publish_surplus";
                    intent.setClass(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                } else {
                    callCamera();
                }
            }
        });

        // Calls back into onBGARefreshLayoutBeginRefreshing, which runs onRefresh.
        swipeLayout.beginRefreshing();
    }

    /**
     * Builds the Chinese category strip. Each inflated category_item is one column with a top and
     * a bottom cell: the first half of the categories fill the top cells and the second half the
     * bottom ones. Example with 5 categories: cateColumn is 3, so the columns hold 0/3, 1/4 and 2
     * alone, because 2+3 is not below 5. With no cached home_json nothing is built. A
     * JSONException keeps the columns added before it.
     */
    private void initialCategoryCn() {
        if (!isEmpty(mCache.getAsString("home_json"))) {
            try {
                JSONObject jsonobject = new JSONObject(mCache.getAsString("home_json"));
                JSONArray jsonarray = jsonobject.getJSONArray("categories");
                int cateColumn = 0;
                // Rounds half the count up: 4 categories give 2 columns, and 5 give 3.
                if (jsonarray.length() % 2 == 0) {
                    cateColumn = jsonarray.length() / 2;
                } else {
                    cateColumn = jsonarray.length() / 2 + 1;
                }
                for (int i = 0; i < cateColumn; i++) {
                    JSONObject jsonobject0 = jsonarray.getJSONObject(i);
                    View category_item = LayoutInflater.from(getActivity()).inflate(R.layout.category_item, null);
                    RelativeLayout Rel_cate01 = (RelativeLayout) category_item.findViewById(R.id.Rel_cate01);
                    RelativeLayout Rel_cate02 = (RelativeLayout) category_item.findViewById(R.id.Rel_cate02);

                    NetworkImageView iv_type = (NetworkImageView) category_item.findViewById(R.id.iv_type);
                    NetworkImageView iv_type2 = (NetworkImageView) category_item.findViewById(R.id.iv_type2);

                    TextView tv_type = (TextView) category_item.findViewById(R.id.tv_type);
                    TextView tv_type2 = (TextView) category_item.findViewById(R.id.tv_type2);

                    // The tag packs "id,display_name". The click splits it on commas and takes
                    // tags[0] as category_id and tags[1] as the keyword, so only the text up to a
                    // comma inside the name is used.
                    Rel_cate01.setTag(jsonobject0.getString("id") + "," + jsonobject0.getString("display_name"));
                    Rel_cate01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String[] tags = v.getTag().toString().split(",");

                            Intent intent = new Intent();
                            intent.putExtra("keyword", tags[1]);
                            intent.putExtra("category_id", tags[0]);
                            intent.setClass(getActivity(), GoodSearchResultActivity.class);
                            startActivity(intent);

                        }
                    });
                    tv_type.setText(jsonobject0.getString("display_name"));

                    // Asks getImageUrl for a 150x150 image of the icon_key; NetworkImageView loads
                    // it through the shared image loader.
                    iv_type.setImageUrl(getImageUrl(jsonobject0.getString("icon_key"), "150", "150"),
                            AppManager.getImageLoader());
                    // The bottom cell gets a tag, listener, text and icon only when a partner
                    // category exists; otherwise it keeps its layout defaults.
                    if (i + cateColumn < jsonarray.length()) {
                        JSONObject jsonobject1 = jsonarray.getJSONObject(i + cateColumn);
                        Rel_cate02.setTag(jsonobject1.getString("id") + "," + jsonobject1.getString("display_name"));
                        Rel_cate02.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String[] tags = v.getTag().toString().split(",");

                                Intent intent = new Intent();
                                intent.putExtra("keyword", tags[1]);
                                intent.putExtra("category_id", tags[0]);
                                intent.setClass(getActivity(), GoodSearchResultActivity.class);
                                startActivity(intent);

                            }
                        });
                        tv_type2.setText(jsonobject1.getString("display_name"));
                        iv_type2.setImageUrl(getImageUrl(jsonobject1.getString("icon_key"), "150", "150"),
                                AppManager.getImageLoader());
                    }

                    horizontal_lin_category.addView(category_item);
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void callCamera() {
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE) == true) {
            Intent localIntent = new Intent(getActivity(), MyCameraActivity.class);
            localIntent.putExtra("type", "publish");
            startActivity(localIntent);
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_camera),
                    RC_CAMERA_PERM,
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Handles results from the GalleryFinal camera and gallery. On success only the first photo's
     * path goes to PublishActivity, with type "surplus". On failure the single-photo gallery is
     * opened again with this same callback.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

            if (resultList != null) {
                Intent intent = new Intent();
                intent.putExtra("fileurl", resultList.get(0).getPhotoPath());
                intent.putExtra("type", "surplus");
                intent.setClass(getActivity(), PublishActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, mOnHanlderResultCallback);
        }
    };

    /**
     * Binds the header views, picks the category layout by "languageType", and wires the expand
     * toggle, the city and search entries and the type ViewPager. heardView must already be
     * inflated.
     */
    private void findview() {

        tv_city = (TextView) heardView.findViewById(R.id.tv_city);
        tv_city.setText(mCache.getAsString("area_name"));
        Tools.logPrint("area_display_name", mCache.getAsString("area_name") + "," + mCache.getAsString("area_display_name"));
        img_open_close = (ImageView) heardView.findViewById(R.id.img_open_close);
        Rel_category_en = (RelativeLayout) heardView.findViewById(R.id.Rel_category_en);
        Rel_open_close = (RelativeLayout) heardView.findViewById(R.id.Rel_open_close);
        Rel_surplus_none = (RelativeLayout) heardView.findViewById(R.id.Rel_surplus_none);
        // A false tag means the English panel is collapsed; the click handler reads and flips it.
        Rel_open_close.setTag(false);
        Lin_category_ch = (LinearLayout) heardView.findViewById(R.id.Lin_category_ch);
        Lin_category_en = (LinearLayout) heardView.findViewById(R.id.Lin_category_en);
        Lin_category_en_left = (LinearLayout) heardView.findViewById(R.id.Lin_category_en_left);
        Lin_category_en_right = (LinearLayout) heardView.findViewById(R.id.Lin_category_en_right);

        // "zh-CN" shows the strip built by initialCategoryCn, while "en" shows the two-column list
        // and fills it. Any other value leaves both containers as the layout defines them.
        if (getACache("languageType").equals("zh-CN")) {
            ViewUtil.show(Lin_category_ch);
            ViewUtil.hide(Lin_category_en);
        } else if (getACache("languageType").equals("en")) {
            ViewUtil.show(Lin_category_en);
            ViewUtil.hide(Lin_category_ch);
            initialCategoryEn();
        }

        Rel_open_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsed height is 150dp. Expanded height is the number of rows, half the
                // category count rounded up, times 50dp. Example: 7 categories give (7+1)/2*50 =
                // 200dp, and 6 give 6/2*50 = 150dp, the same as collapsed.
                if (((Boolean) v.getTag()) == true) {
                    v.setTag(false);
                    img_open_close.setImageResource(R.mipmap.open_more);
                    ViewGroup.LayoutParams para = Rel_category_en.getLayoutParams();
                    para.height = ScreenUtils.dip2px(getActivity(), 150);

                    Rel_category_en.setLayoutParams(para);
                } else {
                    v.setTag(true);
                    img_open_close.setImageResource(R.mipmap.close_more);
                    ViewGroup.LayoutParams para = Rel_category_en.getLayoutParams();
                    if (totalCategory % 2 == 0) {
                        para.height = ScreenUtils.dip2px(getActivity(), totalCategory / 2 * 50);
                    } else {
                        para.height = ScreenUtils.dip2px(getActivity(), (totalCategory + 1) / 2 * 50);
                    }

                    Rel_category_en.setLayoutParams(para);
                }

            }
        });
        vp_type = (ViewPager) heardView.findViewById(R.id.vp_type);
        iv_point_1 = (ImageView) heardView.findViewById(R.id.iv_point_1);
        iv_point_2 = (ImageView) heardView.findViewById(R.id.iv_point_2);
        iv_point_3 = (ImageView) heardView.findViewById(R.id.iv_point_3);
        LinearLayout Lin_city = (LinearLayout) heardView.findViewById(R.id.Lin_city);
        Lin_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CitySearchActivity.class);
                startActivity(intent);
            }
        });
        RelativeLayout Rel_search = (RelativeLayout) heardView.findViewById(R.id.Rel_search);
        Rel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodSearchActivity.class);
                startActivity(intent);
            }
        });

        // The pager has two pages; drawTypePoint highlights the dot for whichever one is selected.
        OtherTypeFragment firstFragment = new OtherTypeFragment();
        OtherMoreTypeFragment othertFragment = new OtherMoreTypeFragment();
        fragmentList.add(firstFragment);
        fragmentList.add(othertFragment);
        // The child fragment manager keeps these pages nested in this fragment's lifecycle.
        MyFragmentViewPagerAdapter adapter = new MyFragmentViewPagerAdapter(getChildFragmentManager(), fragmentList);
        vp_type.setAdapter(adapter);
        vp_type.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                drawTypePoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Adds one 50dp row per category, made of a 15dp spacer, a 30dp icon, a 10dp spacer and the
     * name. Even indices go to the left column and odd ones to the right, so screen rows pair
     * categories 0/1, 2/3 and so on. totalCategory is set before the loop, so a parse failure part
     * way still leaves the full count. A click searches by display name only, with no category_id.
     */
    private void initialCategoryEn() {
        if (!isEmpty(mCache.getAsString("home_json"))) {
            try {
                JSONObject jsonobject = new JSONObject(mCache.getAsString("home_json"));
                JSONArray jsonarray = jsonobject.getJSONArray("categories");
                totalCategory = jsonarray.length();
                for (int i = 0; i < jsonarray.length(); i++) {
                    // Reuses jsonobject; the parent object is no longer needed once the array has
                    // been read.
                    jsonobject = jsonarray.getJSONObject(i);

                    LinearLayout lin = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams lplin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(getActivity(), 50));
                    lin.setOrientation(LinearLayout.HORIZONTAL);
                    lin.setLayoutParams(lplin);
                    lin.setTag(jsonobject.getString("display_name"));
                    lin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("keyword", v.getTag() + "");
                            intent.setClass(getActivity(), GoodSearchResultActivity.class);
                            startActivity(intent);
                        }
                    });
                    TextView tv = new TextView(getActivity());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(jsonobject.getString("display_name"));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tv.setLayoutParams(lp);
                    NetworkImageView img = new NetworkImageView(getActivity());
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ScreenUtils.dip2px(getActivity(), 30), ScreenUtils.dip2px(getActivity(), 30));
                    lp2.gravity = Gravity.CENTER_VERTICAL;
                    // Requests a 100x100 image for the 30dp icon.
                    img.setImageUrl(getImageUrl(jsonobject.getString("icon_key"), "100", "100"),
                            AppManager.getImageLoader());
                    img.setLayoutParams(lp2);

                    TextView tvBlank = new TextView(getActivity());
                    LinearLayout.LayoutParams lpBlank = new LinearLayout.LayoutParams(ScreenUtils.dip2px(getActivity(), 15), LinearLayout.LayoutParams.MATCH_PARENT);
                    tvBlank.setLayoutParams(lpBlank);
                    TextView tvBlank2 = new TextView(getActivity());
                    LinearLayout.LayoutParams lpBlank2 = new LinearLayout.LayoutParams(ScreenUtils.dip2px(getActivity(), 10), LinearLayout.LayoutParams.MATCH_PARENT);
                    tvBlank2.setLayoutParams(lpBlank2);

                    lin.addView(tvBlank);
                    lin.addView(img);
                    lin.addView(tvBlank2);
                    lin.addView(tv);
                    if (i % 2 == 0) {
                        Lin_category_en_left.addView(lin);
                    } else {
                        Lin_category_en_right.addView(lin);
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Highlights the dot for pager position 0 or 1; other positions change nothing, and iv_point_3
     * stays in the "sub" style for both handled pages.
     */
    public void drawTypePoint(int i) {
        if (i == 0) {
            iv_point_1.setBackgroundResource(R.drawable.round_point_red);
            iv_point_2.setBackgroundResource(R.drawable.round_point_sub);
            iv_point_3.setBackgroundResource(R.drawable.round_point_sub);
        } else if (i == 1) {

            iv_point_1.setBackgroundResource(R.drawable.round_point_sub);
            iv_point_2.setBackgroundResource(R.drawable.round_point_red);
            iv_point_3.setBackgroundResource(R.drawable.round_point_sub);
        }
    }

    /**
     * Reads "recommended_surplus_goods_items" from the cached home_json, appends them to myFinds
     * and rebuilds listData in pairs. Example with 5 items: rows = 3, holding items 0/1, 2/3 and 4
     * with a null right node. With an empty cache it does nothing at all, not even end the
     * refresh, which is why onError ends it after calling here.
     */
    private void loadCacheData() {
        boolean emptyCache = isEmpty(getACache("home_json"));
        try {
            if (!emptyCache) {
                JSONObject jsonobject = new JSONObject(getACache("home_json"));
                JSONArray jsonarray = jsonobject.getJSONArray("recommended_surplus_goods_items");

                if (jsonarray.length() > 0) {
                    ViewUtil.hide(Rel_surplus_none);
                    listData.clear();
                    List<GoodsItemInfo> jsonListObject = mGson.fromJson(jsonarray.toString(), new TypeToken<List<GoodsItemInfo>>() {
                    }.getType());
                    myFinds.addAll(jsonListObject);
                    // two goods per list row
                    int rows = 0;
                    // Rounds half the item count up, because each list row shows two goods.
                    if (myFinds.size() % 2 == 0) {
                        rows = myFinds.size() / 2;
                    } else {
                        rows = myFinds.size() / 2 + 1;
                    }
                    for (int row = 1; row <= rows; row++) {
                        GoodsItemInfo leftNode = null;
                        GoodsItemInfo rightNode = null;
                        leftNode = myFinds.get(row * 2 - 2);
                        // With an odd count the last row's right node stays null.
                        if (row * 2 - 1 < myFinds.size()) {
                            rightNode = myFinds.get(row * 2 - 1);
                        }
                        ListFindNode node = new ListFindNode();
                        node.setLeftNode(leftNode);
                        node.setRightNode(rightNode);
                        listData.add(node);
                    }
                } else {
                    if (pageIndex == 1) {
                        ViewUtil.show(Rel_surplus_none);
                    }

                }
                // Closes whichever indicator matches the current page.
                if (pageIndex == 1) {
                    swipeLayout.endRefreshing();
                } else {
                    swipeLayout.endLoadingMore();
                }
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for page pageIndex near AppConfig's latitude and longitude. onSuccess always schedules
     * the indicator to close 300 ms later on the UI thread and parses only code "1111". Because
     * listData is rebuilt from all of myFinds, rows stay paired across pages. Example: page 1 with
     * 5 items leaves item 4 alone in a row, and after page 2 adds 3 more, the 8 items make 4 rows
     * with 4 paired with 5.
     */
    private void InitialData() {

        final GoodsServiceImpl goodsService = new GoodsServiceImpl();
        goodsService.getSurplusHome(
                AppConfig.Latitude,
                AppConfig.Longitude,
                pageIndex + "",
                new DefaultResponseListener<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        ThreadUtil.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pageIndex == 1) {
                                    swipeLayout.endRefreshing();
                                } else {
                                    swipeLayout.endLoadingMore();
                                }
                            }
                        }, 300);
                        // Any other code leaves the list untouched while the indicator still
                        // closes, and pageIndex stays where onLoad put it.
                        if (response.getCode().equals("1111")) {

                            Gson mGson = new Gson();
                            try {
                                // The response data is turned back into JSON text so that org.json
                                // can read the "surplus_goods_items" array out of it.
                                JSONObject jsonobject = new JSONObject(mGson.toJson(response.getData()));
                                JSONArray jsonarray = jsonobject.getJSONArray("surplus_goods_items");
                                // An empty page after the first keeps the existing rows and does
                                // not show the empty view.
                                if (jsonarray.length() > 0) {
                                    ViewUtil.hide(Rel_surplus_none);
                                    listData.clear();
                                    List<GoodsItemInfo> jsonListObject = mGson.fromJson(jsonarray.toString(), new TypeToken<List<GoodsItemInfo>>() {
                                    }.getType());
                                    myFinds.addAll(jsonListObject);
                                    int rows = 0;
                                    if (myFinds.size() % 2 == 0) {
                                        rows = myFinds.size() / 2;
                                    } else {
                                        rows = myFinds.size() / 2 + 1;
                                    }
                                    for (int row = 1; row <= rows; row++) {
                                        GoodsItemInfo leftNode = null;
                                        GoodsItemInfo rightNode = null;
                                        leftNode = myFinds.get(row * 2 - 2);
                                        if (row * 2 - 1 < myFinds.size()) {
                                            rightNode = myFinds.get(row * 2 - 1);
                                        }
                                        ListFindNode node = new ListFindNode();
                                        node.setLeftNode(leftNode);
                                        node.setRightNode(rightNode);
                                        listData.add(node);
                                    }
                                } else {
                                    if (pageIndex == 1) {
                                        ViewUtil.show(Rel_surplus_none);
                                    }
                                }

                                adapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed first page falls back to the cached home_json and stops the
                        // refresh even when nothing is cached. A failed later page stops the
                        // footer, and pageIndex steps back so that page is asked again.
                        if (pageIndex == 1) {
                            loadCacheData();
                            swipeLayout.endRefreshing();
                        } else {
                            swipeLayout.endLoadingMore();
                            pageIndex--;
                        }
                    }
                }
        );
    }

    /**
     * Handlers run on the posting thread by EventBus default, and every branch touches views.
     */
    @Subscribe
    public void onMessageEvent(SurplusEvent event) {
        // "refrash" and "location_end" both just restart the refresh, and "city" switches the area
        // first. Any other type is ignored.
        if (event.getType().equals("refrash")) {
            swipeLayout.beginRefreshing();
        } else if (event.getType().equals("city")) {
            // Takes the new currency symbol from the cache and tells the find and user screens to
            // refresh as well.
            AppConfig.Currency_symbol = mCache.getAsString("currency_symbol");
            EventBus.getDefault().post(new FindEvent("refrash", ""));
            EventBus.getDefault().post(new UserFgEvent("refrash", ""));
            // The message must be "id,name": the name goes to tv_city and the id to area_id. A
            // message with no comma throws ArrayIndexOutOfBoundsException here.
            String[] msgs = event.getMsg().split(",");
            tv_city.setText(msgs[1]);
            area_id = msgs[0];
            swipeLayout.beginRefreshing();


        } else if (event.getType().equals("location_end")) {
            swipeLayout.beginRefreshing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the photo-source popup. The empty BitmapDrawable background together with focusable
     * and outside-touchable settings lets taps outside or Back dismiss it. Each choice dismisses
     * it and clears the panel's animation. The camera and gallery choices both hand their result
     * to mOnHanlderResultCallback, keyed by REQUEST_CODE_CAMERA or REQUEST_CODE_GALLERY.
     */
    public void initPopPupWindow() {
        pop = new PopupWindow(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.pic_popupwindow, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        TextView tv_camera = (TextView) view.findViewById(R.id.item_popupwindows_camera);
        TextView tv_photo = (TextView) view.findViewById(R.id.item_popupwindows_Photo);
        TextView tv_cancel = (TextView) view.findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //拍照
                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, mOnHanlderResultCallback);

                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, mOnHanlderResultCallback);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions turns the raw result into onPermissionsGranted/Denied and calls
        // callCamera again when it is fully granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showToast("onPermissionsGranted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app-settings dialog, carrying RC_CAMERA_PERM; an
        // ordinary denial does nothing further.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(RC_CAMERA_PERM)
                    .build()
                    .show();
        }
    }

    /**
     * Clears both lists and redraws before fetching, so page 1 replaces everything, including rows
     * loaded from the cache.
     */
    private void onRefresh() {
        myFinds.clear();
        listData.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        InitialData();
    }

    /**
     * Increments first so the request asks for the next page; onError steps it back if the request
     * fails.
     */
    private void onLoad() {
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
        // Returning true tells BGARefreshLayout that loading has started, so the footer stays
        // until endLoadingMore is called.
        return true;
    }

    /**
     * Serves the pager's fragments by position from the list it is given; FragmentPagerAdapter
     * calls getItem only for positions not yet added to the child fragment manager.
     */
    public class MyFragmentViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fList;

        public MyFragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fList) {
            super(fm);
            this.fList = fList;
        }

        @Override
        public int getCount() {
            return fList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fList.get(position);
        }

    }
}
