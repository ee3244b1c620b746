/*
 * Shows the user's profile screen as a list. Its header holds counts, the name, the avatar,
 * shortcut buttons and a four-tab pager, and its rows show the user's goods two per row. A
 * pull-to-refresh layout drives paging: a refresh resets to page 1 and requests home data for the
 * selected tab type, while loading more advances the page. Each response updates the header,
 * caches profile fields and rebuilds the rows from the accumulated items. Most actions check the
 * cached "token" first, logout arrives over EventBus, and a QR scan flow posts the scanned token
 * to the server.
 */
package com.sylarix.yuwan.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.viewpagerindicator.TabPageIndicator;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.MyAttentionActivity;
import com.sylarix.yuwan.activity.MyCommentActivity;
import com.sylarix.yuwan.activity.SettingActivity;
import com.sylarix.yuwan.activity.WxLoginActivity;
import com.sylarix.yuwan.adapter.MyPubAdapter;
import com.sylarix.yuwan.base.LazyFragment;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.UserFgEvent;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.ListMyPubNode;
import com.sylarix.yuwan.model.main.UserHomeModel;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.ThreadUtil;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.ImageVolleyCircle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh delegate, so the layout's refresh and load-more gestures call back into
 * onRefresh and onLoad; the fields pageIndex, type, myPubs and listData hold the paging state
 * those paths read and reset.
 */
public class UserFragment extends LazyFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Request code passed to requestPermissions for the camera and matched in
     * onRequestPermissionsResult; it is separate from REQUEST_CODE, which tags the scanner's
     * activity result.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMRRA = 2;
    private TextView tv_attent;
    private TextView tv_comment;
    private TextView tv_erweima;
    private TextView tv_name;
    private TextView tv_setting;
    private ImageVolleyCircle img_nologo;
    private ImageVolleyCircle img_white;
    private ImageVolleyCircle img_logo;

    private MyPubAdapter adapter;
    /**
     * Rows handed to the adapter; each entry holds two items side by side and is rebuilt from
     * myPubs after every non-empty response.
     */
    private List<ListMyPubNode> listData = new ArrayList<ListMyPubNode>();

    ListView mylistview;
    BGARefreshLayout swipeLayout;
    /**
     * Flat list of every item received since the last refresh; pages append here, and onRefresh
     * and logout clear it.
     */
    private List<GoodsItemInfo> myPubs;
    /**
     * Page requested next, starting at 1; the value 1 selects the refresh path (cache write,
     * endRefreshing, empty view) and larger values the load-more path.
     */
    private int pageIndex = 1;
    private ACache mCache;

    private View heardView;
    RelativeLayout Rel_no_data;


    /**
     * Tab filter sent with each request, "0" to "3" matching pager positions 0 to 3.
     */
    private String type="0";
    /**
     * Tab titles filled in initViews; its length of four sets the pager's page count.
     */
    private String[] CONTENT;
    ArrayList<BlankFragment> fragments;
    ViewPager pager;
    TabPageIndicator indicator;

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user, container, false);
        // Registered here and unregistered in onDestroy, so events reach onMessageEvent while the
        // fragment exists.
        EventBus.getDefault().register(this);
        // Built before findheardView runs, because the pager adapter created there reads CONTENT
        // for its count and titles.
        CONTENT=new String[]{getActivity().getResources().getString(R.string.all_tab),getActivity().getResources().getString(R.string.my_surplus),getActivity().getResources().getString(R.string.my_bid),getActivity().getResources().getString(R.string.my_song)};
        mCache = ACache.get(getActivity());
        mylistview=(ListView) rootView.findViewById(R.id.mylistview3);
        swipeLayout = (BGARefreshLayout) rootView.findViewById(R.id.swipe_container3);
        heardView = LayoutInflater.from(getActivity()).inflate(R.layout.user_header, null);
        findheardView();
        // The header scrolls with the list as its first row, ahead of the adapter's rows.
        mylistview.addHeaderView(heardView);
        myPubs = new ArrayList<GoodsItemInfo>();
        adapter = new MyPubAdapter(getActivity(), listData);
        mylistview.setAdapter(adapter);
        swipeLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        moocStyleRefreshViewHolder.setLoadingMoreText("加载中...");
        moocStyleRefreshViewHolder.setLoadMoreBackgroundColorRes(R.color.bg_color_e1);

        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        moocStyleRefreshViewHolder.setRefreshViewBackgroundColorRes(R.color.bg_color_e1);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // beginRefreshing calls back onBGARefreshLayoutBeginRefreshing, which runs onRefresh, so
        // the first page loads as soon as the view is built.
        swipeLayout.beginRefreshing();
        swipeLayout.setIsShowLoadingMoreView(true);
        return rootView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDefaultFragmentTitle(String msg) {

    }

    /**
     * Binds the header's views and click handlers and sets the signed-out look when no token is
     * cached. It also wires the four-tab pager, whose page changes reload the list for the
     * matching type.
     */
    private void findheardView() {
        Rel_no_data=(RelativeLayout)heardView.findViewById(R.id.Rel_no_data);
        tv_erweima=(TextView)heardView.findViewById(R.id.tv_erweima);

        tv_erweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a cached token, the scan button opens login instead of the camera.
                if (isEmpty(getACache("token"))) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                }else {
                    callCamera();
                }
            }
        });

        tv_attent=(TextView)heardView.findViewById(R.id.tv_attent);
        tv_comment=(TextView)heardView.findViewById(R.id.tv_comment);

        tv_attent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyAttentionActivity.class);
                startActivity(intent);
            }
        });
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyCommentActivity.class);
                startActivity(intent);
            }
        });

        tv_name=(TextView)heardView.findViewById(R.id.tv_name);
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmpty(getACache("token"))) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        tv_setting=(TextView)heardView.findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);

            }
        });
        img_nologo=(ImageVolleyCircle)heardView.findViewById(R.id.img_nologo);
        img_white=(ImageVolleyCircle)heardView.findViewById(R.id.img_white);
        img_nologo.setImageUrl("http://img1.example/Fhy78NmrV4ENZ-QfHKqiN7NJ_D4D?imageView2/1/w/300/h/300", AppManager.getImageLoader());
        img_white.setImageUrl("http://img2.example/FiGPdEipOuhmI9yNA7Mh538HqaG3?imageView2/1/w/300/h/300", AppManager.getImageLoader());
        img_nologo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmpty(getACache("token"))) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        img_logo=(ImageVolleyCircle)heardView.findViewById(R.id.img_logo);
        img_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmpty(getACache("token"))) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WxLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The signed-out header is set here; InitialData later shows the avatar and name once a
        // response arrives.
        if (isEmpty(getACache("token"))) {
            tv_name.setText(getString(R.string.no_login));
            ViewUtil.show(img_nologo);
            img_logo.setVisibility(View.INVISIBLE);
        }
        fragments= new ArrayList<BlankFragment>();
        // One BlankFragment per tab, four to match CONTENT; the pager adapter picks them by index.
        for (int i=0;i<4;i++){
          fragments.add(new BlankFragment());
        }
        pager = (ViewPager) heardView.findViewById(R.id.pager);
        indicator = (TabPageIndicator) heardView.findViewById(R.id.indicator);
        FragmentPagerAdapter pageadapter = new GoogleMusicAdapter(getChildFragmentManager());
        pager.setAdapter(pageadapter);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each tab position maps to the type string of the same digit and then reloads
                // from page 1 for that filter; a position outside 0 to 3 does nothing.
                if (position == 0) {
                    type = "0";
                    onRefresh();
                } else if (position == 1) {
                    type = "1";
                    onRefresh();
                }else if (position == 2) {
                    type = "2";
                    onRefresh();
                } else if (position == 3) {
                    type = "3";
                    onRefresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Opens the QR scanner when the camera permission is held; otherwise it requests the
     * permission, and onRequestPermissionsResult calls back here once it is granted. Both branches
     * of the rationale check issue the same request.
     */
    private void callCamera(){
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) { // 缺少权限，进行权限申请
            if (
                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMRRA);

            } else {
                // 不需要解释为何需要该权限，直接请求权限
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMRRA);
            }
        } else {
            // 已经拥有该权限，直接打开扫码页面
            Intent intent = new Intent();
            intent.setClass(getActivity(), CaptureActivity.class);
            // The scan is tagged with REQUEST_CODE so onActivityResult can pick it out.
            startActivityForResult(intent, REQUEST_CODE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the camera request code is handled here; other codes go to the superclass. An empty
        // grantResults, which Android delivers when a request is cancelled, counts as denied.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMRRA) {
            // 判断请求码，是否之前的相机权限请求
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Calling callCamera again now passes the permission check and opens the scanner.
                callCamera();
            } else {
                Toast.makeText(getActivity(), "授权被取消", Toast.LENGTH_SHORT).show();

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static final int REQUEST_CODE = 111;
    public static final int REQUEST_IMAGE = 112;

    /**
     * Requests user home data for the cached user id, the current pageIndex and the tab type,
     * always with an empty third argument. The header and rows are updated only when the code is
     * "1111", but onSuccess always stops the refresh or load-more indicator after 300 ms.
     */
    private void InitialData() {
        new UserServiceImpl().getUserHome(getACache("user_id"), pageIndex + "",  "",  type, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response mData) {
                if (mData.getCode().equals("1111")) {
                    try {
                        // The data is serialized back to JSON so it can be mapped to UserHomeModel
                        // and also read raw for the item array and the cache.
                        JSONObject json = new JSONObject(mGson.toJson(mData.getData()));
                        Tools.logPrint("getUserHome", mGson.toJson(mData.getData()));
                        UserHomeModel mUserHomeModel = mGson.fromJson(json.toString(),
                                UserHomeModel.class);
                        // Only page 1 is cached, so loadCacheData restores the first page after a
                        // failed refresh.
                        if (pageIndex == 1)
                            mCache.put("user_home_json", json);
                        JSONArray jagoods_items = json.getJSONArray("goods_items");
                        tv_attent.setText(""+mUserHomeModel.getUser().getFollowers_count());
                        // These cache keys ("fensi_count", "mobile", "nickname", "avatar_key") are
                        // rewritten on every accepted page, not just page 1.
                        putACache("fensi_count",""+mUserHomeModel.getUser().getFollowers_count());
                        tv_comment.setText(""+mUserHomeModel.getUser().getComments_count());
                        tv_name.setText(mUserHomeModel.getUser().getNickname());
                        ViewUtil.show(img_logo);
                        ViewUtil.hide(img_nologo);
                        img_logo.setImageUrl(getImageUrl(mUserHomeModel.getUser().getDisplay_avatar_key(), "400", "400"), AppManager.getImageLoader());
                        putACache("mobile",mUserHomeModel.getUser().getMobile());
                        putACache("nickname",mUserHomeModel.getUser().getNickname());
                        putACache("avatar_key",mUserHomeModel.getUser().getDisplay_avatar_key());
                        if (jagoods_items.length() > 0) {
                            ViewUtil.hide(Rel_no_data);
                            // listData is cleared and rebuilt from all of myPubs, not just the new
                            // page, so rows stay paired across page boundaries.
                            listData.clear();
                            List<GoodsItemInfo> jsonListObject = mGson.fromJson(jagoods_items.toString(),
                                    new TypeToken<List<GoodsItemInfo>>() {
                                    }.getType());
                            myPubs.addAll(jsonListObject);
                            int i = 0;
                            int length = myPubs.size();
                            // The row count is the item count divided by two, rounded up. With 5
                            // items, i is 3, and the rows take items (0,1), (2,3) and (4, null),
                            // because index 5 fails the bound check.
                            if (length % 2 == 0) {
                                i = length / 2;
                            } else {
                                i = (length / 2) + 1;
                            }
                            for (int k = 1; k <= i; k++) {
                                GoodsItemInfo leftnode = myPubs.get(k * 2 - 2);
                                GoodsItemInfo rightnode = null;
                                if (k * 2 - 1 < myPubs.size()) {
                                    rightnode = myPubs.get(k * 2 - 1);
                                }
                                ListMyPubNode node = new ListMyPubNode();
                                node.setLeftNode(leftnode);
                                node.setRightNode(rightnode);
                                listData.add(node);
                            }

                        } else {
                            // An empty later page leaves the existing rows in place; only an empty
                            // first page shows the no-data view.
                            if (pageIndex == 1)
                                ViewUtil.show(Rel_no_data);
                        }


                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // pageIndex picks which indicator stops: refresh for page 1 and load-more
                // otherwise. The stop is posted to the UI thread with a 300 ms delay, whatever
                // code came back.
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
            }

            @Override
            public void onError(VolleyError error) {
                // A failed first page falls back to the cached copy and stops the refresh even
                // when nothing is cached; a failed later page stops the load-more indicator and
                // steps pageIndex back, so that page is asked again.
                if (pageIndex == 1) {
                    loadCacheData();
                    swipeLayout.endRefreshing();
                } else {
                    swipeLayout.endLoadingMore();
                    pageIndex--;
                }


            }
        });
    }

    /**
     * Restores the header and rows from the page-1 JSON saved by InitialData and changes nothing
     * when no copy is cached. It uses the same pairing as InitialData, appending to myPubs, which
     * onRefresh has emptied before each page-1 request.
     */
    private void loadCacheData() {
        JSONObject asJSONObject = mCache.getAsJSONObject("user_home_json");
        try {
            if (null != asJSONObject) {
                JSONObject json = mCache.getAsJSONObject("user_home_json");
                UserHomeModel mUserHomeModel = mGson.fromJson(json.toString(),
                        UserHomeModel.class);
                JSONArray jagoods_items = json.getJSONArray("goods_items");

                tv_attent.setText(""+mUserHomeModel.getUser().getFollowers_count());
                tv_comment.setText(""+mUserHomeModel.getUser().getComments_count());
                tv_name.setText(mUserHomeModel.getUser().getNickname());
                ViewUtil.show(img_logo);
                ViewUtil.hide(img_nologo);
                img_logo.setImageUrl(getImageUrl(mUserHomeModel.getUser().getDisplay_avatar_key(),"400", "400"), AppManager.getImageLoader());
                if (jagoods_items.length() > 0) {
                    ViewUtil.hide(Rel_no_data);
                    listData.clear();
                    List<GoodsItemInfo> jsonListObject = mGson.fromJson(jagoods_items.toString(),
                            new TypeToken<List<GoodsItemInfo>>() {
                            }.getType());
                    myPubs.addAll(jsonListObject);
                    int i = 0;
                    int length = myPubs.size();
                    if (length % 2 == 0) {
                        i = length / 2;
                    } else {
                        i = (length / 2) + 1;
                    }
                    for (int k = 1; k <= i; k++) {
                        GoodsItemInfo leftnode = myPubs.get(k * 2 - 2);
                        GoodsItemInfo rightnode = null;
                        if (k * 2 - 1 < myPubs.size()) {
                            rightnode = myPubs.get(k * 2 - 1);
                        }
                        ListMyPubNode node = new ListMyPubNode();
                        node.setLeftNode(leftnode);
                        node.setRightNode(rightnode);
                        listData.add(node);
                    }

                } else {
                    if (pageIndex == 1)
                        ViewUtil.show(Rel_no_data);
                }
                // The indicator is stopped here only when a cached copy exists; onError also ends
                // the refresh after this returns.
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
     * Without a token, it only stops the spinner and shows the no-data view. With a token, it
     * empties both lists and redraws before asking for page 1, so rows from another tab or account
     * do not linger.
     */
    private void onRefresh() {
        if (isEmpty(getACache("token"))) {
            swipeLayout.endRefreshing();
            ViewUtil.show(Rel_no_data);
        } else {
            myPubs.clear();
            listData.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            InitialData();
        }

    }

    /**
     * pageIndex is advanced before the request; onError steps it back if that page fails.
     */
    private void onLoad() {
        if (isEmpty(getACache("token"))) {
            swipeLayout.endLoadingMore();
            ViewUtil.show(Rel_no_data);
        } else {
            pageIndex++;
            InitialData();
        }

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout not to enter the load-more state, so a signed-out user
        // cannot page. Returning true keeps the load-more view until InitialData ends it.
        if (isEmpty(getACache("token"))) {
            swipeLayout.endRefreshing();
            return false;
        } else {
            onLoad();
            return true;
        }
    }

    @Subscribe
    public void onMessageEvent(UserFgEvent message) {
        // A "logout" event resets the header and both lists to the signed-out look. Any other type
        // hides the empty view and starts a refresh, which goes through onRefresh and checks the
        // token again.
        if (message.getType().equals("logout")){
            tv_name.setText(getString(R.string.no_login));
            ViewUtil.show(img_nologo);
            img_logo.setVisibility(View.INVISIBLE);
            tv_attent.setText("0");
            tv_comment.setText("0");
            myPubs.clear();
            listData.clear();
            adapter.notifyDataSetChanged();
            ViewUtil.show(Rel_no_data);
        }else {
            ViewUtil.hide(Rel_no_data);
            swipeLayout.beginRefreshing();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initViews, so the bus stops delivering events to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only scanner results are handled: result_type 1 carries the decoded text and 2 means a
        // failed decode.
        if (requestCode == UserFragment.REQUEST_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.getInt("result_type") == 1) {
                        String result=bundle.getString("result_string");
                        if (result.contains("qrcode_token://")){
                            String token=result.replace("qrcode_token://","");
                            scanqrcode(token);

                        }
                    } else if (bundle.getInt("result_type") == 2) {
                        Toast.makeText(getActivity(),
                                getString(R.string.qrcode_error),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }

        }

    }

    /**
     * Sends the scanned token together with the cached login token. A response with code "1111"
     * shows the server's message as a toast; other codes show nothing.
     */
    private void scanqrcode(String token) {
        new UserServiceImpl().scanQrCode(token,getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    showToast(response.getMsg());
                }

            }
            @Override
            public void onError(VolleyError volleyError) {
                // A failed request only dismisses the inherited hud; no message is shown.
                hud.dismiss();

            }
        });
    }
   // Pager adapter for the tab indicator
    public class GoogleMusicAdapter extends FragmentPagerAdapter {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Positions are taken modulo the tab count, so with four titles, positions 0 to 3
            // return the fragment at the same index.
            return fragments.get(position % CONTENT.length);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased for display; getCount returns CONTENT.length, so the pager
            // has four pages.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }
        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }
}
