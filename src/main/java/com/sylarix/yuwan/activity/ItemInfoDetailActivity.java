/*
 * Shows one marketplace item from the intent's extras and embeds a map web page centred on the
 * item's coordinates. The main button leads to login, to making an offer, or to a chat. onCreate
 * first measures the screen in dp, then picks the coordinates, loads the map and fills the text
 * views. The ifLarge flag and the two layout methods switch the map between a small strip and an
 * enlarged view, and both back paths undo the enlarged view before they close the screen. Three
 * share handlers each build the same ShareSDK share for a different platform; ShareSDK is
 * initialised in onCreate and stopped in onDestroy.
 */
package com.sylarix.yuwan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.ScreenUtils;
import com.sylarix.yuwan.util.Tools;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_item_detail)
public class ItemInfoDetailActivity extends BaseActivity {

    @ViewInject(R.id.webview_google_map)
    WebView webview_google_map;
    @ViewInject(R.id.Lin_bg)
    LinearLayout Lin_bg;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_desc)
    TextView tv_desc;
    @ViewInject(R.id.tv_desc2)
    TextView tv_desc2;
    @ViewInject(R.id.tv_comments)
    TextView tv_comments;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_complete)
    TextView tv_complete;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_prefix)
    TextView tv_prefix;
    @ViewInject(R.id.Lin_top)
    LinearLayout Lin_top;
    @ViewInject(R.id.Rel_map)
    RelativeLayout Rel_map;


    /**
     * Coordinates sent to the map page; the 0.0 defaults are always replaced in onCreate before
     * the page is first loaded.
     */
    private double lat = 0.0;
    private double lon = 0.0;
    /**
     * Screen size in dp (not pixels), filled by getAndroiodScreenProperty; animateSequentially
     * uses screenHeight to centre the enlarged map.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * True while the map is enlarged; Rel_backClick and onKeyDown read it to decide between
     * collapsing the map and finishing.
     */
    boolean ifLarge = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ShareSDK.stopSDK in onDestroy, so the SDK's lifetime matches this activity.
        ShareSDK.initSDK(ItemInfoDetailActivity.this);
        // Runs first so that screenWidth and screenHeight hold dp values before any layout code
        // reads them.
        getAndroiodScreenProperty();
        //加载商品数据
        if (!isEmpty(getIntentExtra("lat")) && !isEmpty(getIntentExtra("lon") + "")) {
            lat = Double.parseDouble(getIntentExtra("lat"));
            lon = Double.parseDouble(getIntentExtra("lon"));
        } else {
            lat = Double.parseDouble(AppConfig.Latitude);
            lon = Double.parseDouble(AppConfig.Longitude);
        }
        // Must come after the coordinate choice, because the page URL is built from lat and lon.
        loadWebviewGoolemap();
        tv_title.setText(getIntentExtra("title"));
        tv_price.setText(getIntentExtra("price"));
        tv_desc.setText(getIntentExtra("desc"));
        // The same description fills two views because the layout methods show tv_desc2 in the
        // collapsed state and hide it in the enlarged one.
        tv_desc2.setText(getIntentExtra("desc"));
        // Chinese text is joined to the count with no space and English with one space; any other
        // locale leaves tv_comments with its layout text.
        if (AppConfig.LOCALE.equals("zh-CN")) {
            tv_comments.setText(getIntentExtra("comments") + getString(R.string.comments_count));
        } else if (AppConfig.LOCALE.equals("en")) {
            tv_comments.setText(getIntentExtra("comments") + " " + getString(R.string.comments_count));
        }
        tv_address.setText(getIntentExtra("address"));
        // Button text is prefix plus price plus the go_to_buy string, e.g. prefix "$" and price
        // "20" give "$20" followed by that string.
        tv_complete.setText(getIntentExtra("pricefix") + getIntentExtra("price") + getString(R.string.go_to_buy));
        // Tools.getStringToLongAgo turns create_time into relative age text, and the Release_time
        // string is appended to it.
        tv_time.setText(Tools.getStringToLongAgo(mContext, getIntentExtra("create_time")) + getString(R.string.Release_time));
        tv_prefix.setText(getIntentExtra("pricefix"));
        // When the viewer is the seller, the button shows the chat_list text instead.
        if (getIntentExtra("seller_id").equals(getACache("user_id"))) {
            tv_complete.setText(getString(R.string.chat_list));
        }

    }


    /**
     * 加载goolemap页面
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebviewGoolemap() {
        // JavaScript is switched on here, before loadUrl; the storage, cache and geolocation
        // settings below are applied after the load call.
        webview_google_map.getSettings().setJavaScriptEnabled(true);  //开启javascript
        // The locale is sent as an extra HTTP request header on this load, not as part of the
        // query string.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("locale", AppConfig.LOCALE);
        Log.d("webview_google_map", getACache("web_view_url") + "?lat=" + lat + "&lng=" + lon);
        // URL is the cached web_view_url plus the query, e.g. lat 31.2 and lon 121.5 give
        // "?lat=31.2&lng=121.5" using Double's default text form.
        webview_google_map.loadUrl(getACache("web_view_url") + "?lat=" + lat + "&lng=" + lon, extraHeaders);
        Log.d("loadUrl", getACache("web_view_url") + "");
        webview_google_map.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes allowed for the application cache, stored under the
        // app's cache directory.
        webview_google_map.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview_google_map.getSettings().setAppCachePath(appCachePath);
        webview_google_map.getSettings().setAllowFileAccess(true);
        webview_google_map.getSettings().setAppCacheEnabled(true);
        webview_google_map.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // 打开本地DOM存储功能
        webview_google_map.getSettings().setDomStorageEnabled(true);


        // 隐藏垂直滚动条
        webview_google_map.setVerticalScrollBarEnabled(false);

        // 打开数据库存储功能
        webview_google_map.getSettings().setDatabaseEnabled(true);
        // Context.getDir creates the app-private "database" directory if it is missing; its path
        // stores geolocation permission data for the page.
        final String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webview_google_map.getSettings().setGeolocationDatabasePath(dir);
        webview_google_map.getSettings().setGeolocationEnabled(true);
        WebSettings wSet = webview_google_map.getSettings();
        wSet.setJavaScriptEnabled(true);

        // Every navigation inside the page is reloaded in this same WebView, and returning true
        // keeps the system from handing the link to another app.
        webview_google_map.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // The listener returns false, so the WebView still receives every touch and the map keeps
        // panning and zooming normally.
        webview_google_map.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (ifLarge == false) {

                    } else {
                    }
                }
                return false;
            }
        });
    }

    /**
     * Tapping the dimmed background collapses the map, clears ifLarge and reloads the page at the
     * same lat and lon.
     */
    @Event(R.id.Lin_bg)
    private void Lin_bgClick(View view) {
        animateSequentiallyBack();
        ifLarge = false;
        loadWebviewGoolemap();
    }

    /**
     * Opens the comment list for this item, passing the "id" extra on unchanged.
     */
    @Event(R.id.tv_comments)
    private void tv_commentsClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("id", getIntentExtra("id"));
        intent.setClass(mContext, ItemCommentActivity.class);
        startActivity(intent);
    }

    /**
     * The header back button collapses an enlarged map first; only a second press, with ifLarge
     * false, finishes the activity.
     */
    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        if (ifLarge == true) {
            animateSequentiallyBack();
            ifLarge = false;
            loadWebviewGoolemap();
        } else {
            finish();
        }
    }

    /**
     * The hardware back key follows the same rule as Rel_backClick; returning true consumes it so
     * the default back handling does not also finish, while other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ifLarge == true) {
                animateSequentiallyBack();
                ifLarge = false;
                loadWebviewGoolemap();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }


    /**
     * With no cached token the user is sent to login. Otherwise the "user_id" extra is compared
     * with the cached user_id: another user gets the make-offer screen with item and seller
     * extras, and the owner gets the chat screen with item extras only. onCreate compares
     * "seller_id" instead when it chooses the button text.
     */
    @Event(R.id.tv_complete)
    private void tv_completeClick(View view) {
        if (isEmpty(getACache("token"))) {
            Intent intent = new Intent();
            intent.setClass(mContext, WxLoginActivity.class);
            startActivity(intent);
        } else {
            if (!getIntentExtra("user_id").equals(getACache("user_id"))) {
                Intent intent = new Intent();
                intent.putExtra("goods_item_id", getIntentExtra("goods_item_id"));//商品id
                intent.putExtra("goods_item_title", getIntentExtra("goods_item_title"));//商品title
                intent.putExtra("goods_item_price", getIntentExtra("goods_item_price"));//商品price
                intent.putExtra("goods_item_price_prefix", getIntentExtra("goods_item_price_prefix"));//商品pricefix
                intent.putExtra("goods_item_pic", getIntentExtra("goods_item_pic"));//商品图片
                intent.putExtra("seller_id", getIntentExtra("seller_id"));//卖家id
                intent.putExtra("seller_nickname", getIntentExtra("seller_nickname"));//卖家名字
                intent.putExtra("seller_avatar", getIntentExtra("seller_avatar"));//卖家头像
                intent.setClass(mContext, GoodsMakeOfferActivity.class);
                startActivity(intent);
            } else {
                //点开自己的商品跳到对话界面
                Intent intent = new Intent();
                intent.putExtra("goods_item_id", getIntentExtra("goods_item_id"));//商品id
                intent.putExtra("goods_item_title", getIntentExtra("goods_item_title"));//商品title
                intent.putExtra("goods_item_price", getIntentExtra("goods_item_price"));//商品price
                intent.putExtra("goods_item_price_prefix", getIntentExtra("goods_item_price_prefix"));
                intent.putExtra("goods_item_pic", getIntentExtra("goods_item_pic"));
                intent.setClass(mContext, GoodsChatActivity.class);
                startActivity(intent);
            }
        }
    }


    @Event(R.id.img_weixin)
    private void img_weixinClick(View view) {
        // Shares the item to WeChat friends; the weibo and Moments handlers repeat these steps and
        // differ only in the platform name.
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.setPlatform(Wechat.NAME);//设置分享好友平台
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(AppConfig.Share_title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        // text是分享文本
        oks.setText(AppConfig.Share_text);
        // setImageUrl是网络图片的url的链接
        oks.setImageUrl(AppConfig.Share_image_url);
        // url是分享内容的链接
        oks.setUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        // comment是我对这条分享的评论
        oks.setComment("分享");
        // site是分享此内容的网站名称
        oks.setSite(AppConfig.Share_site);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        oks.setVenueName("ShareSDK");
        oks.setVenueDescription("This is a beautiful place!");
        // The app icon is decoded and added to the share panel as a custom entry labelled
        // "ShareSDK"; its click listener has an empty body.
        Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                //分享的后续回调
            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);
        // 启动分享GUI
        oks.show(mContext);
    }

    /**
     * Same share setup as img_weixinClick, aimed at the SinaWeibo platform.
     */
    @Event(R.id.img_weibo)
    private void img_weiboClick(View view) {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.setPlatform(SinaWeibo.NAME);//设置分享微博平台
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(AppConfig.Share_title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        // text是分享文本
        oks.setText(AppConfig.Share_text);
        // setImageUrl是网络图片的url的链接
        oks.setImageUrl(AppConfig.Share_image_url);
        // url是分享内容的链接
        oks.setUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        // comment是我对这条分享的评论
        oks.setComment("分享");
        // site是分享此内容的网站名称
        oks.setSite(AppConfig.Share_site);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        oks.setVenueName("ShareSDK");
        oks.setVenueDescription("This is a beautiful place!");
        Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                //分享的后续回调
            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);
        // 启动分享GUI
        oks.show(mContext);
    }


    /**
     * Same share setup as img_weixinClick, aimed at the WechatMoments platform.
     */
    @Event(R.id.Rel_quan)
    private void Rel_quanClick(View view) {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.setPlatform(WechatMoments.NAME);//设置分享朋友圈平台
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(AppConfig.Share_title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        // text是分享文本
        oks.setText(AppConfig.Share_text);
        // setImageUrl是网络图片的url的链接
        oks.setImageUrl(AppConfig.Share_image_url);
        // url是分享内容的链接
        oks.setUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        // comment是我对这条分享的评论
        oks.setComment("分享");
        // site是分享此内容的网站名称
        oks.setSite(AppConfig.Share_site);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(AppConfig.Share_ItemUrl + getIntentExtra("id") + "/?tag=share");
        oks.setVenueName("ShareSDK");
        oks.setVenueDescription("This is a beautiful place!");
        Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                //分享的后续回调
            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);
        // 启动分享GUI
        oks.show(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what ShareSDK.initSDK set up in onCreate.
        ShareSDK.stopSDK(ItemInfoDetailActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, so Umeng can match the
        // pair and time each visit.
        MobclickAgent.onPageStart("ItemInfoDetailActivity"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ItemInfoDetailActivity");
    }


    /**
     * Collapsed state: hides the background overlay, shows tv_desc2, sets the top spacer to 45 and
     * the map to 120, both passed through ScreenUtils.dip2px.
     */
    private void animateSequentiallyBack() {
        Lin_bg.setVisibility(View.GONE);
        tv_desc2.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                ScreenUtils.dip2px(this, 45));
        Lin_top.setLayoutParams(Params);

        ViewGroup.LayoutParams linearParams = Rel_map.getLayoutParams();
        linearParams.height = ScreenUtils.dip2px(this, 120);
        Rel_map.setLayoutParams(linearParams);
    }

    /**
     * Enlarged state: shows the overlay, hides tv_desc2 and gives the map 480 with a top spacer of
     * half the leftover height. For example, screenHeight 731 gives (731 - 480) / 2 = 125 in
     * integer division, and any screenHeight below 480 gives a negative spacer.
     */
    private void animateSequentially() {

        Lin_bg.setVisibility(View.VISIBLE);
        tv_desc2.setVisibility(View.GONE);

        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                ScreenUtils.dip2px(this, (screenHeight - 480) / 2));
        Lin_top.setLayoutParams(Params);

        ViewGroup.LayoutParams linearParams = Rel_map.getLayoutParams();
        linearParams.height = ScreenUtils.dip2px(this, 480);
        Rel_map.setLayoutParams(linearParams);
    }


    /**
     * Converts the display size from pixels to dp by dividing by density, e.g. 1080 x 1920 at
     * density 3.0 gives 360 x 640; the int cast truncates any fraction.
     */
    public void getAndroiodScreenProperty() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        screenWidth = (int) (width / density);  // 屏幕宽度(dp)
        screenHeight = (int) (height / density);// 屏幕高度(dp)
        // Logs both dp values joined by "======".
        Log.d("getAndroiodScreen", screenWidth + "======" + screenHeight);

    }
}
