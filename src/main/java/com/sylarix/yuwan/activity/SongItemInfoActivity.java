/*
 * Shows one shared item: an image pager that can be swiped without end, the publisher's avatar and
 * description, a map page in a WebView, a preview of up to three applicants, and an apply button
 * whose label and action follow the item's state. onCreate sets up the share SDKs and the
 * location, builds two bottom sheets, and then fills the screen twice: first from the local cache
 * keyed by the intent's "id", then from two network requests, one for the item and one for its
 * apply list. The item response also refreshes the cache and sets the share title and image that
 * the WeChat, Moments, Weibo, Facebook and Twitter share methods read. SongEvent messages reload
 * the apply list or, two seconds after creation, install the scroll listener that shows or hides
 * the top bar.
 */
package com.sylarix.yuwan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.digits.sdk.android.Digits;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.TweetUi;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.ApplyReasonAdapter;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.base.PhotoViewActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.SongEvent;
import com.sylarix.yuwan.model.main.ApplyInfo;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.HeaderViewPager;
import com.sylarix.yuwan.view.ImageViewCircle;
import com.sylarix.yuwan.view.ImageVolleyCircle;
import com.sylarix.yuwan.view.NestedListView;
import com.sylarix.yuwan.view.NotifyingScrollView;

import io.fabric.sdk.android.Fabric;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.shaohui.bottomdialog.BottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * -"展示"状态展示
 */
@ContentView(R.layout.activity_song_item_info)
public class SongItemInfoActivity extends BaseActivity {

    @ViewInject(R.id.Rel_root)
    RelativeLayout Rel_root;
    @ViewInject(R.id.pager)
    HeaderViewPager mPager; // 商品图片
    /**
     * Replaced by a new adapter each time the image list is rebuilt, once from the cache and once
     * from the item response, so the pager always shows the latest mUrlList.
     */
    HomeViewPagerAdapter mAdapter;
    @ViewInject(R.id.img_logo)
    ImageVolleyCircle img_logo; // 发布者头像
    @ViewInject(R.id.tv_total)
    TextView tv_total; // 几人申请
    @ViewInject(R.id.tv_prefix)
    TextView tv_prefix; // currency symbol
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname; // 用户昵称
    @ViewInject(R.id.tv_desp)
    TextView tv_desp; // 商品描述
    @ViewInject(R.id.tv_go_apply)
    TextView tv_go_apply; // 去申请
    @ViewInject(R.id.tv_apply)
    TextView tv_apply; // 申请
    // 申请操作
    @ViewInject(R.id.v_apply1)
    View v_apply1;
    /**
     * The three preview rows and their divider views are filled from the first three entries of
     * apply_logs in InitialData. Each row shows a circle avatar, a nickname and a time.
     */
    @ViewInject(R.id.Rel_apply1)
    RelativeLayout Rel_apply1;
    @ViewInject(R.id.img_pailogo1)
    ImageViewCircle img_pailogo1;
    @ViewInject(R.id.tv_nickname1)
    TextView tv_nickname1;
    @ViewInject(R.id.tv_time1)
    TextView tv_time1;
    @ViewInject(R.id.tv_get1)
    TextView tv_get1;
    @ViewInject(R.id.v_apply2)
    View v_apply2;
    @ViewInject(R.id.Rel_apply2)
    RelativeLayout Rel_apply2;
    @ViewInject(R.id.img_pailogo2)
    ImageViewCircle img_pailogo2;
    @ViewInject(R.id.tv_nickname2)
    TextView tv_nickname2;
    @ViewInject(R.id.tv_time2)
    TextView tv_time2;
    @ViewInject(R.id.tv_get2)
    TextView tv_get2;
    @ViewInject(R.id.v_apply3)
    View v_apply3;
    @ViewInject(R.id.Rel_apply3)
    RelativeLayout Rel_apply3;
    @ViewInject(R.id.img_pailogo3)
    ImageViewCircle img_pailogo3;
    @ViewInject(R.id.tv_nickname3)
    TextView tv_nickname3;
    @ViewInject(R.id.tv_time3)
    TextView tv_time3;
    @ViewInject(R.id.tv_get3)
    TextView tv_get3;
    /**
     * Shown only when apply_logs has more than two entries. Tapping it opens the full list through
     * Rel_apply_moreClick.
     */
    @ViewInject(R.id.Rel_apply_more)
    RelativeLayout Rel_apply_more;
    @ViewInject(R.id.Lin_apply)
    LinearLayout Lin_apply;

    /**
     * Backed by mydatas through ApplyReasonAdapter. InitialData refills that list and then
     * notifies the adapter.
     */
    @ViewInject(R.id.mylistview)
    NestedListView mylistview; // 申请列表
    @ViewInject(R.id.scrollview)
    NotifyingScrollView scrollview;
    @ViewInject(R.id.tv_nocomment)
    TextView tv_nocomment;
    /**
     * Loaded once in onCreate with the item's coordinates, after lat and lon have been resolved.
     */
    @ViewInject(R.id.webview_google_map)
    WebView webview_google_map;
    @ViewInject(R.id.tv_nums)
    TextView tv_nums;
    @ViewInject(R.id.Lin_top)
    LinearLayout Lin_top;

    /**
     * The same list instance is handed to the adapter in onCreate. Refreshes must therefore clear
     * it and add to it in place, followed by notifyDataSetChanged; assigning a new list would
     * leave the adapter showing the old one.
     */
    private List<ApplyInfo> mydatas;
    private ApplyReasonAdapter adapter;

    /**
     * Set to the length of apply_logs in the latest apply-list response, and shown in both
     * tv_apply and tv_total.
     */
    private int apply_count = 0;
    /**
     * Both sheets are built once in onCreate and shown on demand. The more sheet opens the report
     * sheet only for a logged-in user.
     */
    BottomDialog moreBottomDialog,reportBottomDialog;
    boolean isPubUser = false; // 是否为发布用户，如果为发布用户，如果是则显示已申请列表
    boolean ifLogin = false; // 是否登陆了
    /**
     * Both flags are only ever set to true in InitialData, so a later response with false does not
     * clear them. haveSendOut is forwarded as the string "true" or "false" to ApplyListActivity.
     */
    boolean haveSendOut = false; // 是否已送出
    boolean ifSuccess = false; // 是否申请成功

    /**
     * Read by every share method at the moment of the click, so each share uses whatever the item
     * response last set.
     */
    String shareTitle = "", shareImageUrl = "";

    /**
     * Stays null until the cache or the item response fills it. It is rebuilt as a new list each
     * time, and the pager label and page indexing divide by its size.
     */
    private ArrayList<String> mUrlList; // 图片地址

    /**
     * Zero here, then overwritten in onCreate from the intent extras or from AppConfig before the
     * map URL is built from them.
     */
    private double lat = 0;
    private double lon = 0;

    /**
     * The key and secret are combined into the TwitterAuthConfig that Fabric is started with in
     * onCreate.
     */
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    /**
     * Created in onCreate and fed by onActivityResult. The Facebook share dialog reports its
     * result only through this manager.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDKs must be started before any share method runs, because the share handlers reach
        // them directly once the more sheet is opened.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new TwitterCore(authConfig), new TweetUi());
        Fabric.with(this, new TwitterCore(authConfig), new TweetComposer(), new Crashlytics(), new Digits());
        ShareSDK.initSDK(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The callback registered on shareDialog fires only after onActivityResult forwards the
        // dialog's result to this manager. On success it shows a toast; cancel and error do
        // nothing.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                showToast("Success");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
        // Both extras must be non-empty for the intent's location to be used. If either is
        // missing, both coordinates come from AppConfig, so a location is never mixed from the two
        // sources.
        if (!isEmpty(getIntentExtra("lat")) && !isEmpty(getIntentExtra("lon"))){
            lat = Double.parseDouble(getIntentExtra("lat"));
            lon = Double.parseDouble(getIntentExtra("lon"));
        }else {
            lat = Double.parseDouble(AppConfig.Latitude);
            lon = Double.parseDouble(AppConfig.Longitude);
        }
        // Must run after lat and lon are set above, because the map URL embeds them as query
        // parameters.
        loadWebviewGoolemap();
        // 初始more对话框
        initialMoreDialog();
        // 初始举报对话框
        initialReportDialog();

        // Sets the starting login state from the cached token. onResume sets it again on every
        // resume.
        if (!isEmpty(getACache("token")))
            ifLogin = true;

        // The list and its adapter are created before any request starts, so InitialData always
        // has a list to clear and refill.
        mydatas = new ArrayList<>();
        adapter = new ApplyReasonAdapter(getApplicationContext(), mydatas);
        mylistview.setAdapter(adapter);
        // Hands the pager its parent view through the custom HeaderViewPager, presumably so swipes
        // can be coordinated with the enclosing layout.
        mPager.setNestedpParent((ViewGroup) mPager.getParent());

        // Keeps the "n/total" label in step with the pager. The pager's raw positions run up to
        // Integer.MAX_VALUE, so they are reduced modulo the image count.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with 3 images, page position 7 gives 7 % 3 + 1 = 2, so the label reads
                // "2/3".
                tv_nums.setText((position % mUrlList.size() + 1) + "/" + mUrlList.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Order matters here. The cache fills the views at once, the item request then overwrites
        // them with fresh data, and the apply-list request sets the button label and the preview
        // rows.
        initialCache();
        initialGoodInfo();
        InitialData();

        // After a 2000 ms delay the timer posts a "scrollToUp" SongEvent. onMessageEvent handles
        // it by attaching the scroll listener that toggles Lin_top.
        Timer timer = new Timer();
        TimerTask tast = new TimerTask() {
            public void run() {
                EventBus.getDefault().post(new SongEvent("scrollToUp",""));
            }
        };
        timer.schedule(tast, 2000);
    }

    /**
     * 初始more对话框
     */
    private void initialMoreDialog() {
        // The sheet dims the screen behind it to 0.6 and closes when the user touches outside it.
        // bindView receives the inflated dialog_item_info_more layout.
        moreBottomDialog = BottomDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_item_info_more)
                .setCancelOutside(true)
                .setDimAmount(0.6f);
        moreBottomDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                TextView tv_more_cancel = (TextView) v.findViewById(R.id.tv_more_cancel);
                tv_more_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreBottomDialog.dismiss();
                    }
                });

                RelativeLayout Rel_upshelf = (RelativeLayout) v.findViewById(R.id.Rel_upshelf);
                RelativeLayout Rel_offshelf = (RelativeLayout) v.findViewById(R.id.Rel_offshelf);
                RelativeLayout Rel_delete = (RelativeLayout) v.findViewById(R.id.Rel_delete);
                RelativeLayout Rel_qrcode = (RelativeLayout) v.findViewById(R.id.Rel_qrcode);
                // The shelf, delete and QR-code rows are hidden, so this sheet offers only the
                // share targets, report and cancel.
                ViewUtil.hide(Rel_upshelf);
                ViewUtil.hide(Rel_offshelf);
                ViewUtil.hide(Rel_delete);
                ViewUtil.hide(Rel_qrcode);

                // Each share row runs its share method first and then dismisses the sheet. The
                // share itself opens its own UI through its SDK.
                RelativeLayout Rel_wechat = (RelativeLayout)v.findViewById(R.id.Rel_wechat);
                Rel_wechat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_wechatClick();
                        moreBottomDialog.dismiss();
                    }
                });

                RelativeLayout Rel_quan = (RelativeLayout)v.findViewById(R.id.Rel_quan);
                Rel_quan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_quanClick();
                        moreBottomDialog.dismiss();
                    }
                });

                RelativeLayout Rel_weibo = (RelativeLayout)v.findViewById(R.id.Rel_weibo);
                Rel_weibo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_weiboClick();
                        moreBottomDialog.dismiss();
                    }
                });

                RelativeLayout Rel_facebook = (RelativeLayout)v.findViewById(R.id.Rel_facebook);
                Rel_facebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_facebookClick();
                        moreBottomDialog.dismiss();
                    }
                });

                RelativeLayout Rel_twitter = (RelativeLayout)v.findViewById(R.id.Rel_twitter);
                Rel_twitter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_twitterClick();
                        moreBottomDialog.dismiss();
                    }
                });

                RelativeLayout Rel_jubao = (RelativeLayout)v.findViewById(R.id.Rel_jubao);
                Rel_jubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user without a token is sent to the WeChat login screen and the more
                        // sheet stays open. Otherwise the sheet closes and the report sheet opens.
                        if (isEmpty(getACache("token"))) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WxLoginActivity.class);
                            startActivity(intent);
                        }else {
                            moreBottomDialog.dismiss();
                            Rel_jubaoClick();
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始举报对话框
     */
    private void initialReportDialog() {
        // Same dimming and outside-cancel setup as the more sheet, using the dialog_report layout.
        reportBottomDialog = BottomDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_report)
                .setCancelOutside(true)
                .setDimAmount(0.6f);
        reportBottomDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportBottomDialog.dismiss();
                    }
                });
                LinearLayout Lin_content = (LinearLayout) v.findViewById(R.id.Lin_content);

                // Each TextView child of Lin_content is wired by its index. Children that are not
                // TextViews get no listener.
                for (int i=0; i<Lin_content.getChildCount(); i++) {
                    final int finalI = i;
                    View view = Lin_content.getChildAt(i);
                    if (view instanceof TextView) {
                                // The first TextView child gets no listener. Each middle TextView
                                // reports with type i / 2 in integer division: child 3 sends "1",
                                // child 5 sends "2", and children 2 and 3 would both send "1". The
                                // last child closes the sheet.
                                if (i != 0 && i != (Lin_content.getChildCount() - 1)) {
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            logPrint("instanceof", finalI / 2 + "," + ((TextView) v).getText());
                                            reportGoods(finalI / 2+"");
                                        }
                                    });
                                } else if (i == (Lin_content.getChildCount() - 1)) {
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            reportBottomDialog.dismiss();
                                        }
                                    });
                                }
                            }


                }
            }
        });
    }

    /**
     * Reads a GoodsItemInfo stored under the intent's "id" by a previous item response. With
     * nothing cached, no view is touched and mUrlList stays null until the network data arrives.
     */
    private void initialCache() {
        if (null != mCache.getAsObject(getIntentExtra("id"))) {
            GoodsItemInfo mGoodsItemInfo = (GoodsItemInfo) mCache.getAsObject(getIntentExtra("id"));
            // 准备图片列表数据
            mUrlList = new ArrayList<String>();
            // Each image's key goes into mUrlList in order. A null image list leaves mUrlList
            // empty, so the label reads "1/0" and the pager adapter reports no pages.
            if (null != mGoodsItemInfo.getImages()) {
                for (int i = 0; i < mGoodsItemInfo.getImages().size(); i++) {
                    mUrlList.add(mGoodsItemInfo.getImages().get(i).getKey());
                }
            }

            tv_prefix.setText(mGoodsItemInfo.getDisplay_price().getSymbol());
            // The label starts at the first image whenever a new adapter is set, matching the
            // pager's reset to a fresh adapter below.
            tv_nums.setText(1 + "/" + mUrlList.size());
            tv_nickname.setText(mGoodsItemInfo.getUser().getNickname()); // 昵称
            if (isEmpty(mGoodsItemInfo.getDisplay_title())) // 描述
                tv_desp.setText(getString(R.string.desp_null_tip));
            else
                tv_desp.setText(mGoodsItemInfo.getDisplay_title());
            img_logo.setImageUrl(getImageUrl(mGoodsItemInfo.getUser().getAvatar_key(), "150", "150"), AppManager.getImageLoader());

            // A new adapter makes the pager drop any pages built from the previous URL list.
            mAdapter = new HomeViewPagerAdapter(mContext, mUrlList);
            mPager.setAdapter(mAdapter);
        }
    }

    /**
     * 请求商品信息
     */
    private void initialGoodInfo() {
        // The request is keyed by the intent's "id". It does nothing on a network error, so the
        // screen keeps whatever initialCache showed.
        new GoodsServiceImpl().showGoodInfo(getIntentExtra("id"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // The data is used only when the response code equals "1111". Any other code shows
                // the server message as a toast, with "" + turning a null message into the text
                // "null".
                if (response.getCode().equals("1111")) {
                    try {
                        // Gson turns the response data back into JSON text so that org.json can
                        // read the nested "goods_item" object. Gson then maps that object onto
                        // GoodsItemInfo.
                        JSONObject jsonobject = new JSONObject(mGson.toJson(response.getData()));
                        logPrint("SongItemInfoshow", jsonobject.toString());
                        GoodsItemInfo mGoodsItemInfo = mGson.fromJson(jsonobject.getJSONObject("goods_item").toString(), GoodsItemInfo.class);
                        // Writing the fresh item to the cache under the same "id" lets
                        // initialCache show it at once the next time this screen opens for the
                        // item.
                        mCache.put(getIntentExtra("id"), mGoodsItemInfo);
                        // 准备图片列表数据
                        mUrlList = new ArrayList<String>();
                        if (null != mGoodsItemInfo.getImages()) {
                            for (int i = 0; i < mGoodsItemInfo.getImages().size(); i++) {
                                mUrlList.add(mGoodsItemInfo.getImages().get(i).getKey());
                            }
                        }

                        // The share fields are only set here, never from the cache. Until this
                        // request succeeds, shares use the empty initial strings. The share image
                        // is the first image, sized 200x200; an item without images keeps it empty.
                        shareTitle = mGoodsItemInfo.getDisplay_title();
                        if (mUrlList.size() != 0)
                            shareImageUrl = getImageUrl(mGoodsItemInfo.getImages().get(0).getKey(), "200", "200");

                        tv_prefix.setText(mGoodsItemInfo.getDisplay_price().getSymbol());
                        tv_nums.setText(1 + "/" + mUrlList.size());
                        tv_nickname.setText(mGoodsItemInfo.getUser().getNickname()); // 昵称
                        if (isEmpty(mGoodsItemInfo.getDisplay_title())) // 描述
                            tv_desp.setText(getString(R.string.desp_null_tip));
                        else
                            tv_desp.setText(mGoodsItemInfo.getDisplay_title());
                        img_logo.setImageUrl(getImageUrl(mGoodsItemInfo.getUser().getAvatar_key(), "150", "150"), AppManager.getImageLoader());

                        mAdapter = new HomeViewPagerAdapter(mContext, mUrlList);
                        mPager.setAdapter(mAdapter);
                    } catch (JSONException e) {
                        // A parse failure is only printed, which leaves the cached content on
                        // screen and the share fields unchanged.
                        e.printStackTrace();
                    }
                } else
                    showToast(response.getMsg() + "");
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * 请求数据
     */
    private void InitialData() {
        // Without a cached token an empty string is sent, so the server answers for a user who is
        // not logged in.
        String token = "";
        if (!isEmpty(getACache("token")))
            token = getACache("token");
        new GoodsServiceImpl().showApplyList(getIntentExtra("id"),token, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    try {
                        JSONObject jsonobject = new JSONObject(mGson.toJson(response.getData()));
                        // The three status checks run in order, and a later one overrides the
                        // label set by an earlier one. Example: with all three true, the label
                        // goes from view-list to sent-out and back to view-list, while haveSendOut
                        // and ifSuccess both become true.
                        if (jsonobject.getBoolean("apply_status")){ // true已申请
                            tv_go_apply.setText(getString(R.string.view_apply_list));
                        }
                        // The sent-out label also disables the button, because tv_go_applyClick
                        // compares against this same string and does nothing on a match.
                        if (jsonobject.getBoolean("goods_item_status")) {
                            tv_go_apply.setText(getString(R.string.have_send_out));
                            haveSendOut = true;
                        }
                        if (jsonobject.getBoolean("apply_success_status")) { // true申请成功
                            ifSuccess = true;
                            tv_go_apply.setText(getString(R.string.view_apply_list));
                        }

                        // Cleared before the count and the parse, so a refresh replaces the list
                        // rather than appending duplicates.
                        mydatas.clear();
                        JSONArray jsonarray = jsonobject.getJSONArray("apply_logs");
                        // Example: three logs give the apply string followed by "(3)" in both
                        // tv_apply and tv_total.
                        apply_count = jsonarray.length();
                        tv_apply.setText(getString(R.string.apply) + "(" + apply_count + ")");
                        tv_total.setText(getString(R.string.apply) + "(" + apply_count + ")");
                        // A TypeToken is needed so that Gson keeps the List<ApplyInfo> element
                        // type, which a plain class literal cannot express.
                        List<ApplyInfo> ltModel = mGson.fromJson(jsonarray.toString(), new TypeToken<List<ApplyInfo>>() {
                        }.getType());
                        mydatas.addAll(ltModel);
                        // An empty list shows the no-apply hint; otherwise the hint is blanked.
                        if (apply_count == 0) {
                            tv_nocomment.setText(getString(R.string.null_apply_yet));
                        } else {
                            tv_nocomment.setText("");
                        }
                        adapter.notifyDataSetChanged();

                        // The inline preview shows at most three applicants. The branches below
                        // fill as many rows as there are logs, up to three, and the "more" row
                        // appears only for four or more.
                        if (jsonarray.length() == 0) {
                            ViewUtil.hide(tv_apply);
                            ViewUtil.hide(Lin_apply);
                        } else if (jsonarray.length() == 1) {
                            // Each preview row reads nickname, time and avatar_key directly from
                            // the JSON entry. The avatar is requested at 150x150.
                            final JSONObject mjsonobject = jsonarray.getJSONObject(0);
                            tv_nickname1.setText(mjsonobject.getString("nickname"));
                            tv_time1.setText(mjsonobject.getString("time"));
                            ImageLoader.getInstance().displayImage(getImageUrl(mjsonobject.getString("avatar_key"), "150", "150"), img_pailogo1);
                            // Tapping a preview avatar opens that applicant's home screen with
                            // their user_id as "id". If user_id is missing, the exception is
                            // printed and the screen opens without an id.
                            img_pailogo1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    try {
                                        intent.putExtra("id", mjsonobject.getString("user_id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    intent.setClass(mContext, UserHomeActivity.class);
                                    startActivity(intent);
                                }
                            });
                            // Rows 2 and 3, their dividers and the "more" row are hidden so that
                            // only the single applicant shows.
                            ViewUtil.hide(Rel_apply2);
                            ViewUtil.hide(v_apply2);
                            ViewUtil.hide(Rel_apply3);
                            ViewUtil.hide(v_apply3);
                            ViewUtil.hide(Rel_apply_more);
                            ViewUtil.show(Lin_apply);
                            ViewUtil.show(tv_apply);
                        } else if (jsonarray.length() == 2) {
                            // Same as the single-applicant case for row 1, with the second log
                            // entry filling row 2. Only row 3 and "more" are hidden.
                            final JSONObject mjsonobject = jsonarray.getJSONObject(0);
                            tv_nickname1.setText(mjsonobject.getString("nickname"));
                            tv_time1.setText(mjsonobject.getString("time"));
                            ImageLoader.getInstance().displayImage(getImageUrl(mjsonobject.getString("avatar_key"), "150", "150"), img_pailogo1);
                            img_pailogo1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    try {
                                        intent.putExtra("id", mjsonobject.getString("user_id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    intent.setClass(mContext, UserHomeActivity.class);
                                    startActivity(intent);
                                }
                            });
                            final JSONObject mjsonobject2 = jsonarray.getJSONObject(1);
                            tv_nickname2.setText(mjsonobject2.getString("nickname"));
                            tv_time2.setText(mjsonobject2.getString("time"));
                            ImageLoader.getInstance().displayImage(getImageUrl(mjsonobject2.getString("avatar_key"), "150", "150"), img_pailogo2);
                            img_pailogo2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    try {
                                        intent.putExtra("id", mjsonobject2.getString("user_id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    intent.setClass(mContext, UserHomeActivity.class);
                                    startActivity(intent);
                                }
                            });
                            ViewUtil.hide(Rel_apply3);
                            ViewUtil.hide(v_apply3);
                            ViewUtil.hide(Rel_apply_more);
                            ViewUtil.show(Lin_apply);
                            ViewUtil.show(tv_apply);
                        } else if (jsonarray.length() > 2) {
                            // Four or more logs fill all three rows from entries 0 to 2. The rest
                            // are reachable through the "more" row.
                            final JSONObject mjsonobject = jsonarray.getJSONObject(0);
                            tv_nickname1.setText(mjsonobject.getString("nickname"));
                            tv_time1.setText(mjsonobject.getString("time"));
                            ImageLoader.getInstance().displayImage(getImageUrl(mjsonobject.getString("avatar_key"), "150", "150"), img_pailogo1);
                            img_pailogo1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    try {
                                        intent.putExtra("id", mjsonobject.getString("user_id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    intent.setClass(mContext, UserHomeActivity.class);
                                    startActivity(intent);
                                }
                            });
                            final JSONObject mjsonobject2 = jsonarray.getJSONObject(1);
                            tv_nickname2.setText(mjsonobject2.getString("nickname"));
                            tv_time2.setText(mjsonobject2.getString("time"));
                            ImageLoader.getInstance().displayImage(getImageUrl(mjsonobject2.getString("avatar_key"), "150", "150"), img_pailogo2);
                            img_pailogo2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    try {
                                        intent.putExtra("id", mjsonobject2.getString("user_id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    intent.setClass(mContext, UserHomeActivity.class);
                                    startActivity(intent);
                                }
                            });
                            final JSONObject mjsonobject3 = jsonarray.getJSONObject(2);
                            tv_nickname3.setText(mjsonobject3.getString("nickname"));
                            tv_time3.setText(mjsonobject3.getString("time"));
                            ImageLoader.getInstance().displayImage(getImageUrl(mjsonobject3.getString("avatar_key"), "150", "150"), img_pailogo3);
                            img_pailogo3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    try {
                                        intent.putExtra("id", mjsonobject3.getString("user_id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    intent.setClass(mContext, UserHomeActivity.class);
                                    startActivity(intent);
                                }
                            });
                            // The "more" row opens ApplyListActivity with the same flags that
                            // tv_go_applyClick passes.
                            ViewUtil.show(Rel_apply_more);
                            ViewUtil.show(Lin_apply);
                            ViewUtil.show(tv_apply);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    showToast(response.getMsg() + "");
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * 申请列表
     */
    @Event(R.id.Rel_apply_more)
    private void Rel_apply_moreClick(View view) {
        // The booleans travel as the strings "true" or "false". The receiving screen must read
        // them as strings, not as boolean extras.
        Intent intent = new Intent();
        intent.putExtra("isPubUser", isPubUser + "");
        intent.putExtra("haveSendOut", haveSendOut + "");
        intent.putExtra("id", getIntentExtra("id"));
        intent.setClass(mContext, ApplyListActivity.class);
        startActivity(intent);
    }

    /**
     * more按钮点击
     */
    @Event(R.id.Rel_more)
    private void Rel_moreClick(View view) {
        // The sheet's views are bound when it is shown, which happens through the bindView
        // listener set in initialMoreDialog.
        moreBottomDialog.show();
    }

    /**
     * 返回
     */
    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    /**
     * 头像点击事件
     */
    @Event(R.id.img_logo)
    private void img_logoClick(View view) {
        Intent intent = new Intent();
        // The publisher id comes from the launching intent's "user_id" extra, not from the loaded
        // item.
        intent.putExtra("id", getIntentExtra("user_id"));
        intent.setClass(getApplicationContext(), UserHomeActivity.class);
        startActivity(intent);
    }

    /**
     * 去申请按钮点击事件
     */
    @Event(R.id.tv_go_apply)
    private void tv_go_applyClick(View view) {
        // ifLogin is set again in onResume, so a login on another screen counts on return.
        if (!ifLogin) {
            Intent intent = new Intent();
            intent.setClass(mContext, WxLoginActivity.class);
            startActivity(intent);
        } else {
            // The branch is chosen by comparing the button's current text with string resources.
            // Any change to how InitialData or onMessageEvent label the button changes what a tap
            // does.
            if (!tv_go_apply.getText().toString().equals(getString(R.string.have_send_out))) { // 已经送出,按钮不能点击
                // The view-list label leads to the apply list; any other label, including the one
                // onMessageEvent sets for its default case, opens ApplyReasonActivity for this
                // item.
                if (tv_go_apply.getText().toString().equals(getString(R.string.view_apply_list))) { // 已经申请了(去看申请列表)
                    Intent intent = new Intent();
                    intent.putExtra("id", getIntentExtra("id"));
                    intent.putExtra("isPubUser", isPubUser + "");
                    intent.putExtra("haveSendOut", haveSendOut + "");
                    intent.setClass(mContext, ApplyListActivity.class);
                    startActivity(intent);
                } else { // 去申请
                    Intent intent = new Intent();
                    intent.putExtra("id", getIntentExtra("id"));
                    intent.setClass(mContext, ApplyReasonActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    private void Rel_jubaoClick() {
        // Only reached from the more sheet after the login check, so reportGoods always runs with
        // a cached token in place.
        reportBottomDialog.show();
    }

    /**
     * 举报
     */
    private void reportGoods(String type) {
        // Sends the item id, the type derived from the report row's index, and the cached token.
        new UserServiceImpl().reportGoods(getIntentExtra("id"), type,
                mCache.getAsString("token"), new DefaultResponseListener<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        // The report sheet closes on any server reply as well as on a network
                        // error. A reply with code "1111" shows the report-complete toast; any
                        // other code shows the server message.
                        reportBottomDialog.dismiss();
                        if (response.getCode().equals("1111")) {
                            showToast(getString(R.string.Report_complete));
                        }else {
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        reportBottomDialog.dismiss();
                    }
                });
    }

    /**
     * google map
     */
    private void loadWebviewGoolemap() {
        // JavaScript is enabled both here and again through wSet below; both calls set the same
        // setting.
        webview_google_map.getSettings().setJavaScriptEnabled(true);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("locale", AppConfig.LOCALE);
        // Example: lat 1.5 and lon 2.5 give the cached "web_view_url" followed by
        // "?lat=1.5&lng=2.5". The locale is sent as an extra request header.
        webview_google_map.loadUrl(getACache("web_view_url")+"?lat="+
                lat+"&lng="+lon, extraHeaders);
        webview_google_map.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes of application cache, stored in the app's cache
        // directory.
        webview_google_map.getSettings().setAppCacheMaxSize( 8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview_google_map.getSettings().setAppCachePath(appCachePath);
        webview_google_map.getSettings().setAllowFileAccess(true);
        webview_google_map.getSettings().setAppCacheEnabled(true);
        webview_google_map.getSettings().setDatabaseEnabled(true);
        // Geolocation data is kept in the app-private "database" directory.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webview_google_map.getSettings().setGeolocationDatabasePath(dir);
        webview_google_map.getSettings().setGeolocationEnabled(true);
        webview_google_map.setVerticalScrollBarEnabled(false);
        WebSettings wSet = webview_google_map.getSettings();
        wSet.setJavaScriptEnabled(true);
        // Returning true after loading the URL in the same view keeps every link the map page
        // follows inside this WebView, instead of handing it to another app.
        webview_google_map.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void Rel_wechatClick() {
        OnekeyShare oks = new OnekeyShare();
        // Silent mode is set together with a fixed platform, so this call targets WeChat directly.
        // The other share methods differ only in the platform chosen, and the Weibo one does not
        // call disableSSOWhenAuthorize().
        oks.setSilent(true);
        oks.setPlatform(Wechat.NAME);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareTitle);// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
        // Example: for item id "42" every share link is Share_SongUrl + "42/?tag=share". The title
        // URL, URL and site URL all use this form.
        oks.setTitleUrl(AppConfig.Share_SongUrl + getIntentExtra("id")+"/?tag=share"); // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setText(AppConfig.Share_text); // text是分享文本，所有平台都需要这个字段
        oks.setImageUrl(shareImageUrl); // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setUrl(AppConfig.Share_SongUrl + getIntentExtra("id")+"/?tag=share"); // url在微信、Facebook等平台中使用
        oks.setComment("分享"); // comment是对分享文本的评论，仅在人人网和QQ空间使用
        oks.setSite(AppConfig.Share_site); // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSiteUrl(AppConfig.Share_SongUrl + getIntentExtra("id")+"/?tag=share"); // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setVenueName("ShareSDK");
        oks.setVenueDescription("This is a beautiful place!");
        // 设置自定义的外部回调
        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
            }
        };
        oks.setCustomerLogo(logo, label, listener);
        oks.show(mContext);
    }

    private void Rel_quanClick() {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);

        oks.setPlatform(WechatMoments.NAME);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareTitle);// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
        oks.setTitleUrl(AppConfig.Share_SongUrl + getIntentExtra("id")+"/?tag=share"); // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setText(AppConfig.Share_text); // text是分享文本，所有平台都需要这个字段
        oks.setImageUrl(shareImageUrl); // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setUrl(AppConfig.Share_SongUrl + getIntentExtra("id")+"/?tag=share"); // url在微信、Facebook等平台中使用
        oks.setComment("分享"); // comment是对分享文本的评论，仅在人人网和QQ空间使用
        oks.setSite(AppConfig.Share_site); // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSiteUrl(AppConfig.Share_SongUrl + getIntentExtra("id")+"/?tag=share"); // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setVenueName("ShareSDK");
        oks.setVenueDescription("This is a beautiful place!");
        // 设置自定义的外部回调
        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
            }
        };
        oks.setCustomerLogo(logo, label, listener);
        oks.show(mContext);
    }

    private void Rel_weiboClick() {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);

        oks.setPlatform(SinaWeibo.NAME);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        oks.setTitle(shareTitle);// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
        oks.setTitleUrl(AppConfig.Share_SongUrl + getIntentExtra("id")+"/?tag=share"); // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setText(AppConfig.Share_text); // text是分享文本，所有平台都需要这个字段
        oks.setImageUrl(shareImageUrl); // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setUrl(AppConfig.Share_SongUrl + getIntentExtra("id")+"/?tag=share"); // url在微信、Facebook等平台中使用
        oks.setComment("分享"); // comment是对分享文本的评论，仅在人人网和QQ空间使用
        oks.setSite(AppConfig.Share_site); // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSiteUrl(AppConfig.Share_SongUrl + getIntentExtra("id")+"/?tag=share"); // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setVenueName("ShareSDK");
        oks.setVenueDescription("This is a beautiful place!");
        // 设置自定义的外部回调
        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
            }
        };
        oks.setCustomerLogo(logo, label, listener);
        oks.show(mContext);
    }

    // facebook分享
    private void Rel_facebookClick() {
        // If the Facebook dialog cannot show link content, the tap does nothing and no error is
        // reported.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(shareTitle)
                    .setContentDescription(AppConfig.Share_text)
                    .setImageUrl(Uri.parse(shareImageUrl))
                    .setContentUrl(Uri.parse(AppConfig.Share_SongUrl + getIntentExtra("id")+ "/?tag=share"))
                    .build();

            // The result comes back through onActivityResult and callbackManager to the callback
            // registered in onCreate.
            shareDialog.show(linkContent);  // Show facebook ShareDialog
        }
    }

    // twitter分享
    private void Rel_twitterClick() {
        // The tweet text is the share title, which is still empty if the item request has not
        // succeeded yet.
        TweetComposer.Builder builder = new TweetComposer.Builder(this);
        builder.text(shareTitle);
        try {
            // A malformed URL is only printed; the composer still opens with the text alone.
            builder.url(new URL(AppConfig.Share_SongUrl + getIntentExtra("id")+ "/?tag=share"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what lets the Facebook share callback registered in onCreate run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onMessageEvent(SongEvent event) {
        // "giveout" and "refrash" both reload the apply list, so the button label and preview rows
        // reflect the new state.
        if (event.getType().equals("giveout")) {
            InitialData();
        } else if (event.getType().equals("refrash")) {
            InitialData();
        } else if (event.getType().equals("scrollToUp")) {
            // The listener is installed by the delayed event from onCreate rather than directly
            // there. Each "scrollToUp" event replaces the previous listener.
            scrollview.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                    if (t < 0){
                    }else {
                        // The threshold is twice Lin_top's current height. Example: a 60 px bar
                        // gives 120, so a scroll offset of 100 hides the bar and 150 shows it.
                        // Negative offsets change nothing.
                        int lHeight = Lin_top.getHeight()*2;
                        if (t<=lHeight){
                            Lin_top.setVisibility(View.GONE);
                        }else{
                            Lin_top.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            // Any other event type marks the item as applied. InitialData then runs and may
            // overwrite this label once its response arrives.
            tv_go_apply.setText(getString(R.string.have_already_apply));
            ViewUtil.show(tv_apply);
            InitialData();
        }
    }

    /**
     * Serves image pages for mPager. Each page is an ImageView keyed by itself, so
     * isViewFromObject is a simple identity check.
     */
    class HomeViewPagerAdapter extends PagerAdapter{
        private Context mContext;
        private ArrayList<String> mUrlList;
        /**
         * Shares the global ImageLoader instance, so images loaded here use its memory and disc
         * caches.
         */
        private ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Overwritten on every instantiateItem with the latest real index. The click handler
         * computes its own index from position instead.
         */
        private int mPosition = 0;

        public HomeViewPagerAdapter(Context mContext, ArrayList<String> mUrlList){
            this.mContext = mContext;
            this.mUrlList = mUrlList;
        }

        @Override
        public int getCount() {
            // The pager reports Integer.MAX_VALUE pages so it can be swiped endlessly in both
            // directions. Every real index is taken modulo the image count, so an empty URL list
            // reports no pages, because position % 0 throws ArithmeticException.
            return mUrlList.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so the view and the
            // key are the same object.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // Removes the page's ImageView, the key that instantiateItem returned and added to the
            // container.
            view.removeView((View)object);
        }

        @Override
        public Object instantiateItem(View view, final int position) {
            // Example: with 4 images, position 10 maps to index 2. getCount returns 0 for an empty
            // list, so this modulo is reached only when there is at least one image.
            mPosition = position % mUrlList.size();
            ImageView imageView = new ImageView(mContext);
            // The tag holds the image key and is read back below to build the 480x320 image URL.
            imageView.setTag(mUrlList.get(mPosition));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    intent.putStringArrayListExtra("list", mUrlList);
                    // PhotoViewActivity receives the full key list and the real index, so it opens
                    // on the tapped image.
                    intent.putExtra("position", position % mUrlList.size());
                    startActivity(intent);
                }
            });
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // The "" + guards against a null URL being passed as the image address, turning it
            // into the text "null".
            imageLoader.displayImage("" + getImageUrl(imageView.getTag()+"","480","320"), imageView, getOptionsViewpager());
            ((ViewGroup)view).addView(imageView,param);
            return imageView;
        }

        public DisplayImageOptions getOptionsViewpager(){
            // A new options object is built for each page. It caches in memory and on disc,
            // decodes as RGB_565, waits 100 ms before loading and fades in over 1000 ms.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)
                    .displayer(new FadeInBitmapDisplayer(1000))
                    .build();

            return options;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with ShareSDK.initSDK in onCreate.
        ShareSDK.stopSDK(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ifLogin = !isEmpty(getACache("token"));
        // The page name matches the onPageEnd call in onPause, so the analytics tool can time each
        // visit to this screen.
        MobclickAgent.onPageStart("SongItemInfoActivity"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SongItemInfoActivity");
    }
}
