/*
 * Shows a seller's own goods item, identified by the intent extra "id", and lets the seller edit,
 * shelve, unshelve, delete, share or show a QR code for it. onCreate builds the views and dialogs,
 * renders any cached copy at once, then fetches the item from the server and renders it again.
 * setDataBymodel is the one place that fills the shared fields (lat, lon, state, share title and
 * image), the picture pager and the map dialog; the map loaders, the more dialog and the share
 * actions read those fields later. isRedictOrLock, toolbarOpen and EventBus ItemInfoEvent messages
 * together decide when the sliding panel is closed.
 */
package com.sylarix.yuwan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.nikoyuwono.toolbarpanel.ToolbarPanelLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ViewHolder;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.TweetUi;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.UnderlinePageIndicator;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.fragment.PictureFragment;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.FindEvent;
import com.sylarix.yuwan.model.event.ItemInfoEvent;
import com.sylarix.yuwan.model.event.SurplusEvent;
import com.sylarix.yuwan.model.event.UserFgEvent;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.Image;
import com.sylarix.yuwan.popview.PopErWeiCodeWindow;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.ImageVolleyCircle;

import io.fabric.sdk.android.Fabric;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.shaohui.bottomdialog.BottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 物品详情--卖家自己的页面
 */
@ContentView(R.layout.activity_item_info)
public class SellerItemInfoActivity extends BaseActivity {
    @ViewInject(R.id.sliding_down_toolbar_layout)
    ToolbarPanelLayout toolbarPanelLayout;
    @ViewInject(R.id.webview_google_map)
    WebView webview_google_map;

    @ViewInject(R.id.img_logo)
    ImageVolleyCircle img_logo;
    @ViewInject(R.id.tv_label)
    TextView tv_label;
    @ViewInject(R.id.tv_complete)
    TextView tv_complete;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;
    @ViewInject(R.id.tv_fensi)
    TextView tv_fensi;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_priceprefix)
    TextView tv_priceprefix;
    @ViewInject(R.id.tv_prefix)
    TextView tv_prefix;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_info_price)
    TextView tv_info_price;
    @ViewInject(R.id.tv_nums)
    TextView tv_nums;
    @ViewInject(R.id.img_back)
    ImageView img_back;
    @ViewInject(R.id.img_change)
    ImageView img_change;
    @ViewInject(R.id.tv_clicks_count)
    TextView tv_clicks_count;
    @ViewInject(R.id.tv_chat)
    TextView tv_chat;
    @ViewInject(R.id.content_container)
    RelativeLayout content_container;

    /**
     * Built in initialView for the current item id; Rel_qrcodeClick shows it centered over
     * content_container.
     */
    PopErWeiCodeWindow popCodeWindow;
    /**
     * Holds image keys rather than full URLs; its size sets the pager's page count and the
     * "n/total" label. setDataBymodel replaces it on every render.
     */
    private ArrayList<String> mUrlList = new ArrayList<>();
    /**
     * One PictureFragment per key, in the same index order as mUrlList, which the pager adapter
     * relies on.
     */
    ArrayList<PictureFragment> fragments;
    /**
     * Tracks whether the panel is open; every path that opens or closes the panel also swaps the
     * img_back icon so the two stay in step.
     */
    boolean toolbarOpen = false;
    BottomDialog moreBottomDialog;
    /**
     * Null until the cache holds the item or the server load succeeds; the click handlers that
     * read it return early while it is null.
     */
    GoodsItemInfo mGoodsItemInfo;
    /**
     * Item state from the model; it is compared against "shelve", "off_shelve" and "paid". The
     * empty default matches none of them.
     */
    String state = "";
    /**
     * Built by concatenating the model's coordinates with "", so the map loaders can paste them
     * straight into a query string.
     */
    String lat = "";
    String lon = "";
    /**
     * Stays null until setDataBymodel first calls initialMapDialog, and is replaced on each later
     * render; onKeyDown checks for null.
     */
    DialogPlus googleMapDialog;
    WebView webview_google_map_large;
    /**
     * Set only after a successful server load; together with pic_loading_finish it gates
     * Rel_moreinfoClick.
     */
    boolean loadFinish = false;
    /**
     * Receives the results that onActivityResult forwards, which is how the callback registered on
     * shareDialog gets called.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * Both stay empty until data arrives; the image is the first item image at 200x200, and it
     * keeps its old value if a later load has no images.
     */
    String shareTitle = "";
    String shareImageUrl = "";
    /**
     * True by default. It is set false before this screen starts another activity, so onPause
     * leaves the panel as it is; an ItemInfoEvent of type "isRedictOrLock" sets it back to true.
     */
    boolean isRedictOrLock = true;
    /**
     * Set only by the "pic_loading_finish" ItemInfoEvent.
     */
    boolean pic_loading_finish = false;
    /**
     * Used only to build the TwitterAuthConfig in onCreate.
     */
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    /**
     * The order matters: initialView creates the QR popup and the share callback, and
     * initialMoreDialog builds the bottom dialog before any data exists. initialCache then paints
     * a cached copy, and initialGoodInfo fetches fresh data that overwrites it. setDataBymodel can
     * therefore run twice, rebuilding the pager and map dialog each time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new TwitterCore(authConfig), new TweetUi());
        Fabric.with(this, new TwitterCore(authConfig), new TweetComposer(), new Crashlytics(), new Digits());
        // Started here and stopped in onDestroy, which covers the lifetime of the OnekeyShare
        // calls below.
        ShareSDK.initSDK(this);
        initialView();
        initialMoreDialog();
        initialCache();
        initialGoodInfo();
    }


    /**
     * Shows the edit button and hides the chat button, so tv_chatClick is reachable only if the
     * layout is changed. The follower count comes from ACache key "fensi_count" and follows the
     * label after a space.
     */
    private void initialView() {
        ViewUtil.show(img_change);
        ViewUtil.hide(tv_chat);
        popCodeWindow = new PopErWeiCodeWindow(mContext, getIntentExtra("id"));
        tv_fensi.setText(getString(R.string.fensi_count) + " " + getACache("fensi_count"));
        //FACE BOOK分享
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // A successful share shows a toast; cancel and error are ignored. This fires only when
        // onActivityResult hands results to callbackManager.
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
    }

    /**
     * Builds a centered, cancelable dialog from dialog_googlemap, then takes the dialog's own
     * WebView and loads the map into it. Because it runs at the end of setDataBymodel, lat and lon
     * are already set when the dialog's map loads.
     */
    private void initialMapDialog() {
        Holder holder = new ViewHolder(R.layout.dialog_googlemap);
        googleMapDialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .create();
        webview_google_map_large = (WebView) googleMapDialog.findViewById(R.id.webview_google_map);
        loaddialogWebviewGoolemap(webview_google_map_large);
    }

    /**
     * The dialog's click wiring lives in bindView. It reads the state field when the view is
     * bound, not when this method runs (state is still empty then), so the shelve entries reflect
     * the item's current state.
     */
    private void initialMoreDialog() {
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
                RelativeLayout Rel_wechat = (RelativeLayout) v.findViewById(R.id.Rel_wechat);
                Rel_wechat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreBottomDialog.dismiss();
                        Rel_wechatClick();
                    }
                });
                RelativeLayout Rel_quan = (RelativeLayout) v.findViewById(R.id.Rel_quan);
                Rel_quan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreBottomDialog.dismiss();
                        Rel_quanClick();
                    }
                });
                RelativeLayout Rel_weibo = (RelativeLayout) v.findViewById(R.id.Rel_weibo);
                Rel_weibo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreBottomDialog.dismiss();
                        Rel_weiboClick();
                    }
                });
                RelativeLayout Rel_facebook = (RelativeLayout) v.findViewById(R.id.Rel_facebook);
                Rel_facebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Facebook sharing is started before the dialog is dismissed; the other
                        // share rows dismiss first.
                        Rel_facebookClick();
                        moreBottomDialog.dismiss();
                    }
                });

                RelativeLayout Rel_jubao = (RelativeLayout) v.findViewById(R.id.Rel_jubao);
                // The report row is always hidden on this seller screen.
                ViewUtil.hide(Rel_jubao);
                RelativeLayout Rel_upshelf = (RelativeLayout) v.findViewById(R.id.Rel_upshelf);
                // The shelve, unshelve and delete rows do not dismiss the dialog themselves; their
                // request callbacks dismiss it once the server replies or fails.
                Rel_upshelf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_upshelfClick();
                    }
                });
                RelativeLayout Rel_offshelf = (RelativeLayout) v.findViewById(R.id.Rel_offshelf);
                Rel_offshelf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_offshelfClick();
                    }
                });

                // "shelve" offers only unshelving and "off_shelve" offers only shelving; any other
                // state, such as "paid", leaves both rows as the layout sets them.
                if (state.equals("shelve")) {
                    ViewUtil.hide(Rel_upshelf);
                    ViewUtil.show(Rel_offshelf);
                } else if (state.equals("off_shelve")) {
                    ViewUtil.show(Rel_upshelf);
                    ViewUtil.hide(Rel_offshelf);
                }


                RelativeLayout Rel_delete = (RelativeLayout) v.findViewById(R.id.Rel_delete);
                Rel_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_deleteClick();
                    }
                });
                // Opening the QR popup also closes this dialog, inside Rel_qrcodeClick.
                RelativeLayout Rel_qrcode = (RelativeLayout) v.findViewById(R.id.Rel_qrcode);
                Rel_qrcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_qrcodeClick();
                    }
                });

            }
        });
    }

    /**
     * The cache is keyed by the item id, so a hit renders the saved model before the network reply
     * arrives; a miss leaves every view blank until then.
     */
    private void initialCache() {
        if (mCache.getAsObject(getIntentExtra("id")) != null) {
            mGoodsItemInfo = (GoodsItemInfo) mCache.getAsObject(getIntentExtra("id"));
            setDataBymodel(mGoodsItemInfo);
        }
    }

    /**
     * The assignments to lat, lon, state and the share fields come first because
     * loadWebviewGoolemap and initialMapDialog, called further down, read those fields.
     */
    private void setDataBymodel(GoodsItemInfo mGoodsItemInfo) {
        lat = mGoodsItemInfo.getLat() + "";
        lon = mGoodsItemInfo.getLon() + "";
        state = mGoodsItemInfo.getState();

        shareTitle = mGoodsItemInfo.getDisplay_title();
        if (mGoodsItemInfo.getImages() != null && mGoodsItemInfo.getImages().size() != 0) {
            shareImageUrl = getImageUrl(mGoodsItemInfo.getImages().get(0).getKey(), "200", "200");
        }

        // Concatenating with "" turns each value into text through String.valueOf before it is set
        // on the view.
        tv_title.setText("" + mGoodsItemInfo.getDisplay_title());
        tv_address.setText("" + mGoodsItemInfo.getDisplay_address());
        tv_priceprefix.setText("" + mGoodsItemInfo.getDisplay_price().getSymbol());
        tv_prefix.setText("" + mGoodsItemInfo.getDisplay_price().getSymbol());
        tv_price.setText("" + mGoodsItemInfo.getDisplay_price().getFormatted_value());
        tv_info_price.setText("" + mGoodsItemInfo.getDisplay_price().getFormatted_value());
        // Relative time derived from created_at, followed by the release label; the click count is
        // likewise followed by its label.
        tv_time.setText(Tools.getStringToLongAgo(mContext, mGoodsItemInfo.getCreated_at()) + getString(R.string.Release_time));
        tv_clicks_count.setText(mGoodsItemInfo.getClicks_count() + getString(R.string.click_count));

        // Loads the inline map from the lat and lon assigned at the top of this method.
        loadWebviewGoolemap();

        tv_label.setText("" + mGoodsItemInfo.getDisplay_title());
        // Default button text; a "paid" item gets the paid text, a different background and a teal
        // text color instead.
        tv_complete.setText(getString(R.string.surplus_item_chat));
        if (state.equals("paid")) {
            tv_complete.setText(getString(R.string.have_paid));
            tv_complete.setBackgroundResource(R.drawable.btn_inner_greenhei10);
            tv_complete.setTextColor(Color.parseColor("#65dadb"));
        }
        tv_nickname.setText(mGoodsItemInfo.getUser().getNickname());
        // The avatar is requested at 200x200 through the app's shared image loader.
        img_logo.setImageUrl(getImageUrl(mGoodsItemInfo.getUser().getAvatar_key(), "200", "200"), AppManager.getImageLoader());
        mUrlList = new ArrayList<>();
        if (mGoodsItemInfo.getImages() != null) {
            for (int i = 0; i < mGoodsItemInfo.getImages().size(); i++) {
                mUrlList.add(mGoodsItemInfo.getImages().get(i).getKey());
            }
        }
        // The counter starts at page one, for example "1/3" for three images, or "1/0" when the
        // item has none.
        tv_nums.setText("1/" + mUrlList.size());
        fragments = new ArrayList<PictureFragment>();
        for (int i = 0; i < mUrlList.size(); i++) {
            // Each fragment gets a 480x800 URL for its own image, its index as a string, and the
            // whole key list.
            PictureFragment fragmentTatal = PictureFragment.newInstance(getImageUrl(mUrlList.get(i), "480", "800"), "" + i, mUrlList);
            fragments.add(fragmentTatal);
        }
        // A new adapter is built on every render, so a refreshed item replaces all earlier pages.
        FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());
        ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one alive, so small galleries are not
        // reloaded while swiping.
        mPager.setOffscreenPageLimit(4);
        UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        indicator.setFades(false);
        indicator.setSelectedColor(0xFFFFFFFF);

        // The listener is set on the indicator, which passes on page changes from the pager it is
        // bound to.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Converts the zero-based position to the label, for example position 2 of 3 shows
                // "3/3".
                tv_nums.setText((position + 1) + "/" + mUrlList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs last so the dialog's map uses the coordinates set above.
        initialMapDialog();
    }

    /**
     * Besides onCreate, this also runs after a shelve change and on a "refrash" event. Only the
     * "1111" branch parses data: the payload is serialized back to JSON with Gson, its
     * "goods_item" object is parsed into GoodsItemInfo, rendered, cached under the id, and
     * loadFinish is set. A JSONException skips all of that, so loadFinish stays false. Any other
     * code shows the server message, and network errors leave the current view unchanged.
     */
    private void initialGoodInfo() {
        GoodsServiceImpl goodsService = new GoodsServiceImpl();
        goodsService.showGoodInfo(getIntentExtra("id"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {//获取物品详情成功
                    try {
                        JSONObject jsonobject = new JSONObject(mGson.toJson(response.getData()));
                        mGoodsItemInfo = mGson.fromJson(jsonobject.getJSONObject("goods_item").toString(), GoodsItemInfo.class);
                        setDataBymodel(mGoodsItemInfo);
                        mCache.put(getIntentExtra("id"), mGoodsItemInfo);
                        loadFinish = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("" + response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Serves the picture fragments to the ViewPager; every page title is the fixed text "1".
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The page count equals mUrlList.size(), so position is always below it and the modulo
            // returns position unchanged; with 3 images, position 2 gives 2.
            return fragments.get(position % mUrlList.size());
        }

        @Override
        public int getCount() {
            return mUrlList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "1";
        }
    }


    /**
     * Loads the inline map page. Its URL is the ACache value "web_view_url" plus the coordinates,
     * for example base?lat=22.5&lng=114.1, and the request carries the app locale in a "locale"
     * header. The settings below are applied after loadUrl is called.
     */
    private void loadWebviewGoolemap() {
        webview_google_map.getSettings().setJavaScriptEnabled(true);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // 传多语言
        extraHeaders.put("locale", AppConfig.LOCALE);
        Log.d("webview_google_map", getACache("web_view_url") + "?lat=" + lat + "&lng=" + lon);
        webview_google_map.loadUrl(getACache("web_view_url") + "?lat=" + lat + "&lng=" + lon, extraHeaders);

        webview_google_map.getSettings().setDomStorageEnabled(true);
        webview_google_map.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview_google_map.getSettings().setAppCachePath(appCachePath);
        webview_google_map.getSettings().setAllowFileAccess(true);
        webview_google_map.getSettings().setAppCacheEnabled(true);
        webview_google_map.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webview_google_map.getSettings().setDomStorageEnabled(true);
        webview_google_map.setVerticalScrollBarEnabled(false);

        // 设置定位的数据库路径
        webview_google_map.getSettings().setDatabaseEnabled(true);
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webview_google_map.getSettings().setGeolocationDatabasePath(dir);
        // 启用地理定位
        webview_google_map.getSettings().setGeolocationEnabled(true);
        WebSettings wSet = webview_google_map.getSettings();
        wSet.setJavaScriptEnabled(true);

        // Returning true after loading the URL here keeps followed links inside this WebView.
        webview_google_map.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)//重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            {
                view.loadUrl(url);
                return true;
            }
        });

        // Each finger lift on the inline map opens the larger map dialog. Returning false still
        // lets the WebView handle the touch. The dialog already exists by then, since
        // setDataBymodel builds it right after this method.
        webview_google_map.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    googleMapDialog.show();
                }
                return false;
            }

        });
    }

    /**
     * The null check ensures a model has been rendered, so lat and lon hold coordinates. Parsing
     * them to double and back normalises the text, for example "22.50" becomes 22.5.
     */
    @Event(R.id.Rel_map)
    private void Rel_mapClick(View view) {
        if (mGoodsItemInfo == null)
            return;

        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("locale", AppConfig.LOCALE);
        webview_google_map_large.loadUrl(getACache("web_view_url") + "?lat=" + Double.parseDouble(lat) + "&lng=" + Double.parseDouble(lon), extraHeaders);
        googleMapDialog.show();
    }

    /**
     * Applies the same settings as the inline map to the dialog's WebView, without the touch
     * listener. It logs the raw coordinate strings but loads their parsed double form.
     */
    private void loaddialogWebviewGoolemap(WebView webview_google_map) {
        webview_google_map.getSettings().setJavaScriptEnabled(true);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // 传多语言
        extraHeaders.put("locale", AppConfig.LOCALE);
        Log.d("webview_google_map", getACache("web_view_url") + "?lat=" + lat + "&lng=" + lon);
        webview_google_map.loadUrl(getACache("web_view_url") + "?lat=" + Double.parseDouble(lat) + "&lng=" + Double.parseDouble(lon), extraHeaders);

        webview_google_map.getSettings().setDomStorageEnabled(true);
        webview_google_map.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview_google_map.getSettings().setAppCachePath(appCachePath);
        webview_google_map.getSettings().setAllowFileAccess(true);
        webview_google_map.getSettings().setAppCacheEnabled(true);
        webview_google_map.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webview_google_map.getSettings().setDomStorageEnabled(true);
        webview_google_map.setVerticalScrollBarEnabled(false);

        // 设置定位的数据库路径
        webview_google_map.getSettings().setDatabaseEnabled(true);
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webview_google_map.getSettings().setGeolocationDatabasePath(dir);
        // 启用地理定位
        webview_google_map.getSettings().setGeolocationEnabled(true);
        WebSettings wSet = webview_google_map.getSettings();
        wSet.setJavaScriptEnabled(true);

        webview_google_map.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)//重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Clears isRedictOrLock so that onPause, triggered as the edit screen opens, keeps the panel
     * open.
     */
    @Event(R.id.img_change)
    private void img_changeClick(View view) {
        isRedictOrLock = false;
        Intent intent = new Intent();
        intent.setClass(mContext, UpdateGoodsActivity.class);
        intent.putExtra("id", getIntentExtra("id"));
        startActivity(intent);
    }

    /**
     * An open panel is closed first; the screen finishes only when the panel is already closed.
     */
    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        if (toolbarOpen) {
            toolbarOpen = false;
            toolbarPanelLayout.closePanel();
            img_back.setImageResource(R.mipmap.info_back);
        } else {
            finish();
        }
    }

    /**
     * Does nothing until both the server load and the picture-loaded event have arrived; after
     * that it toggles the panel, showing the tab_out icon while the panel is open.
     */
    @Event(R.id.Rel_moreinfo)
    private void Rel_moreinfoClick(View view) {
        if (loadFinish && pic_loading_finish) {
            if (toolbarOpen) {
                toolbarPanelLayout.closePanel();
                toolbarOpen = false;
                img_back.setImageResource(R.mipmap.info_back);
            } else {
                toolbarPanelLayout.openPanel();
                toolbarOpen = true;
                img_back.setImageResource(R.mipmap.tab_out);
            }
        }
    }

    /**
     * Binding a click handler makes the container clickable, so taps on it are consumed here and
     * do nothing.
     */
    @Event(R.id.content_container)
    private void panelClick(View view) {

    }

    /**
     * Opens GoodsChatActivity with the item's id, title and price. The picture extra is added only
     * when the item has at least one image.
     */
    @Event(R.id.tv_complete)
    private void tv_completeClick(View view) {
        if (mGoodsItemInfo == null)
            return;

        isRedictOrLock = false;
        Intent it = new Intent();
        it.putExtra("goods_item_id", mGoodsItemInfo.getId());
        it.putExtra("goods_item_title", mGoodsItemInfo.getDisplay_title());
        it.putExtra("goods_item_price", "" + mGoodsItemInfo.getDisplay_price().getFormatted_value());
        it.putExtra("goods_item_price_prefix", "" + mGoodsItemInfo.getDisplay_price().getSymbol());
        if (mGoodsItemInfo.getImages() != null && mGoodsItemInfo.getImages().size() != 0)
            it.putExtra("goods_item_pic", mGoodsItemInfo.getImages().get(0).getKey());
        it.setClass(mContext, GoodsChatActivity.class);
        startActivity(it);
    }

    /**
     * The user id comes from the intent extra "user_id", not from the loaded model.
     */
    @Event(R.id.img_logo)
    private void img_logoClick(View view) {
        isRedictOrLock = false;
        //进入对方主页
        Intent intent = new Intent();
        intent.putExtra("id", getIntentExtra("user_id"));
        intent.setClass(getApplicationContext(), UserHomeActivity.class);
        startActivity(intent);
    }

    /**
     * Returns early without images because the chat extras need the first image key. A paid item
     * only shows a toast; an empty cached token opens the login screen; otherwise the chat screen
     * opens with an empty chat id and the seller's id, nickname and avatar.
     */
    @Event(R.id.tv_chat)
    private void tv_chatClick(View view) {
        if (mGoodsItemInfo == null)
            return;

        if (mGoodsItemInfo.getImages() == null || mGoodsItemInfo.getImages().size() == 0)
            return;

        if (state.equals("paid")) {
            showToast(getString(R.string.have_paid));
        } else {
            if (isEmpty(getACache("token"))) {//未登录
                //登录注册
                isRedictOrLock = false;
                Intent intent = new Intent();
                intent.setClass(mContext, WxLoginActivity.class);
                startActivity(intent);
            } else {
                //对详情聊天
                isRedictOrLock = false;
                Intent it = new Intent();
                it.putExtra("goods_item_chat_id", "");
                it.putExtra("goods_item_id", mGoodsItemInfo.getId());
                it.putExtra("goods_item_title", mGoodsItemInfo.getDisplay_title());
                it.putExtra("goods_item_price", "" + mGoodsItemInfo.getDisplay_price().getFormatted_value());
                it.putExtra("goods_item_price_prefix", "" + mGoodsItemInfo.getDisplay_price().getSymbol());
                it.putExtra("goods_item_pic", mGoodsItemInfo.getImages().get(0).getKey());
                it.putExtra("seller_id", mGoodsItemInfo.getUser().getId());
                it.putExtra("seller_nickname", mGoodsItemInfo.getUser().getNickname());
                it.putExtra("seller_avatar", mGoodsItemInfo.getUser().getAvatar_key());
                it.setClass(mContext, GoodsChatWithSellerActivity.class);
                startActivity(it);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    /**
     * The dialog's rows are wired in bindView inside initialMoreDialog.
     */
    @Event(R.id.Rel_more)
    private void Rel_moreClick(View view) {
        moreBottomDialog.show();
    }


    /**
     * Sends the item id with the cached token. The dialog is dismissed on every reply or error. On
     * "1111" the item is reloaded, which updates state, so the dialog's next bind shows the
     * opposite shelve row; any other code only shows the message.
     */
    private void Rel_upshelfClick() {
        GoodsServiceImpl goodsService = new GoodsServiceImpl();
        goodsService.onShelveSurplus(getIntentExtra("id"), getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                moreBottomDialog.dismiss();
                if (response.getCode().equals("1111")) {
                    showToast(response.getMsg());
                    initialGoodInfo();
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                moreBottomDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as Rel_upshelfClick, but calls the unshelve endpoint.
     */
    private void Rel_offshelfClick() {
        GoodsServiceImpl goodsService = new GoodsServiceImpl();
        goodsService.offShelveSurplus(getIntentExtra("id"), getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                moreBottomDialog.dismiss();
                if (response.getCode().equals("1111")) {
                    showToast(response.getMsg());
                    initialGoodInfo();
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                moreBottomDialog.dismiss();
            }
        });
    }

    /**
     * Shares silently to WeChat using the dialog-style classic theme. Every link is Share_ItemUrl,
     * then the id, then "/?tag=share"; for id 42 that is Share_ItemUrl + "42/?tag=share". The
     * custom logo's click listener does nothing.
     */
    private void Rel_wechatClick() {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.setPlatform(Wechat.NAME);
        // 令编辑页面显示为Dialog模式
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(shareTitle);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        // text是分享文本，所有平台都需要这个字段
        oks.setText(AppConfig.Share_text);
        oks.setImageUrl(shareImageUrl);
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        // comment是我对这条分享的评论，仅在人人网使用
        oks.setComment("分享");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(AppConfig.Share_site);
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        oks.setVenueName("ShareSDK");
        oks.setVenueDescription("This is a beautiful place!");
        Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {

            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);

        oks.show(mContext);
    }

    /**
     * Same setup as Rel_wechatClick, but the target platform is WeChat Moments.
     */
    private void Rel_quanClick() {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.setPlatform(WechatMoments.NAME);
        // 令编辑页面显示为Dialog模式
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(shareTitle);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        // text是分享文本，所有平台都需要这个字段
        oks.setText(AppConfig.Share_text);
        oks.setImageUrl(shareImageUrl);
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        // comment是我对这条分享的评论，仅在人人网使用
        oks.setComment("分享");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(AppConfig.Share_site);
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        oks.setVenueName("ShareSDK");
        oks.setVenueDescription("This is a beautiful place!");
        Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {

            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);
        oks.show(mContext);
    }

    /**
     * Same setup as Rel_wechatClick, but the target platform is Sina Weibo.
     */
    private void Rel_weiboClick() {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.setPlatform(SinaWeibo.NAME);
        // 令编辑页面显示为Dialog模式
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(shareTitle);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        // text是分享文本，所有平台都需要这个字段
        oks.setText(AppConfig.Share_text);
        oks.setImageUrl(shareImageUrl);
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        // comment是我对这条分享的评论，仅在人人网使用
        oks.setComment("分享");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(AppConfig.Share_site);
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        oks.setVenueName("ShareSDK");
        oks.setVenueDescription("This is a beautiful place!");
        Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {

            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);

        oks.show(mContext);
    }

    /**
     * Builds a link share from the shared title, text, image and item link, and shows it only when
     * the share dialog can display link content; otherwise nothing happens.
     */
    private void Rel_facebookClick() {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(shareTitle)
                    .setContentDescription(AppConfig.Share_text)
                    .setImageUrl(Uri.parse(shareImageUrl))
                    .setContentUrl(Uri.parse(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share"))
                    .build();

            shareDialog.show(linkContent);
        }
    }

    /**
     * The forward to callbackManager must stay, or the Facebook share callback in initialView
     * never runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If the item link is not a valid URL, the exception is printed and the composer opens with
     * the title text only.
     */
    private void Rel_twitterClick() {
        TweetComposer.Builder builder = new TweetComposer.Builder(this)
                .text(shareTitle);
        try {
            builder.url(new URL(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        builder.show();
    }

    /**
     * The icons inside the panel call the same share methods as the bottom dialog; Twitter is
     * reachable only from here.
     */
    @Event(R.id.img_weixin)
    private void img_weixinClick(View view) {
        Rel_wechatClick();
    }

    @Event(R.id.img_quan)
    private void img_quanClick(View view) {
        Rel_quanClick();
    }

    @Event(R.id.img_weibo)
    private void img_weiboClick(View view) {
        Rel_weiboClick();
    }

    @Event(R.id.img_facebook)
    private void img_facebookClick(View view) {
        Rel_facebookClick();
    }

    @Event(R.id.img_twitter)
    private void img_twitterClick(View view) {
        Rel_twitterClick();
    }


    /**
     * On "1111" this posts "refrash" events for three other screens to pick up, then closes this
     * screen, since the item no longer exists; any other code only shows the message.
     */
    private void Rel_deleteClick() {
        GoodsServiceImpl goodsService = new GoodsServiceImpl();
        goodsService.deleteSurplusGoods(getIntentExtra("id"), getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                moreBottomDialog.dismiss();
                if (response.getCode().equals("1111")) {
                    showToast(response.getMsg());
                    EventBus.getDefault().post(new UserFgEvent("refrash", ""));
                    EventBus.getDefault().post(new FindEvent("refrash", ""));
                    EventBus.getDefault().post(new SurplusEvent("refrash", ""));
                    finish();
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                moreBottomDialog.dismiss();
            }
        });
    }

    /**
     * The bottom dialog is closed before the popup appears over the content area.
     */
    private void Rel_qrcodeClick() {
        moreBottomDialog.dismiss();
        popCodeWindow.showAtLocation(content_container, Gravity.CENTER, 0, 0);

    }


    /**
     * onPageStart is paired with onPageEnd in onPause, so page time is recorded per visible
     * period.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SellerItemInfoActivity"); //统计页面
    }

    /**
     * When the pause is not caused by this screen opening another activity, an open panel is
     * collapsed. The map dialog is dismissed only inside that same branch, so it stays up if the
     * panel was already closed.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SellerItemInfoActivity");
        if (isRedictOrLock) {
            if (toolbarOpen) {
                toolbarPanelLayout.closePanel();
                toolbarOpen = false;
                img_back.setImageResource(R.mipmap.info_back);
                if (googleMapDialog.isShowing()) {
                    googleMapDialog.dismiss();
                }
            }
        }
    }

    /**
     * "refrash" reloads the item, "isRedictOrLock" restores the pause flag, "closePanle" closes
     * the panel, and "pic_loading_finish" unlocks the panel toggle together with loadFinish. Any
     * other type is ignored.
     */
    @Subscribe
    public void onMessageEvent(ItemInfoEvent event) {
        if (event.getType().equals("refrash")) {
            initialGoodInfo();
        } else if (event.getType().equals("isRedictOrLock")) {
            isRedictOrLock = true;
        } else if (event.getType().equals("closePanle")) {
            toolbarPanelLayout.closePanel();
            toolbarOpen = false;
            img_back.setImageResource(R.mipmap.info_back);
        } else if (event.getType().equals("pic_loading_finish")) {
            pic_loading_finish = true;
        }
    }

    /**
     * Back closes the innermost layer first: the map dialog if it is showing, then the open panel,
     * and only then the screen. The key is always consumed; any other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 地图对话框在物品数据加载后才创建
            if (googleMapDialog != null && googleMapDialog.isShowing()) {
                googleMapDialog.dismiss();
            } else if (toolbarOpen) {
                toolbarOpen = false;
                toolbarPanelLayout.closePanel();
                img_back.setImageResource(R.mipmap.info_back);
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
