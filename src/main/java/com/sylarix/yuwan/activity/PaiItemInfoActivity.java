/*
 * Shows one auction item: it takes the item id and optional coordinates from the launching intent,
 * draws any cached copy of the item at once, then fetches fresh item data, comments and bid logs
 * from the server and redraws. Comments and bid logs share one NestedListView, and choose_type
 * decides which adapter the asynchronous loaders may attach. The bid panel reads and writes
 * now_price, bid_cement and bid_price together with the price watcher and the plus and minus
 * buttons, and confirming it creates a pay order before opening PaiPayOrderActivity. Sharing,
 * reporting and an EventBus refresh hook complete the screen.
 */
package com.sylarix.yuwan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.BidLogAdapter;
import com.sylarix.yuwan.adapter.ItemCommentAdapter;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.base.PhotoViewActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.HomeEvent;
import com.sylarix.yuwan.model.event.PaiItemInfoEvent;
import com.sylarix.yuwan.model.main.BidLogModel;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.Image;
import com.sylarix.yuwan.model.main.ItemComment;
import com.sylarix.yuwan.model.main.UserInfo;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.ToastUtil;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.HeaderViewPager;
import com.sylarix.yuwan.view.ImageVolleyCircle;
import com.sylarix.yuwan.view.NestedListView;
import com.sylarix.yuwan.view.NotifyingScrollView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
 * 拍卖详情页
 */
@ContentView(R.layout.activity_pai_item_info)
public class PaiItemInfoActivity extends BaseActivity implements PlatformActionListener {

    /**
     * Both bottom sheets are built once in onCreate and shown on demand. Their buttons are wired
     * in bindView, so the listeners are attached to whichever view the dialog inflates.
     */
    BottomDialog reportBottomDialog;
    BottomDialog moreBottomDialog;

    /**
     * "chujia" means the bid-log tab is active, and the tab handlers set "comment" for the other
     * tab. Both loaders check this value so that only the visible tab's adapter is attached to the
     * shared list when a response arrives.
     */
    private String choose_type = "chujia";

    /**
     * Comment input bar. It is shown in place of Lin_normal and swapped back after a comment is
     * sent or the editor is closed.
     */
    @ViewInject(R.id.et_comment)
    EditText et_comment;
    @ViewInject(R.id.Lin_comment)
    LinearLayout Lin_comment;

    /**
     * Map page loaded with the item's coordinates in its query string.
     */
    @ViewInject(R.id.webview_google_map)
    WebView webview_google_map;

    @ViewInject(R.id.tv_nowprice)
    TextView tv_nowprice;//当前价格

    /**
     * Gets either the ended label or the countdown label, depending on how the expiry time
     * compares with now.
     */
    @ViewInject(R.id.tv_time_label)
    TextView tv_time_label;

    /**
     * Shown only when the comment list is empty and the comment tab is active.
     */
    @ViewInject(R.id.tv_notice_comment)
    TextView tv_notice_comment;

    /**
     * Shown only when the bid list is empty and the bid tab is active.
     */
    @ViewInject(R.id.tv_notice_bid)
    TextView tv_notice_bid;

    /**
     * Started with the same millisecond difference as the second countdown, and hidden once the
     * auction has ended.
     */
    @ViewInject(R.id.cv_countdownView1)
    CountdownView cv_countdownView1;//倒计时

    /**
     * Started together with the first countdown, but never hidden by the expiry check.
     */
    @ViewInject(R.id.cv_countdownView2)
    CountdownView cv_countdownView2;//倒计时

    @ViewInject(R.id.tv_yang1)
    TextView tv_yang1;//出价框——货币符号

    /**
     * Receives the same currency symbol as tv_yang1.
     */
    @ViewInject(R.id.tv_pricefix)
    TextView tv_pricefix;

    /**
     * Receives the same currency symbol as tv_yang1.
     */
    @ViewInject(R.id.tv_price_prefix)
    TextView tv_price_prefix;

    @ViewInject(R.id.tv_price1)
    TextView tv_price1;//出价框——当前价格

    @ViewInject(R.id.tv_bidincrement)
    TextView tv_bidincrement;//出价框——代拍出价加价幅度

    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;

    @ViewInject(R.id.tv_desp)
    TextView tv_desp;

    @ViewInject(R.id.tv_detail)
    TextView tv_detail;

    @ViewInject(R.id.img_indic1)
    ImageView img_indic1;

    @ViewInject(R.id.img_indic2)
    ImageView img_indic2;

    /**
     * Its tag carries the seller's user id, which img_logoClick forwards to UserHomeActivity.
     */
    @ViewInject(R.id.img_logo)
    ImageVolleyCircle img_logo;//头像———可以进入个人主页

    /**
     * Image carousel fed by HomeViewPagerAdapter with the item's image keys.
     */
    @ViewInject(R.id.pager)
    HeaderViewPager mPager;

    @ViewInject(R.id.tv_count)
    TextView tv_count;

    @ViewInject(R.id.tv_newcomment)
    TextView tv_newcomment;

    /**
     * Shows "current/total" for the carousel, for example "1/4" right after a load.
     */
    @ViewInject(R.id.tv_nums)
    TextView tv_nums;

    /**
     * The text itself is the toggle state. While it reads load_more, the next click expands the
     * comments; otherwise the next click collapses them.
     */
    @ViewInject(R.id.tv_moreorless)
    TextView tv_moreorless;

    /**
     * Same toggle for the bid log, handled by Rel_read_more1Click.
     */
    @ViewInject(R.id.tv_moreorless1)
    TextView tv_moreorless1;

    /**
     * One list shared by both tabs, so the adapter is swapped instead of using two lists.
     */
    @ViewInject(R.id.mylistview)
    NestedListView mylistview;

    @ViewInject(R.id.Rel_read_more)
    RelativeLayout Rel_read_more;

    @ViewInject(R.id.Rel_read_more1)
    RelativeLayout Rel_read_more1;

    @ViewInject(R.id.Lin_normal)
    LinearLayout Lin_normal;

    /**
     * Bid panel. It is opened by tv_applyClick and closed by Rel_close, v_bottom or a finished
     * order.
     */
    @ViewInject(R.id.Lin_pop)
    LinearLayout Lin_pop;

    @ViewInject(R.id.Rel_root)
    LinearLayout Rel_root;

    @ViewInject(R.id.Lin_buy_price)
    LinearLayout Lin_buy_price;

    @ViewInject(R.id.img_add)
    ImageView img_add;

    @ViewInject(R.id.img_minus)
    ImageView img_minus;

    @ViewInject(R.id.tv_ok)
    TextView tv_ok;

    /**
     * Bid amount field. Its watcher limits input to two decimals and keeps bid_price in step with
     * it.
     */
    @ViewInject(R.id.et_price)
    EditText et_price;

    @ViewInject(R.id.tv_apply)
    TextView tv_apply;

    /**
     * Its scroll listener is installed only when the "scrollToUp" event arrives.
     */
    @ViewInject(R.id.scrollview)
    NotifyingScrollView scrollview;

    /**
     * Top bar hidden while the page is scrolled near its top.
     */
    @ViewInject(R.id.Lin_top)
    LinearLayout Lin_top;

    @ViewInject(R.id.Lin_detail)
    LinearLayout Lin_detail;

    /**
     * Filled in place by initialComment and extended by tv_sendClick. The list is never replaced,
     * because the adapter holds this same instance.
     */
    private List<ItemComment> mydatas;//拍卖详情评论
    /**
     * Filled in place by initialBidLog, and held by bidadapter in the same way.
     */
    private List<BidLogModel> mybiddatas;//拍卖详情出价记录
    private ItemCommentAdapter adapter;//拍卖详情评论
    private BidLogAdapter bidadapter;//拍卖详情出价记录

    /**
     * Upper limit on how many comments are copied into mydatas. It starts at 10, becomes 3 once a
     * response has more than three comments, and takes first3datakai when the list is expanded.
     */
    private int first3data = 10;
    /**
     * Same limit for bid logs. The tab switch compares it with 3 to decide whether the bid
     * read-more row belongs on screen.
     */
    private int first3data1 = 10;

    /**
     * 0 means collapsed. Rel_read_moreClick sets 100 so that a later load copies up to 100
     * comments.
     */
    private int first3datakai = 0;
    /**
     * Expand flag for the bid log, with the same 0 or 100 values.
     */
    private int first3datakai1 = 0;

    /**
     * Parsed from the item's current_price string. Every bid must be strictly above it.
     */
    private double now_price = 0;//当前价格
    /**
     * Last positive value typed or stepped in the price field. An empty or zero input leaves it
     * unchanged.
     */
    private double bid_price = 0;//编辑价格
    /**
     * Bid step from the item data. The plus and minus buttons move bid_price by this amount.
     */
    private double bid_cement = 0;//加价幅度

    /**
     * Coordinates passed to the map page. They come from the intent, or from AppConfig when either
     * intent extra is empty.
     */
    private double lat = 0;//经纬度
    private double lon = 0;

    /**
     * When true, tv_applyClick refuses to open the bid panel for the user's own item.
     */
    private boolean ifPuber = false;//是否拍卖者

    /**
     * Set from the expiry comparison in initialCache and initialGoodInfo, and checked first in
     * tv_applyClick.
     */
    private boolean ifEnd = false;//拍卖结束了

    /**
     * Null until either the cache or the server provides the item, and overwritten by each
     * successful server load.
     */
    GoodsItemInfo mGoodsItemInfo;//拍卖详情

    /**
     * Rebuilt after every item load, because each load also makes a new mUrlList.
     */
    HomeViewPagerAdapter mAdapter;//Viewpaper

    /**
     * Image keys for the carousel, in the item's image order.
     */
    private ArrayList<String> mUrlList;//图片Viewpaper

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化其他第三方信息
        ShareSDK.initSDK(this);
        // Both extras must be present to be used. A missing one falls back to both AppConfig
        // values, and a non-numeric value makes parseDouble throw NumberFormatException.
        if (isEmpty(getIntentExtra("lat")) || isEmpty(getIntentExtra("lon"))) {
            lat = Double.parseDouble(AppConfig.Latitude);
            lon = Double.parseDouble(AppConfig.Longitude);
        } else {
            lat = Double.parseDouble(getIntentExtra("lat"));
            lon = Double.parseDouble(getIntentExtra("lon"));
            Log.d("latlon", lat + "," + lon);
        }
        // Called after lat and lon are set, because the map URL embeds them.
        loadWebviewGoolemap();
        initialMoreDialog();
        initialReportDialog();
        // Created empty before the page listener and loaders run, so neither of them reads a null
        // list before the first item load.
        mUrlList = new ArrayList<>();
        mPager.setNestedpParent((ViewGroup) mPager.getParent());
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions run far past the image count because the adapter reports
                // Integer.MAX_VALUE pages. With 3 images, position 7 gives 7 % 3 + 1 = 2, shown as
                // "2/3".
                tv_nums.setText((position % mUrlList.size() + 1) + "/" + mUrlList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Adapters keep references to these lists, which is why the loaders clear and refill them
        // instead of assigning new lists.
        mydatas = new ArrayList<>();
        adapter = new ItemCommentAdapter(getApplicationContext(), mydatas);

        mybiddatas = new ArrayList<>();
        bidadapter = new BidLogAdapter(getApplicationContext(), mybiddatas);

        //价格验证
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a parse that yields a positive number updates bid_price. Empty text, a lone
                // ".", "0" and text that does not parse all keep the previous value.
                String strPrice = et_price.getText().toString();
                try {
                    if (Double.parseDouble(strPrice) > 0) {
                        bid_price = Double.parseDouble(strPrice);
                    }
                } catch (NumberFormatException e) {
                    //输入为空或不完整时不更新价格
                }
                // Keeps at most two decimals. For "12.345" the dot sits at index 2 and 6 - 1 - 2 =
                // 3 > 2, so the text is cut to "12.34". setText runs this watcher again on the
                // shortened text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et_price.setText(s);
                        et_price.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", and the cursor is placed after the dot at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_price.setText(s);
                    et_price.setSelection(2);
                }

                // A leading zero may only be followed by a dot. "05" is reduced to "0", while
                // "0.5" passes unchanged.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {

                        et_price.setText(s.subSequence(0, 1));
                        et_price.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //缓存商品信息
        initialCache();
        //刷新商品信息
        initialGoodInfo();
        //评论数据
        initialComment();
        //出价记录
        initialBidLog();

        // The event is posted from the timer's background thread 2000 ms after creation. In
        // onMessageEvent it installs the scroll listener that toggles Lin_top.
        Timer timer = new Timer(); // 创建定时器
        TimerTask tast = new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PaiItemInfoEvent("scrollToUp", ""));
            }
        };
        timer.schedule(tast, 2000);
    }

    //更多界面
    private void initialMoreDialog() {
        //拍卖详情分享warndialog
        moreBottomDialog = BottomDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_item_info_more)
                .setCancelOutside(true)
                .setDimAmount(0.6f);
        // Runs each time the dialog binds its view, so every listener below is attached to the
        // fresh view.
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

                // These four rows are hidden on this screen, leaving only the share, report and
                // cancel actions.
                ViewUtil.hide(Rel_upshelf);
                ViewUtil.hide(Rel_offshelf);
                ViewUtil.hide(Rel_delete);
                ViewUtil.hide(Rel_qrcode);
                RelativeLayout Rel_wechat = (RelativeLayout) v.findViewById(R.id.Rel_wechat);
                Rel_wechat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_wechatClick();
                        moreBottomDialog.dismiss();
                    }
                });
                RelativeLayout Rel_quan = (RelativeLayout) v.findViewById(R.id.Rel_quan);
                Rel_quan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_quanClick();
                        moreBottomDialog.dismiss();
                    }
                });
                RelativeLayout Rel_weibo = (RelativeLayout) v.findViewById(R.id.Rel_weibo);
                Rel_weibo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_weiboClick();
                        moreBottomDialog.dismiss();
                    }
                });
                // Reporting needs a cached token. Without one the login screen opens and this
                // sheet stays up. With one, this sheet closes before the report sheet opens.
                RelativeLayout Rel_jubao = (RelativeLayout) v.findViewById(R.id.Rel_jubao);
                Rel_jubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //举报
                        if (isEmpty(getACache("token"))) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WxLoginActivity.class);
                            startActivity(intent);
                        } else {
                            moreBottomDialog.dismiss();
                            Rel_jubaoClick();
                        }
                    }
                });
            }
        });
    }

    //举报
    private void initialReportDialog() {
        //举报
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
                // Walks the report layout's children. The first TextView gets no listener, the
                // last one only dismisses, and every TextView between them reports reason index i
                // / 2 with integer division, for example i = 1 gives "0", i = 3 gives "1" and i =
                // 5 gives "2".
                for (int i = 0; i < Lin_content.getChildCount(); i++) {
                    View view = Lin_content.getChildAt(i);
                    if (view instanceof TextView) {
                        if (i == 0 || i == Lin_content.getChildCount() - 1) {
                            if (i == Lin_content.getChildCount() - 1) {
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        reportBottomDialog.dismiss();
                                    }
                                });
                            }
                        } else {
                            // Copied into a final local so the listener keeps this iteration's
                            // index.
                            final int finalI = i;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    logPrint("instanceof", (finalI / 2) + "," + ((TextView) v).getText());
                                    reportGoods((finalI / 2) + "");
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    //举报主页
    private void reportGoods(String problem) {
        // Sends the item id from the intent, the reason index and the cached token. The sheet is
        // dismissed on both success and network error, and a non-"1111" code shows the server's
        // message.
        new UserServiceImpl().reportGoods(getIntentExtra("id"), problem, mCache.getAsString("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                reportBottomDialog.dismiss();
                if (response.getCode().equals("1111")) {
                    showToast(getString(R.string.Report_complete));
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                reportBottomDialog.dismiss();
            }
        });
    }

    //加载网页地图
    private void loadWebviewGoolemap() {
        // JavaScript is enabled before the page is requested.
        webview_google_map.getSettings().setJavaScriptEnabled(true);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The header is sent with this initial request only, not with links followed later.
        extraHeaders.put("locale", AppConfig.LOCALE);
        // The base URL comes from the cache with the coordinates appended as doubles, for example
        // lat 1.5 and lon 2.0 give "?lat=1.5&lon=2.0".
        webview_google_map.loadUrl(getACache("web_view_url") + "?lat=" + lat + "&lon=" + lon, extraHeaders);
        webview_google_map.getSettings().setDomStorageEnabled(true);
        // The application cache limit is 8 * 1024 * 1024 = 8388608 bytes, stored under the app's
        // cache directory.
        webview_google_map.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview_google_map.getSettings().setAppCachePath(appCachePath);
        webview_google_map.getSettings().setAllowFileAccess(true);
        webview_google_map.getSettings().setAppCacheEnabled(true);
        webview_google_map.getSettings().setDatabaseEnabled(true);
        // Geolocation data goes in an app-private "database" directory.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webview_google_map.getSettings().setGeolocationDatabasePath(dir);
        webview_google_map.getSettings().setGeolocationEnabled(true);
        webview_google_map.setVerticalScrollBarEnabled(false);

        WebSettings wSet = webview_google_map.getSettings();
        wSet.setJavaScriptEnabled(true);
        // Returning true after loading the URL in this same WebView keeps followed links inside
        // the map view instead of handing them to another app.
        webview_google_map.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    /**
     * The label is flipped right away, before the reload finishes. Expanding shows the progress
     * indicator and raises the limit to 100, while collapsing resets the flag so the reload limits
     * the list to 3 again.
     */
    @Event(value = R.id.Rel_read_more)
    private void Rel_read_moreClick(View view) {
        if (tv_moreorless.getText().toString().equals(getString(R.string.load_more))) {
            first3datakai = 100;
            hud.show();
            initialComment();
            tv_moreorless.setText(getString(R.string.load_first3));
        } else {
            first3datakai = 0;
            initialComment();
            tv_moreorless.setText(getString(R.string.load_more));
        }
    }

    /**
     * Bid-log version of the same toggle, driven by first3datakai1 and tv_moreorless1.
     */
    @Event(value = R.id.Rel_read_more1)
    private void Rel_read_more1Click(View view) {
        if (tv_moreorless1.getText().toString().equals(getString(R.string.load_more))) {
            first3datakai1 = 100;
            hud.show();
            initialBidLog();
            tv_moreorless1.setText(getString(R.string.load_first3));
        } else {
            first3datakai1 = 0;
            initialBidLog();
            tv_moreorless1.setText(getString(R.string.load_more));
        }
    }

    /**
     * Switches to the bid-log tab. The notice appears only when no bids are loaded, and the
     * adapter is reattached so the shared list shows mybiddatas.
     */
    @Event(value = R.id.Rel_count)
    private void Rel_countClick(View view) {
        tv_count.setTextColor(0xFF65DADB);
        tv_newcomment.setTextColor(0xFF666666);
        ViewUtil.hide(img_indic2);
        ViewUtil.show(img_indic1);
        ViewUtil.hide(tv_notice_comment);
        if (mybiddatas.size() > 0) {
            ViewUtil.hide(tv_notice_bid);
        } else {
            ViewUtil.show(tv_notice_bid);
        }
        // A limit of 3 means more than three bids exist and the list is collapsed, so the bid
        // read-more row is shown. While expanded, the limit is 100 and this row keeps its current
        // state.
        if (first3data1 == 3) {
            ViewUtil.hide(Rel_read_more);
            ViewUtil.show(Rel_read_more1);
        }
        // The comment read-more row never belongs on the bid tab.
        ViewUtil.hide(Rel_read_more);
        choose_type = "chujia";
        mylistview.setAdapter(bidadapter);
        bidadapter.notifyDataSetChanged();
    }

    /**
     * Mirror of Rel_countClick for the comment tab, using mydatas, first3data and Rel_read_more.
     */
    @Event(value = R.id.Rel_comment)
    private void Rel_commentClick(View view) {
        tv_newcomment.setTextColor(0xFF65DADB);
        tv_count.setTextColor(0xFF666666);
        ViewUtil.show(img_indic2);
        ViewUtil.hide(img_indic1);
        ViewUtil.hide(tv_notice_bid);
        if (mydatas.size() > 0) {
            ViewUtil.hide(tv_notice_comment);
        } else {
            ViewUtil.show(tv_notice_comment);
        }
        if (first3data == 3) {
            ViewUtil.hide(Rel_read_more1);
            ViewUtil.show(Rel_read_more);
        }
        ViewUtil.hide(Rel_read_more1);
        choose_type = "comment";
        mylistview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    //评论
    @Event(value = R.id.tv_comment)
    private void tv_commentClick(View view) {
        // Writing a comment needs a cached token. Otherwise the login screen opens instead of the
        // editor.
        if (isEmpty(getACache("token"))) {
            Intent intent = new Intent();
            intent.setClass(mContext, WxLoginActivity.class);
            startActivity(intent);
        } else {
            ViewUtil.hide(Lin_normal);
            ViewUtil.show(Lin_comment);
        }
    }

    //申请代拍
    @Event(value = R.id.tv_apply)
    private void tv_applyClick(View view) {
        // The checks run in order: an ended auction is rejected before login is checked, and the
        // owner check comes last.
        if (ifEnd == true) {
            showToast(getString(R.string.bid_end_already));
        } else {
            if (isEmpty(getACache("token"))) {
                Intent intent = new Intent();
                intent.setClass(mContext, WxLoginActivity.class);
                startActivity(intent);
            } else {
                if (ifPuber == true) {
                    //自己的拍卖品申请代拍，提示拍卖者不可以申请
                    showToast(getString(R.string.own_bid_prohibit));
                } else {
                    //申请代拍
                    ViewUtil.show(Lin_pop);
                    ViewUtil.show(Rel_root);
                }
            }
        }

    }

    //发送评论——添加评论接口
    @Event(value = R.id.tv_send)
    private void tv_sendClick(View view) {
        if (isEmpty(getACache("token"))) {
            Intent intent = new Intent();
            intent.setClass(mContext, WxLoginActivity.class);
            startActivity(intent);
        } else {
            // Trimmed text that is empty sends nothing and shows no message.
            final String content = et_comment.getText().toString().trim();
            if (!isEmpty(content)) {
                new GoodsServiceImpl().addComment(getACache("token"), content, getIntentExtra("id"), new DefaultResponseListener<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        if (response.getCode().equals("1111")) {
                            showToast(response.getMsg());
                            et_comment.setText("");
                            // On success, a comment is built locally from the cached user fields
                            // and appended, so it appears without another fetch. It is added after
                            // any limit that initialComment applied.
                            ItemComment mItemCommen = new ItemComment();
                            UserInfo mUserInfo = new UserInfo();
                            mUserInfo.setId(getACache("user_id"));
                            mUserInfo.setAvatar_key(getACache("avatar_key"));
                            mUserInfo.setDisplay_avatar_key(getACache("avatar_key"));
                            mUserInfo.setNickname(getACache("nickname"));
                            mItemCommen.setUser(mUserInfo);
                            mItemCommen.setContent(content);
                            // The time string is derived from the current date through Tools, the
                            // same route used for server comments.
                            mItemCommen.setTime(Tools.getStringToLongAgo(mContext, Tools.getCurrentDate()));
                            mydatas.add(mItemCommen);
                            adapter.notifyDataSetChanged();
                            // Hides the keyboard for the whole window before the normal bar
                            // returns.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                            ViewUtil.show(Lin_normal);
                            ViewUtil.hide(Lin_comment);
                        } else {
                            showToast(response.getMsg() + "");
                        }
                    }

                    // On a network error the typed text and the open editor are left as they are.
                    @Override
                    public void onError(VolleyError error) {

                    }
                });
            }
        }

    }

    @Event(value = R.id.Rel_back)
    private void Rel_backClick(View view) {
        // Posts the HomeEvent before finishing, so subscribers are notified as this screen closes.
        EventBus.getDefault().post(new HomeEvent("topBar", ""));
        finish();
    }

    //进入主页
    @Event(value = R.id.img_logo)
    private void img_logoClick(View view) {
        Intent intent = new Intent();
        // The tag is set during item rendering. Before any item has been shown it is null, and the
        // concatenation yields the string "null".
        intent.putExtra("id", img_logo.getTag() + "");
        intent.setClass(mContext, UserHomeActivity.class);
        startActivity(intent);
    }

    //分享喜欢更多
    @Event(value = R.id.Rel_more)
    private void Rel_moreClick(View view) {
        moreBottomDialog.show();
    }

    //编辑评论
    @Event(value = R.id.img_msg)
    private void img_msgClick(View view) {
        ViewUtil.hide(Lin_normal);
        ViewUtil.show(Lin_comment);
    }

    //关闭评论编辑框
    @Event(value = R.id.img_menu)
    private void img_menuClick(View view) {
        ViewUtil.show(Lin_normal);
        ViewUtil.hide(Lin_comment);
    }

    //举报
    private void Rel_jubaoClick() {
        // Opened from the more sheet only after the token check there.
        reportBottomDialog.show();
    }

    //申请代拍面板——取消按钮
    @Event(value = R.id.Rel_close)
    private void Rel_closeClick(View view) {
        // Hides the bid panel and makes sure Rel_root is shown.
        ViewUtil.hide(Lin_pop);
        ViewUtil.show(Rel_root);
    }

    /**
     * Having a click handler makes the price area consume taps, so they do not reach views beneath
     * it.
     */
    @Event(value = R.id.Lin_buy_price)
    private void Lin_buy_priceClick(View view) {
        //代拍面板——点击价格布局，不需要处理
    }

    //代拍面板——点击空白页取消代拍面板
    @Event(value = R.id.v_bottom)
    private void v_bottomClick(View view) {
        ViewUtil.hide(Lin_pop);
        ViewUtil.show(Rel_root);
    }

    //代拍面板——加按钮增加加价幅度
    @Event(value = R.id.img_add)
    private void img_addClick(View view) {
        // Steps up by one increment. For example, with bid_price 105 and bid_cement 5 the field
        // shows "110.00". setText runs the watcher, which re-parses the same value, and the minus
        // icon returns to its active image.
        bid_price = bid_price + bid_cement;
        et_price.setText("" + String.format(Locale.US, "%.2f", bid_price));
        img_minus.setImageResource(R.mipmap.pir_m);
    }

    //代拍面板——减按钮减少1倍加价幅度
    @Event(value = R.id.img_minus)
    private void img_minusClick(View view) {
        // A step that would bring the bid to now_price or below is ignored. With now_price 100,
        // bid_cement 5 and bid_price 110, the first tap gives 105 and the next tap is refused.
        if (bid_price - bid_cement < now_price || bid_price - bid_cement == now_price) {
            //如果减价小于当前价格，则不点击有效
            return;
        }
        bid_price = bid_price - bid_cement;
        et_price.setText("" + String.format(Locale.US, "%.2f", bid_price));
        // Looks one step ahead. At bid_price 105 the next step would reach 100, equal to
        // now_price, so the inactive icon pr_m2 is shown.
        if (bid_price - bid_cement < now_price || bid_price - bid_cement == now_price) {
            img_minus.setImageResource(R.mipmap.pir_m2);
        } else {
            img_minus.setImageResource(R.mipmap.pir_m);
        }
    }

    //确定——对接支付
    @Event(value = R.id.tv_ok)
    private void tv_okClick(View view) {
        // This path checks the typed text, whereas sendPriceToserver checks bid_price.
        final String price = et_price.getText().toString().trim();
        // The price typed in the field must be strictly greater than now_price. An empty field,
        // equal or lower values only show the minimum-price toast. The typed value is sent as is,
        // without rounding to bid_price.
        if (isEmpty(price) || Double.parseDouble(price) < now_price || Double.parseDouble(price) == now_price) {
            // The static String.format is reached through an empty string and uses the default
            // locale. For now_price 100 it appends "100.00".
            showToast(getString(R.string.bid_price_higher) + "".format("%.2f", now_price));//竞拍价不能低于或等于当前价格
        } else {
            // The indicator is dismissed in every branch of the callbacks below.
            hud.show();
            //1、产生一个order；2、推进支付界面
            new UserServiceImpl().addPayOrder(getACache("token"), getIntentExtra("id"), "", price, new DefaultResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                    if (response.getCode().equals("1111")) {
                        hud.dismiss();
                        try {
                            // The response data is serialised back to JSON to read order.id. A
                            // missing key throws JSONException, and in that case the panel stays
                            // open and nothing is started.
                            JSONObject jsonobject = new JSONObject(mGson.toJson(response.getData()));
                            String order_id = jsonobject.getJSONObject("order").getString("id");
                            ViewUtil.hide(Lin_pop);
                            ViewUtil.show(Rel_root);
                            Intent localIntent = new Intent(mContext, PaiPayOrderActivity.class);
                            localIntent.putExtra("order_id", order_id);
                            // The order screen's extras come from the last loaded mGoodsItemInfo,
                            // not from the order response.
                            localIntent.putExtra("price", mGoodsItemInfo.getPrice());
                            localIntent.putExtra("goods_item_price_prefix", mGoodsItemInfo.getDisplay_price().getSymbol());
                            // The first image key is used as the thumbnail; an item without
                            // images goes without one.
                            if (mGoodsItemInfo.getImages() != null && mGoodsItemInfo.getImages().size() != 0)
                                localIntent.putExtra("goods_item_pic", mGoodsItemInfo.getImages().get(0).getKey());//拍品缩略图
                            localIntent.putExtra("goods_item_id",mGoodsItemInfo.getId()); //goods_item_id：拍卖品ID
                            localIntent.putExtra("user_id", mGoodsItemInfo.getUser().getId());
                            localIntent.putExtra("user_name", mGoodsItemInfo.getUser().getNickname());//用户名
                            localIntent.putExtra("user_avatar", mGoodsItemInfo.getUser().getAvatar_key());//用户头像
                            localIntent.putExtra("fee", mGoodsItemInfo.getDelivery_fee());
                            // Uses the field's text at response time, which equals price unless
                            // the field was edited while the request was in flight.
                            localIntent.putExtra("bid_price", et_price.getText().toString().trim());//用户出价
                            startActivity(localIntent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        hud.dismiss();
                        showToast(response.getMsg() + "");
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    hud.dismiss();
                }
            });
        }
    }

    //发送出价——对接出价
    private void sendPriceToserver() {
        // The check uses bid_price, the last positive value the watcher parsed, while the text is
        // what gets sent.
        final String price = et_price.getText().toString().trim();
        if (bid_price < now_price || bid_price == now_price) {
            showToast(getString(R.string.bid_price_higher) + now_price);//竞拍价不能低于或等于当前价格
        } else {
            // Blocks repeated confirms until the request returns. Both callbacks re-enable the
            // button.
            tv_ok.setClickable(false);
            new UserServiceImpl().addBidGood(getACache("token"), getIntentExtra("id"), price, new DefaultResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                    if (response.getCode().equals("1111")) {
                        showToast(response.getMsg());
                        tv_nowprice.setText(price);
                        tv_price1.setText(price);
                        // After an accepted bid, that bid becomes the new floor and the suggestion
                        // moves one step up. For example, a 105 bid with step 5 suggests "110.00".
                        now_price = bid_price;
                        bid_price = now_price + bid_cement;
                        et_price.setText("" + String.format(Locale.US, "%.2f", bid_price));
                        // The indicator shown here is dismissed by initialBidLog's callbacks when
                        // the refreshed log arrives.
                        hud.show();
                        initialBidLog();
                    } else {
                        ToastUtil.show(mContext, response.getMsg() + "");
                    }
                    // The panel closes after any server reply, accepted or not, but stays open on
                    // a network error.
                    ViewUtil.hide(Lin_pop);
                    ViewUtil.show(Rel_root);
                    tv_ok.setClickable(true);
                }

                @Override
                public void onError(VolleyError error) {
                    tv_ok.setClickable(true);
                }
            });
        }
    }

    //分享给微信好友
    private void Rel_wechatClick() {
        // Silent mode with a fixed platform sends the share straight to WeChat friends instead of
        // offering a platform list.
        OnekeyShare oks = new OnekeyShare();
        //指定分享平台，和slient一起使用可以直接分享到指定的平台
        oks.setSilent(true);
        oks.setPlatform(Wechat.NAME);
        // 令编辑页面显示为Dialog模式
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(AppConfig.Share_title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");
        // text是分享文本
        oks.setText(AppConfig.Share_text);
        oks.setImageUrl(AppConfig.Share_image_url);//网络图片
        oks.setUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");
        oks.setComment("分享");
        // site是分享此内容的网站名称
        oks.setSite(AppConfig.Share_site);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");

        oks.setVenueName("ShareSDK");

        oks.setVenueDescription("This is a beautiful place!");

        // The custom logo entry has an empty click listener.
        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        oks.setCustomerLogo(logo, label, listener);

        // 启动分享GUI
        oks.setCallback(this);
        // Results come back to this activity's onComplete, onError and onCancel.
        oks.show(mContext);
    }

    //分享到朋友圈
    private void Rel_quanClick() {
        OnekeyShare oks = new OnekeyShare();
        //指定分享平台，和slient一起使用可以直接分享到指定的平台
        oks.setSilent(true);
        // Same setup as Rel_wechatClick, but targeting WeChat Moments.
        oks.setPlatform(WechatMoments.NAME);
        // 令编辑页面显示为Dialog模式
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(AppConfig.Share_title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");
        // text是分享文本
        oks.setText(AppConfig.Share_text);
        oks.setImageUrl(AppConfig.Share_image_url);//网络图片
        oks.setUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");
        oks.setComment("分享");
        // site是分享此内容的网站名称
        oks.setSite(AppConfig.Share_site);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");

        oks.setVenueName("ShareSDK");

        oks.setVenueDescription("This is a beautiful place!");

        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        oks.setCustomerLogo(logo, label, listener);

        // 启动分享GUI
        oks.setCallback(this);
        oks.show(mContext);
    }

    //分享到微博
    private void Rel_weiboClick() {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        //指定分享平台，微博
        oks.setPlatform(SinaWeibo.NAME);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(AppConfig.Share_title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");
        // text是分享文本
        oks.setText(AppConfig.Share_text);
        oks.setImageUrl(AppConfig.Share_image_url);//网络图片
        oks.setUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");
        oks.setComment("分享");
        // site是分享此内容的网站名称
        oks.setSite(AppConfig.Share_site);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");

        oks.setVenueName("ShareSDK");

        oks.setVenueDescription("This is a beautiful place!");

        // This later setSilent(false) replaces the earlier true before show runs.
        oks.setSilent(false);
        // 启动分享GUI
        oks.setCallback(this);
        oks.show(mContext);
    }

    /**
     * Each share result only shows a fixed toast. No state changes.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        showToast("onComplete");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        showToast("onError");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        showToast("onCancel");
    }

    /**
     * The cache entry is keyed by the item id and written by initialGoodInfo. Without an entry
     * nothing is drawn until the server responds.
     */
    private void initialCache() {
        //缓存读取拍卖详情内容
        if (mCache.getAsObject(getIntentExtra("id")) != null) {
            //获取缓存拍卖详情
            mGoodsItemInfo = (GoodsItemInfo) mCache.getAsObject(getIntentExtra("id"));
            mUrlList = new ArrayList<>();
            if (mGoodsItemInfo.getImages() != null) {
                for (int i = 0; i < mGoodsItemInfo.getImages().size(); i++) {
                    mUrlList.add(mGoodsItemInfo.getImages().get(i).getKey());
                }
            }
            // Always starts at "1/" plus the image count, because a new adapter resets the pager
            // to its first page.
            tv_nums.setText("1" + "/" + mUrlList.size());
            tv_nickname.setText(mGoodsItemInfo.getUser().getNickname());
            tv_desp.setText(mGoodsItemInfo.getDisplay_title());
            if (isEmpty(mGoodsItemInfo.getDisplay_title())) {
                ViewUtil.hide(tv_desp);
            }

            if (isEmpty(mGoodsItemInfo.getDescription())) {
                tv_detail.setText(getString(R.string.desp_null_tip));
            } else {
                tv_detail.setText(mGoodsItemInfo.getDescription());
            }
            // current_price is a string and parseDouble throws on a non-numeric value, while
            // bid_increment is already numeric.
            now_price = Double.parseDouble(mGoodsItemInfo.getCurrent_price());
            bid_cement = mGoodsItemInfo.getBid_increment();

            //拍卖面板——赋值
            tv_yang1.setText(mGoodsItemInfo.getDisplay_current_price().getSymbol());//货币符号
            tv_pricefix.setText(mGoodsItemInfo.getDisplay_current_price().getSymbol());
            tv_price_prefix.setText(mGoodsItemInfo.getDisplay_current_price().getSymbol());

            tv_price1.setText(mGoodsItemInfo.getDisplay_current_price().getFormatted_value());//最低出价==当前价格
            // Shown with two decimals, for example symbol plus "5.00" for an increment of 5.
            tv_bidincrement.setText(mGoodsItemInfo.getDisplay_current_price().getSymbol() + "".format("%.2f", mGoodsItemInfo.getBid_increment()));
            bid_price = now_price + bid_cement;
            // Written through Double.toString, so 105 appears as "105.0". The watcher accepts this
            // and sets bid_price to the same value.
            et_price.setText(bid_price + "");

            tv_nowprice.setText(mGoodsItemInfo.getDisplay_current_price().getFormatted_value());
            img_logo.setImageUrl(getImageUrl(mGoodsItemInfo.getUser().getAvatar_key(), "150", "150"), AppManager.getImageLoader());
            img_logo.setTag(mGoodsItemInfo.getUser().getId());
            // Both times are cut to whole minutes, because the current time is formatted and
            // parsed back. An expiry of 10:30 checked at 10:29:50 gives diff = 60000 ms. The
            // expiry string must match this pattern exactly.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                String nowdate = df.format(new Date());
                Date d1 = df.parse(nowdate);
                Date d2 = df.parse(mGoodsItemInfo.getBid_expired_at());
                long diff = d2.getTime() - d1.getTime();//差值为毫秒
                // A difference of exactly zero counts as not ended, and the countdowns start from
                // 0.
                if (diff < 0) {
                    ifEnd = true;
                    tv_time_label.setText(getString(R.string.bid_time_end));//本场已结束
                    ViewUtil.hide(cv_countdownView1);
                } else {
                    ifEnd = false;
                    tv_time_label.setText(getString(R.string.time_end));//时间到这里结束
                    ViewUtil.show(cv_countdownView1);
                    cv_countdownView1.start(diff);
                    cv_countdownView2.start(diff);
                }

            } catch (Exception e) {
            }
            // The new adapter gets the new list, and setAdapter resets the pager to its first
            // page.
            mAdapter = new HomeViewPagerAdapter(mContext, mUrlList);
            mPager.setAdapter(mAdapter);
        }
    }

    //刷新拍卖详情
    private void initialGoodInfo() {
        // Draws the item exactly as initialCache does, but from the server. A code other than
        // "1111" shows the server message, and a network error is only logged.
        new GoodsServiceImpl().showGoodInfo(getIntentExtra("id"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    try {
                        // The data goes through Gson to JSON, the "goods_item" object is taken
                        // out, and Gson maps it back into GoodsItemInfo.
                        JSONObject jsonobject = new JSONObject(mGson.toJson(response.getData()));
                        mGoodsItemInfo = mGson.fromJson(jsonobject.getJSONObject("goods_item").toString(), GoodsItemInfo.class);
                        // Stored under the item id so the next visit can draw it at once through
                        // initialCache.
                        mCache.put(getIntentExtra("id"), mGoodsItemInfo);
                        mUrlList = new ArrayList<>();
                        if (mGoodsItemInfo.getImages() != null) {
                            for (int i = 0; i < mGoodsItemInfo.getImages().size(); i++) {
                                mUrlList.add(mGoodsItemInfo.getImages().get(i).getKey());
                            }
                        }
                        tv_nums.setText("1" + "/" + mUrlList.size());
                        tv_nickname.setText(mGoodsItemInfo.getUser().getNickname());
                        tv_desp.setText(mGoodsItemInfo.getDisplay_title());
                        if (isEmpty(mGoodsItemInfo.getDisplay_title())) {
                            ViewUtil.hide(tv_desp);
                        }

                        if (isEmpty(mGoodsItemInfo.getDescription())) {
                            tv_detail.setText(getString(R.string.desp_null_tip));
                        } else {
                            tv_detail.setText(mGoodsItemInfo.getDescription());
                        }
                        now_price = Double.parseDouble(mGoodsItemInfo.getCurrent_price());
                        bid_cement = mGoodsItemInfo.getBid_increment();

                        //拍卖面板——赋值
                        tv_yang1.setText(mGoodsItemInfo.getDisplay_current_price().getSymbol());//货币符号
                        tv_pricefix.setText(mGoodsItemInfo.getDisplay_current_price().getSymbol());
                        tv_price_prefix.setText(mGoodsItemInfo.getDisplay_current_price().getSymbol());

                        tv_price1.setText(mGoodsItemInfo.getDisplay_current_price().getFormatted_value());//最低出价==当前价格
                        tv_bidincrement.setText(mGoodsItemInfo.getDisplay_current_price().getSymbol() + "".format("%.2f", mGoodsItemInfo.getBid_increment()));
                        bid_price = now_price + bid_cement;
                        et_price.setText(bid_price + "");

                        tv_nowprice.setText(mGoodsItemInfo.getDisplay_current_price().getFormatted_value());
                        img_logo.setImageUrl(getImageUrl(mGoodsItemInfo.getUser().getAvatar_key(), "150", "150"), AppManager.getImageLoader());
                        img_logo.setTag(mGoodsItemInfo.getUser().getId());
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            String nowdate = df.format(new Date());
                            Date d1 = df.parse(nowdate);
                            Date d2 = df.parse(mGoodsItemInfo.getBid_expired_at());
                            long diff = d2.getTime() - d1.getTime();//差值为毫秒
                            if (diff < 0) {
                                ifEnd = true;
                                tv_time_label.setText(getString(R.string.bid_time_end));//本场已结束
                                ViewUtil.hide(cv_countdownView1);
                            } else {
                                ifEnd = false;
                                tv_time_label.setText(getString(R.string.time_end));//时间到这里结束
                                ViewUtil.show(cv_countdownView1);
                                cv_countdownView1.start(diff);
                                cv_countdownView2.start(diff);
                            }

                        } catch (Exception e) {
                        }
                        mAdapter = new HomeViewPagerAdapter(mContext, mUrlList);
                        mPager.setAdapter(mAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("" + response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.d("responseresponse", "1");
            }
        });
    }

    //评论数据
    private void initialComment() {
        // The "0" argument is passed to the service as given. The response's "comments" array
        // feeds mydatas.
        new GoodsServiceImpl().showComment(getIntentExtra("id"), "0", new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    try {
                        JSONObject jsonobject = new JSONObject(mGson.toJson(response.getData()));
                        JSONArray jsonarray = jsonobject.getJSONArray("comments");
                        // There are three cases. No comments shows the empty notice. One to three
                        // comments keep the current limit. More than three set the limit to 3, or
                        // to 100 while expanded, so 7 comments show 3 collapsed and all 7
                        // expanded.
                        if (jsonarray.length() == 0) {
                            tv_notice_comment.setText(getString(R.string.no_comment_yet));
                            ViewUtil.hide(Rel_read_more);
                            ViewUtil.hide(Rel_read_more1);
                            ViewUtil.show(tv_notice_comment);
                            ViewUtil.hide(tv_notice_bid);
                        } else if (jsonarray.length() > 0 && jsonarray.length() <= 3) {
                            tv_notice_comment.setText("");
                            ViewUtil.hide(Rel_read_more);
                            ViewUtil.hide(Rel_read_more1);
                            ViewUtil.hide(tv_notice_comment);
                        } else {
                            first3data = 3;
                            tv_notice_comment.setText("");
                            if (first3datakai != 0) {
                                first3data = first3datakai;
                            }
                            ViewUtil.hide(tv_notice_comment);
                            ViewUtil.hide(tv_notice_bid);
                        }
                        // Cleared and refilled in place, so the adapter that holds this list sees
                        // the new contents.
                        mydatas.clear();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            if (i + 1 <= first3data) {
                                JSONObject mjsonobject = jsonarray.getJSONObject(i);
                                ItemComment mItemComment = mGson.fromJson(mjsonobject.toString(), ItemComment.class);
                                mydatas.add(mItemComment);
                            }
                        }
                        // The adapter is attached only when the comment tab is active, so a
                        // comment reply never replaces the visible bid log.
                        if (!choose_type.equals("chujia")) {
                            mylistview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        hud.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(response.getMsg() + "");
                    hud.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();
            }
        });
    }

    //出价记录
    private void initialBidLog() {
        // Mirrors initialComment for the "bid_logs" array, mybiddatas and first3data1.
        new GoodsServiceImpl().showBidList(getIntentExtra("id"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    try {
                        JSONObject jsonobject = new JSONObject(mGson.toJson(response.getData()));
                        Log.d("showBidList", mGson.toJson(response.getData()) + "");
                        JSONArray jsonarray = jsonobject.getJSONArray("bid_logs");
                        if (jsonarray.length() == 0) {
                            tv_notice_bid.setText(getString(R.string.no_bid_price_yet));
                            ViewUtil.show(tv_notice_bid);
                            ViewUtil.hide(tv_notice_comment);
                            ViewUtil.hide(Rel_read_more1);
                            ViewUtil.hide(Rel_read_more);
                            //无出价记录
                        } else if (jsonarray.length() > 0 && jsonarray.length() <= 3) {
                            tv_notice_bid.setText("");
                            ViewUtil.hide(Rel_read_more1);
                            ViewUtil.hide(Rel_read_more);
                            ViewUtil.hide(tv_notice_bid);
                            ViewUtil.hide(tv_notice_comment);
                            //出价记录不超过三个，直接展示出来
                        } else {
                            //显示3个，收起，查看更多
                            first3data1 = 3;
                            //超过3条数据，查看更多
                            tv_notice_bid.setText("");
                            // Unlike the comment loader, this shows the bid read-more row whenever
                            // there are more than three bids, whichever tab is active.
                            ViewUtil.show(Rel_read_more1);
                            ViewUtil.hide(tv_notice_bid);
                            ViewUtil.hide(tv_notice_comment);
                            if (first3datakai1 != 0) {
                                first3data1 = first3datakai1;
                            }
                        }
                        mybiddatas.clear();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            if (i + 1 <= first3data1) {
                                JSONObject mjsonobject = jsonarray.getJSONObject(i);
                                BidLogModel mBidLogModel = mGson.fromJson(mjsonobject.toString(), BidLogModel.class);
                                // Each entry is numbered by its 1-based position in the response,
                                // so the third bid gets "3".
                                mBidLogModel.setB_id((i + 1) + "");
                                mybiddatas.add(mBidLogModel);
                            }
                        }
                        // The adapter is attached only when the bid tab is active.
                        if (choose_type.equals("chujia")) {
                            mylistview.setAdapter(bidadapter);
                            bidadapter.notifyDataSetChanged();
                        }

                        hud.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(response.getMsg() + "");
                    hud.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();
            }
        });
    }

    /**
     * Pager adapter that repeats the image list without end by reducing every page position modulo
     * the list size.
     */
    class HomeViewPagerAdapter extends PagerAdapter {
        private Context mContext;
        private ArrayList<String> mUrlList;
        private ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Overwritten on each page creation. The click handler computes its own index from
         * position instead of using this field.
         */
        private int mPosition = 0;

        public HomeViewPagerAdapter(Context mContext, ArrayList<String> mUrlList) {
            this.mContext = mContext;
            this.mUrlList = mUrlList;
        }

        @Override
        public int getCount() {
            // The count is effectively unbounded so the pager can be swiped forever in either
            // direction. instantiateItem maps each page back onto the list with a modulo, so an
            // item without images gets no pages at all.
            return mUrlList.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * A page is created per position. With 3 keys, position 8 shows key 8 % 3 = 2.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            mPosition = position % mUrlList.size();
            ImageView imageView = new ImageView(mContext);
            // The tag holds the image key, which is used to build the image URL below.
            imageView.setTag(mUrlList.get(mPosition));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    intent.putStringArrayListExtra("list", mUrlList);
                    // Opens the full-screen viewer on the tapped image, for example position 5
                    // with 3 images opens index 2.
                    intent.putExtra("position", position % mUrlList.size());
                    startActivity(intent);
                }
            });
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Requests a 480 by 320 version of the image through getImageUrl.
            imageLoader.displayImage("" + getImageUrl(imageView.getTag() + "", "480", "320"), imageView, getOptionsViewpager());
            ((ViewGroup) container).addView(imageView, param);
            return imageView;
        }

        /**
         * Images are cached in memory and on disk and decoded as RGB_565, 2 bytes per pixel.
         * Loading waits 100 ms and fades in over 1000 ms.
         */
        public DisplayImageOptions getOptionsViewpager() {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .delayBeforeLoading(100)
                    .displayer(new FadeInBitmapDisplayer(1000))
                    .build();
            return options;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with ShareSDK.initSDK in onCreate.
        ShareSDK.stopSDK(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("PaiItemInfoActivity"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PaiItemInfoActivity");
    }

    /**
     * "refrash" re-runs all three loaders. "scrollToUp", posted by the timer in onCreate, installs
     * the scroll listener.
     */
    @Subscribe
    public void onMessageEvent(PaiItemInfoEvent event) {
        //刷新拍卖品详情
        if (event.getType().equals("refrash")) {
            initialGoodInfo();
            initialComment();
            initialBidLog();
        } else if (event.getType().equals("scrollToUp")) {
            scrollview.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                    // Lin_top stays hidden while the vertical offset is within twice its height.
                    // With a height of 60 px the limit is 120 px, so t = 100 hides it and t = 150
                    // shows it.
                    if (t >= 0) {
                        int lHeight = Lin_top.getHeight() * 2;
                        if (t <= lHeight) {
                            Lin_top.setVisibility(View.GONE);
                        } else {
                            Lin_top.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }
}
