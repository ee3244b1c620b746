/*
 * Shows one auction item with seller-side controls. Bidding is blocked, while edit, shelve,
 * unshelve, delete and share actions are offered. onCreate wires the views and starts three
 * independent loads through GoodsServiceImpl: item info, comments and bid log. Their callbacks
 * share one list view, the two notice labels and the two read-more rows, and the choose_type field
 * decides which list a callback may attach. The item load sets now_price, bid_cement and
 * bid_price, which the price popup's plus, minus and OK handlers read, and it rebuilds the more
 * dialog from the item state. A "refrash" bus event reloads all three parts, and a delayed
 * "scrollToUp" event installs the listener that hides or shows the top bar.
 */
package com.sylarix.yuwan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.sylarix.yuwan.model.event.FindEvent;
import com.sylarix.yuwan.model.event.PaiItemInfoEvent;
import com.sylarix.yuwan.model.event.SurplusEvent;
import com.sylarix.yuwan.model.event.UserFgEvent;
import com.sylarix.yuwan.model.main.BidLogModel;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.ItemComment;
import com.sylarix.yuwan.model.main.UserInfo;
import com.sylarix.yuwan.popview.PopReportWindow;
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

@ContentView(R.layout.activity_pai_item_info)
public class SellerPaiItemInfoActivity extends BaseActivity {
    /**
     * Parsed item from the last successful info load; it stays null until initialGoodInfo
     * succeeds, and the OK handler reads it when building the payment intent.
     */
    GoodsItemInfo mGoodsItemInfo;
    /**
     * Pager adapter recreated on every successful item load, each time over that load's image key
     * list.
     */
    HomeViewPagerAdapter mAdapter;
    @ViewInject(R.id.tv_nums)
    TextView tv_nums;
    @ViewInject(R.id.pager)
    HeaderViewPager mPager;
    /**
     * Image keys of the current item in server order, replaced by a fresh list on each item load;
     * onPageSelected reads its size to label the page counter.
     */
    private ArrayList<String> mUrlList;
    @ViewInject(R.id.img_logo)
    ImageVolleyCircle img_logo;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;
    @ViewInject(R.id.tv_desp)
    TextView tv_desp;
    @ViewInject(R.id.Lin_normal)
    LinearLayout Lin_normal;
    @ViewInject(R.id.Lin_comment)
    LinearLayout Lin_comment;
    @ViewInject(R.id.Rel_root)
    LinearLayout Rel_root;
    @ViewInject(R.id.tv_detail)
    TextView tv_detail;
    @ViewInject(R.id.tv_count)
    TextView tv_count;
    @ViewInject(R.id.tv_newcomment)
    TextView tv_newcomment;
    @ViewInject(R.id.img_indic1)
    ImageView img_indic1;
    @ViewInject(R.id.img_indic2)
    ImageView img_indic2;
    @ViewInject(R.id.et_comment)
    EditText et_comment;
    @ViewInject(R.id.tv_nowprice)
    TextView tv_nowprice;
    @ViewInject(R.id.tv_bidincrement)
    TextView tv_bidincrement;
    @ViewInject(R.id.tv_notice_bid)
    TextView tv_notice_bid;
    @ViewInject(R.id.tv_notice_comment)
    TextView tv_notice_comment;
    @ViewInject(R.id.Rel_read_more)
    RelativeLayout Rel_read_more;
    @ViewInject(R.id.tv_moreorless)
    TextView tv_moreorless;
    @ViewInject(R.id.Rel_read_more1)
    RelativeLayout Rel_read_more1;
    @ViewInject(R.id.tv_moreorless1)
    TextView tv_moreorless1;
    @ViewInject(R.id.cv_countdownView1)
    CountdownView cv_countdownView1;
    @ViewInject(R.id.cv_countdownView2)
    CountdownView cv_countdownView2;
    @ViewInject(R.id.mylistview)
    NestedListView mylistview;
    /**
     * Comment rows shown by ItemCommentAdapter; initialComment clears and refills this same list
     * object, and tv_sendClick appends to it, so the adapter must keep this reference.
     */
    private List<ItemComment> mydatas;
    /**
     * Bid rows shown by BidLogAdapter, refilled in place by initialBidLog with each row ranked
     * from 1.
     */
    private List<BidLogModel> mybiddatas;
    private ItemCommentAdapter adapter;
    private BidLogAdapter bidadapter;
    /**
     * Active list tab: "chujia" pairs mylistview with bidadapter and "comment" pairs it with
     * adapter. The load callbacks check it so a late response never swaps the visible list.
     */
    private String choose_type = "chujia";
    /**
     * Maximum number of comments copied into mydatas. It starts at 10, and once more than three
     * comments arrive it becomes 3, or first3datakai when that is set.
     */
    private int first3data = 10;
    /**
     * Same limit as first3data but for bid log rows in mybiddatas.
     */
    private int first3data1 = 10;
    /**
     * Expansion state for comments: 0 means collapsed to three, 100 means the read-more toggle
     * asked for up to a hundred rows.
     */
    private int first3datakai = 0;
    /**
     * Expansion state for the bid log, with the same 0 or 100 meaning as first3datakai.
     */
    private int first3datakai1 = 0;
    @ViewInject(R.id.Lin_pop)
    LinearLayout Lin_pop;
    @ViewInject(R.id.Lin_buy_price)
    LinearLayout Lin_buy_price;
    @ViewInject(R.id.tv_pricefix)
    TextView tv_pricefix;
    @ViewInject(R.id.tv_yang1)
    TextView tv_yang1;
    @ViewInject(R.id.tv_price1)
    TextView tv_price1;
    @ViewInject(R.id.tv_time_label)
    TextView tv_time_label;
    @ViewInject(R.id.tv_price_prefix)
    TextView tv_price_prefix;
    @ViewInject(R.id.tv_apply)
    TextView tv_apply;
    @ViewInject(R.id.img_minus)
    ImageView img_minus;
    @ViewInject(R.id.img_add)
    ImageView img_add;
    @ViewInject(R.id.tv_ok)
    TextView tv_ok;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.Lin_detail)
    LinearLayout Lin_detail;
    @ViewInject(R.id.Lin_top)
    LinearLayout Lin_top;
    @ViewInject(R.id.scrollview)
    NotifyingScrollView scrollview;
    @ViewInject(R.id.webview_google_map)
    WebView webview_google_map;
    @ViewInject(R.id.img_change)
    ImageView img_change;
    /**
     * Current highest price parsed from the item's current_price string; a bid must be strictly
     * greater than this.
     */
    private double now_price = 0.00;
    /**
     * Price proposed in the bid popup, changed by typing, plus and minus; it starts one increment
     * above now_price after each item load.
     */
    private double bid_price = 0.00;
    /**
     * Step used by the plus and minus buttons, taken from the item's bid increment.
     */
    private double bid_cement = 0.00;
    BottomDialog moreBottomDialog;
    /**
     * Item state string from the last load; initialMoreDialog compares it with "shelve" and
     * "off_shelve" to pick the shelve row to show.
     */
    String state = "";
    PopReportWindow popReportWindow;
    /**
     * Marks the viewer as the item's publisher. It is set true in onCreate and on each load, and
     * tv_applyClick refuses bids while it holds.
     */
    private boolean ifPuber = false;
    /**
     * Whether the bid expiry lies before the current minute, decided in initialGoodInfo;
     * tv_applyClick refuses bids when set.
     */
    private boolean ifEnd = false;

    /**
     * Map coordinates sent as query parameters to the map page, taken from the intent or from
     * AppConfig.
     */
    private double lat = 0.0;
    private double lon = 0.0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the share SDK for this activity; onDestroy stops it again, so the two calls stay
        // paired.
        ShareSDK.initSDK(this);

        // Report popup bound to this item id with the "goods" kind, built before any data has
        // loaded.
        popReportWindow = new PopReportWindow(mContext, getIntentExtra("id"), "goods");
        // The intent coordinates are used only when both lat and lon are present. Otherwise both
        // fall back to the AppConfig position, and parseDouble throws if the chosen text is not a
        // number.
        if (isEmpty(getIntentExtra("lat")) || isEmpty(getIntentExtra("lon"))) {
            lat = Double.parseDouble(AppConfig.Latitude);
            lon = Double.parseDouble(AppConfig.Longitude);
        } else {
            lat = Double.parseDouble(getIntentExtra("lat"));
            lon = Double.parseDouble(getIntentExtra("lon"));
        }
        // The map is loaded right after the coordinates are fixed, since the page URL embeds them.
        loadWebviewGoolemap();

        // The publisher flag and the edit icon are set before any network result, so the seller
        // controls appear at once.
        ifPuber = true;
        ViewUtil.show(img_change);
        mUrlList = new ArrayList<String>();

        // Gives the pager its enclosing ViewGroup so HeaderViewPager can coordinate touch handling
        // with that parent.
        mPager.setNestedpParent((ViewGroup) mPager.getParent());
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The pager reports endless pages, so the label reduces the position modulo the
                // image count; with 3 images, position 7 gives 7 % 3 + 1, which reads "2/3".
                tv_nums.setText(position % mUrlList.size() + 1 + "/" + mUrlList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mydatas = new ArrayList<>();
        adapter = new ItemCommentAdapter(getApplicationContext(), mydatas);

        mybiddatas = new ArrayList<>();
        bidadapter = new BidLogAdapter(getApplicationContext(), mybiddatas);
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The raw text is parsed first; only a positive number replaces bid_price, so an
                // empty field, "0" or a lone "." keeps the previous proposal.
                String strPrice = et_price.getText().toString();
                try {
                    if (Double.parseDouble(strPrice) > 0) {
                        bid_price = Double.parseDouble(strPrice);
                    }
                } catch (NumberFormatException e) {
                    // empty or incomplete input, keep the previous bid price
                }

                // Keeps at most two decimals. For "12.345" the dot is at index 2 and 6 - 1 - 2 = 3
                // exceeds 2, so the text becomes "12.34" with the cursor at 5. setText fires this
                // watcher again on the shortened text, which then passes every check.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_price.setText(s);
                        et_price.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot, so the field always holds
                // a parseable prefix.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_price.setText(s);
                    et_price.setSelection(2);
                }

                // Strips leading zeros before digits: "05" has "5" after the zero, so the text
                // collapses to "0", while "0.5" is left alone because its second char is the dot.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_price.setText(s.subSequence(0, 1));
                        et_price.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The three loads start together and finish in any order, so each callback must only touch
        // the views it owns and check choose_type before attaching a list.
        initialGoodInfo();
        initialComment();
        initialBidLog();

        // One-shot Timer: after 2000 ms its task posts a scrollToUp event from the Timer's own
        // thread, and onMessageEvent installs the scroll listener when the event reaches this
        // activity.
        Timer timer = new Timer();
        TimerTask tast = new TimerTask() {
            public void run() {
                EventBus.getDefault().post(new PaiItemInfoEvent("scrollToUp", ""));
            }
        };
        timer.schedule(tast, 2 * 1000);
    }

    //popwindow of more
    private void initialMoreDialog() {
        // Bottom sheet with a dimmed backdrop at 0.6 that closes on an outside tap; its rows are
        // wired only when the sheet's view is bound.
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
                // Up-shelf, off-shelf and delete rows call server actions that dismiss this dialog
                // themselves on success.
                RelativeLayout Rel_upshelf = (RelativeLayout) v.findViewById(R.id.Rel_upshelf);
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
                RelativeLayout Rel_delete = (RelativeLayout) v.findViewById(R.id.Rel_delete);
                Rel_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_deleteClick();
                    }
                });

                // Only one shelve row is visible for the two known states; any other state leaves
                // both rows as the layout declares them.
                if (state.equals("shelve")) {
                    ViewUtil.hide(Rel_upshelf);
                    ViewUtil.show(Rel_offshelf);
                } else if (state.equals("off_shelve")) {
                    ViewUtil.show(Rel_upshelf);
                    ViewUtil.hide(Rel_offshelf);
                }

                // The QR code row and the report row are hidden, so this sheet offers shelving,
                // deletion and sharing only.
                RelativeLayout Rel_qrcode = (RelativeLayout) v.findViewById(R.id.Rel_qrcode);
                ViewUtil.hide(Rel_qrcode);

                // Each share row dismisses the sheet right after starting its share, whatever the
                // share's outcome.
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
                RelativeLayout Rel_jubao = (RelativeLayout) v.findViewById(R.id.Rel_jubao);
                ViewUtil.hide(Rel_jubao);

            }
        });
    }

    private void loadWebviewGoolemap() {
        // Enables JavaScript before the page load starts.
        webview_google_map.getSettings().setJavaScriptEnabled(true);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("locale", AppConfig.LOCALE);
        // The URL comes from the cached "web_view_url" value plus the coordinates. For example,
        // lat 1.5 and lon 2.25 append "?lat=1.5&lon=2.25", and the locale travels as an HTTP
        // header rather than in the URL.
        webview_google_map.loadUrl(getACache("web_view_url") + "?lat=" + lat + "&lon=" + lon, extraHeaders);

        webview_google_map.getSettings().setDomStorageEnabled(true);
        // App cache limit of 1024 * 1024 * 8 = 8388608 bytes, stored under the app's cache
        // directory.
        webview_google_map.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview_google_map.getSettings().setAppCachePath(appCachePath);
        webview_google_map.getSettings().setAllowFileAccess(true);
        webview_google_map.getSettings().setAppCacheEnabled(true);
        webview_google_map.getSettings().setDatabaseEnabled(true);
        // Geolocation data is kept in the app-private "database" directory, and geolocation is
        // switched on for the map page.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webview_google_map.getSettings().setGeolocationDatabasePath(dir);
        webview_google_map.getSettings().setGeolocationEnabled(true);
        webview_google_map.setVerticalScrollBarEnabled(false);
        WebSettings wSet = webview_google_map.getSettings();
        wSet.setJavaScriptEnabled(true);
        // Every link the page follows is loaded inside this same WebView; returning true tells the
        // WebView the URL was handled here.
        webview_google_map.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Event(R.id.Rel_read_more)
    private void Rel_read_moreClick(View view) {
        // The label text is the toggle state. While it reads load_more, a tap sets first3datakai
        // to 100 and reloads, showing up to a hundred comments; otherwise it resets to 0 and
        // reloads the first three. The label flips at once, before the reload answers.
        if (tv_moreorless.getText().toString().equals(getString(R.string.load_more))) {
            first3datakai = 100;
            // The progress HUD is shown only when expanding; initialComment dismisses it when the
            // request finishes.
            hud.show();
            initialComment();
            tv_moreorless.setText(getString(R.string.load_first3));
        } else {
            first3datakai = 0;
            initialComment();
            tv_moreorless.setText(getString(R.string.load_more));
        }
    }

    @Event(R.id.Rel_read_more1)
    private void Rel_read_more1Click(View view) {
        // Same toggle as for comments but for the bid log, driving first3datakai1 and
        // initialBidLog.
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

    @Event(R.id.Rel_count)
    private void Rel_countClick(View view) {
        // Switches to the bid log tab by recolouring the two tab labels and moving the indicator.
        // The bid notice shows only when there are no bid rows.
        tv_count.setTextColor(Color.parseColor("#65DADB"));
        tv_newcomment.setTextColor(Color.parseColor("#666666"));
        ViewUtil.hide(img_indic2);
        ViewUtil.show(img_indic1);
        ViewUtil.hide(tv_notice_comment);
        if (mybiddatas.size() > 0) {
            ViewUtil.hide(tv_notice_bid);
        } else {
            ViewUtil.show(tv_notice_bid);
        }
        if (first3data1 == 3) {
            ViewUtil.hide(Rel_read_more);
            ViewUtil.show(Rel_read_more1);
        }
        ViewUtil.hide(Rel_read_more);
        // Setting choose_type before attaching bidadapter keeps later initialComment results from
        // replacing this list.
        choose_type = "chujia";
        mylistview.setAdapter(bidadapter);
        bidadapter.notifyDataSetChanged();
    }

    @Event(R.id.Rel_comment)
    private void Rel_commentClick(View view) {
        // Mirror of the bid tab switch: highlights the comment tab, and the comment notice shows
        // only when mydatas is empty.
        tv_newcomment.setTextColor(Color.parseColor("#65DADB"));
        tv_count.setTextColor(Color.parseColor("#666666"));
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
        // From here on initialBidLog no longer attaches its adapter, and initialComment does.
        choose_type = "comment";
        mylistview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Event(R.id.tv_comment)
    private void tv_commentClick(View view) {
        // Swaps the bottom bar from its normal row to the comment input row.
        ViewUtil.hide(Lin_normal);
        ViewUtil.show(Lin_comment);
    }

    @Event(R.id.tv_apply)
    private void tv_applyClick(View view) {
        // Bids are refused in order: first an ended auction, then a missing login token, which
        // opens the login screen, then the publisher flag. Only a non-publisher with a token
        // reaches the price popup.
        if (ifEnd) {
            showToast(getString(R.string.bid_end_already));
            return;
        }
        if (isEmpty(getACache("token"))) {
            Intent intent = new Intent();
            intent.setClass(mContext, WxLoginActivity.class);
            startActivity(intent);
        } else {
            if (ifPuber) {
                showToast(getString(R.string.own_bid_prohibit));
            } else {
                ViewUtil.show(Lin_pop);
                ViewUtil.show(Rel_root);
            }
        }
    }

    @Event(R.id.tv_send)
    private void tv_sendClick(View view) {
        // A missing token opens the login screen. Otherwise a trimmed, non-empty comment is sent,
        // and an empty one does nothing.
        if (isEmpty(getACache("token"))) {
            Intent intent = new Intent();
            intent.setClass(mContext, WxLoginActivity.class);
            startActivity(intent);
        } else {
            final String content = et_comment.getText().toString().trim();
            if (!isEmpty(content)) {
                new GoodsServiceImpl().addComment(getACache("token"), content, getIntentExtra("id"), new DefaultResponseListener<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        // On success the comment list is not reloaded. A local ItemComment is
                        // built from the cached user id, avatar and nickname and appended, so the
                        // new row shows up to the next full reload.
                        if (response.getCode().equals("1111")) {
                            showToast(response.getMsg());
                            et_comment.setText("");
                            ItemComment mItemCommen = new ItemComment();
                            UserInfo mUserInfo = new UserInfo();
                            mUserInfo.setId(getACache("user_id"));
                            mUserInfo.setAvatar_key(getACache("avatar_key"));
                            mUserInfo.setDisplay_avatar_key(getACache("avatar_key"));
                            mUserInfo.setNickname(getACache("nickname"));
                            mItemCommen.setUser(mUserInfo);
                            mItemCommen.setContent(content);
                            // The row time is the current date rendered as a relative "ago" string
                            // by Tools.
                            mItemCommen.setTime(Tools.getStringToLongAgo(mContext, Tools.getCurrentDate()));

                            mydatas.add(mItemCommen);
                            adapter.notifyDataSetChanged();
                            // Hides the soft keyboard and returns the bottom bar to its normal row
                            // once the comment is accepted.
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                                    .getWindowToken(), 0);
                            ViewUtil.show(Lin_normal);
                            ViewUtil.hide(Lin_comment);

                        } else {
                            // Any other response code only shows the server message, and the typed
                            // text is kept for another try.
                            showToast("" + response.getMsg());
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
            }
        }
    }

    @Event(R.id.img_back)
    private void img_backClick(View view) {
        finish();
    }

    @Event(R.id.img_logo)
    private void img_logoClick(View view) {
        Intent intent = new Intent();
        // The tag holds the seller id set by initialGoodInfo; before the first load it is null and
        // the extra becomes the text "null".
        intent.putExtra("id", img_logo.getTag() + "");
        intent.setClass(mContext, UserHomeActivity.class);
        startActivity(intent);
    }

    @Event(R.id.Rel_more)
    private void Rel_moreClick(View view) {
        // The dialog exists only after a successful item load, so taps before then are ignored.
        if (moreBottomDialog != null)
            moreBottomDialog.show();
    }
    //修改商品信息
    @Event(R.id.img_change)
    private void img_changeClick(View view) {
        Intent intent = new Intent();
        // Opens the edit screen for the same item id; this screen is refreshed only when a
        // "refrash" event arrives.
        intent.setClass(mContext, UpdateGoodsActivity.class);
        intent.putExtra("id", getIntentExtra("id"));
        startActivity(intent);
    }

    @Event(R.id.img_msg)
    private void img_msgClick(View view) {
        ViewUtil.hide(Lin_normal);
        ViewUtil.show(Lin_comment);
    }

    @Event(R.id.img_menu)
    private void img_menuClick(View view) {
        ViewUtil.show(Lin_normal);
        ViewUtil.hide(Lin_comment);
    }

    private void Rel_upshelfClick() {
        // Puts the item back on the shelf; on success initialGoodInfo reloads the item, which
        // rebuilds the more dialog so the visible shelve row matches the new state.
        new GoodsServiceImpl().onShelveBid(getIntentExtra("id"), getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    moreBottomDialog.dismiss();
                    showToast(response.getMsg());
                    initialGoodInfo();
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void Rel_offshelfClick() {
        // Takes the item off the shelf, with the same success handling as the up-shelf call.
        new GoodsServiceImpl().offShelveBid(getIntentExtra("id"), getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    moreBottomDialog.dismiss();
                    showToast(response.getMsg());
                    initialGoodInfo();
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void Rel_deleteClick() {
        // Deletes the item. On success it posts "refrash" events for the user, find and surplus
        // screens so their lists drop the item, and then closes this screen.
        new GoodsServiceImpl().deleteBidGoods(getIntentExtra("id"), getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    moreBottomDialog.dismiss();
                    showToast(response.getMsg());
                    initialGoodInfo();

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

            }
        });
    }

    @Event(R.id.Rel_close)
    private void Rel_closeClick(View view) {
        // Closing the popup hides the price panel and keeps the root layout visible.
        ViewUtil.hide(Lin_pop);
        ViewUtil.show(Rel_root);
    }

    @Event(R.id.Lin_buy_price)
    private void Lin_buy_priceClick(View view) {

    }

    @Event(R.id.v_bottom)
    private void v_bottomClick(View view) {
        ViewUtil.hide(Lin_pop);
        ViewUtil.show(Rel_root);
    }

    @Event(R.id.img_add)
    private void img_addClick(View view) {
        // No upper bound: each tap adds one increment, writes the value with two decimals in US
        // format, and re-enables the minus icon.
        bid_price = bid_price + bid_cement;
        et_price.setText("" + String.format(Locale.US, "%.2f", bid_price));
        img_minus.setImageResource(R.mipmap.pir_m);
    }

    @Event(R.id.img_minus)
    private void img_minusClick(View view) {
        // The minus step is refused when it would reach or pass now_price. With now_price 100,
        // increment 10 and bid 120, the bid drops to 110, and since 110 - 10 = 100 equals
        // now_price the icon turns to pir_m2; the next tap returns at once.
        if (bid_price - bid_cement < now_price || bid_price - bid_cement == now_price) {
            return;
        }
        bid_price = bid_price - bid_cement;
        et_price.setText("" + String.format(Locale.US, "%.2f", bid_price));
        if (bid_price - bid_cement < now_price || bid_price - bid_cement == now_price) {
            img_minus.setImageResource(R.mipmap.pir_m2);
        } else {
            img_minus.setImageResource(R.mipmap.pir_m);
        }
    }

    @Event(R.id.tv_ok)
    private void tv_okClick(View view) {

        final String price = et_price.getText().toString().trim();
        // The bid must be strictly above now_price, so an equal amount is refused too, as is an
        // empty field.
        if (isEmpty(price) || Double.parseDouble(price) < now_price || Double.parseDouble(price) == now_price) {
            showToast(getString(R.string.bid_price_higher) + String.format("%.2f", now_price));
            return;
        }
        // The HUD stays up until the order call answers; every branch, including errors, dismisses
        // it.
        hud.show();
        // Places the bid as a pay order with an empty third argument and the typed price; the
        // server answer must carry an order object with an id.
        new UserServiceImpl().addPayOrder(getACache("token"), getIntentExtra("id"), "", price, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    hud.dismiss();
                    try {
                        // The response data is serialised back through Gson so it can be read as
                        // JSON for the nested order id.
                        JSONObject mJsonObject = new JSONObject(mGson.toJson(response.getData()));
                        JSONObject oderObject = mJsonObject.getJSONObject("order");
                        String order_id = oderObject.getString("id");
                        ViewUtil.hide(Lin_pop);
                        ViewUtil.show(Rel_root);
                        Intent mintent = new Intent(mContext, PaiPayOrderActivity.class);
                        mintent.putExtra("order_id", order_id);
                        // The payment screen receives both the item's listed price and, under
                        // bid_price, the amount typed here, plus seller and delivery details from
                        // mGoodsItemInfo, so a completed item load is required.
                        mintent.putExtra("price", mGoodsItemInfo.getPrice());
                        mintent.putExtra("goods_item_price_prefix", mGoodsItemInfo.getDisplay_price().getSymbol());
                        // Reads the first image key; goods without images go without one.
                        if (mGoodsItemInfo.getImages() != null && mGoodsItemInfo.getImages().size() != 0)
                            mintent.putExtra("goods_item_pic", mGoodsItemInfo.getImages().get(0).getKey());
                        mintent.putExtra("goods_item_id", mGoodsItemInfo.getId());
                        mintent.putExtra("user_id", mGoodsItemInfo.getUser().getId());
                        mintent.putExtra("user_name", mGoodsItemInfo.getUser().getNickname());
                        mintent.putExtra("user_avatar", mGoodsItemInfo.getUser().getAvatar_key());
                        mintent.putExtra("fee", mGoodsItemInfo.getDelivery_fee());
                        mintent.putExtra("bid_price", et_price.getText().toString().trim());
                        startActivity(mintent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    hud.dismiss();
                    showToast("" + response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();
            }
        });

    }

    private void sendPriceToserver() {
        // Compares the numeric bid_price, not the text, with now_price; an equal bid is refused
        // like a lower one.
        final String price = et_price.getText().toString().trim();
        if (bid_price < now_price || bid_price == now_price) {
            showToast(getString(R.string.bid_price_higher) + now_price);
            return;
        }
        // The OK button is disabled for the request's duration and re-enabled on both success and
        // error, so one tap sends one bid.
        tv_ok.setClickable(false);
        new UserServiceImpl().addBidGood(getACache("token"), getIntentExtra("id"), price, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    showToast(response.getMsg());
                    // On success the shown prices take the submitted text, now_price takes the
                    // bid, and the next proposal moves one increment above it; for a bid of 110
                    // with increment 10, the field shows "120.00".
                    tv_nowprice.setText(price);
                    tv_price1.setText(price);
                    now_price = bid_price;
                    bid_price = now_price + bid_cement;
                    et_price.setText("" + String.format(Locale.US, "%.2f", bid_price));
                    hud.show();
                    initialBidLog();
                } else {
                    ToastUtil.show(mContext, "" + response.getMsg());
                }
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

    private void Rel_wechatClick() {
        // Shares the item page to WeChat chat. All three share methods build the link as
        // Share_PaiUrl plus the item id plus "/?tag=share", so a change to that format must be
        // made in each.
        OnekeyShare oks = new OnekeyShare();
        // Silent mode with a fixed platform sends straight to WeChat chat rather than listing
        // platforms.
        oks.setSilent(true);
        oks.setPlatform(Wechat.NAME);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        oks.setTitle(AppConfig.Share_title);
        oks.setTitleUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");
        oks.setText(AppConfig.Share_text);
        oks.setImageUrl(AppConfig.Share_image_url);
        oks.setUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");
        oks.setComment("分享");
        oks.setSite(AppConfig.Share_site);
        oks.setSiteUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");
        oks.setVenueName("ShareSDK");
        oks.setVenueDescription("This is a beautiful place!");
        // Adds the app icon as a custom logo entry whose click listener does nothing.
        Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);
        oks.show(mContext);
    }

    private void Rel_quanClick() {
        // Same share as the WeChat one but aimed at WeChat Moments.
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.setPlatform(WechatMoments.NAME);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        oks.setTitle(AppConfig.Share_title);
        oks.setTitleUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");
        oks.setText(AppConfig.Share_text);
        oks.setImageUrl(AppConfig.Share_image_url);
        oks.setUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");
        oks.setComment("分享");
        oks.setSite(AppConfig.Share_site);
        oks.setSiteUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");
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

    private void Rel_weiboClick() {
        // Weibo share with the same content and link; unlike the WeChat variants it does not
        // switch the share UI to dialog mode.
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.setPlatform(SinaWeibo.NAME);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.disableSSOWhenAuthorize();
        oks.setTitle(AppConfig.Share_title);
        oks.setTitleUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");
        oks.setText(AppConfig.Share_text);
        oks.setImageUrl(AppConfig.Share_image_url);
        oks.setUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");
        oks.setComment("分享");
        oks.setSite(AppConfig.Share_site);
        oks.setSiteUrl(AppConfig.Share_PaiUrl + getIntentExtra("id") + "/?tag=share");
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

    private void initialGoodInfo() {
        // Loads the item and drives most of the screen from it: header, description, price panel,
        // countdown, pager and the more dialog. Only code "1111" is handled as success, and any
        // other code shows the server message.
        new GoodsServiceImpl().showGoodInfo(getIntentExtra("id"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    try {
                        JSONObject jsonobject = new JSONObject(mGson.toJson(response.getData()));
                        mGoodsItemInfo = mGson.fromJson(jsonobject.getJSONObject("goods_item").toString(), GoodsItemInfo.class);
                        // A new key list is built each time; items without an image list give an
                        // empty list, so the counter reads "1/0" and the pager shows no pages.
                        mUrlList = new ArrayList<String>();
                        if (mGoodsItemInfo.getImages() != null)
                            for (int i = 0; i < mGoodsItemInfo.getImages().size(); i++) {
                                mUrlList.add(mGoodsItemInfo.getImages().get(i).getKey());
                            }
                        tv_nums.setText("" + 1 + "/" + mUrlList.size());
                        tv_nickname.setText(mGoodsItemInfo.getUser().getNickname());
                        tv_desp.setText(mGoodsItemInfo.getDisplay_title());
                        state = mGoodsItemInfo.getState();
                        // The dialog is rebuilt on every successful load so its shelve rows follow
                        // the latest state. Rel_moreClick shows this dialog, so the more menu
                        // works only after a first successful load and does nothing before.
                        initialMoreDialog();
                        // The publisher flag is set again and the bid button hidden on every load,
                        // so the seller never sees a bid entry point.
                        ifPuber = true;
                        ViewUtil.hide(tv_apply);
                        if (isEmpty(mGoodsItemInfo.getDisplay_title())) {
                            ViewUtil.hide(tv_desp);
                        }
                        if (isEmpty(mGoodsItemInfo.getDescription())) {
                            tv_detail.setText(getString(R.string.desp_null_tip));
                        } else {
                            tv_detail.setText(mGoodsItemInfo.getDescription());
                        }
                        // now_price comes from the plain current_price string while the labels use
                        // the formatted display price. bid_cement is the raw increment, and the
                        // increment label always uses two decimals after the currency symbol.
                        now_price = Double.parseDouble(mGoodsItemInfo.getCurrent_price());
                        bid_cement = mGoodsItemInfo.getBid_increment();
                        tv_yang1.setText(mGoodsItemInfo.getDisplay_current_price().getSymbol());
                        tv_pricefix.setText(mGoodsItemInfo.getDisplay_current_price().getSymbol());
                        tv_price_prefix.setText(mGoodsItemInfo.getDisplay_current_price().getSymbol());
                        tv_price1.setText(mGoodsItemInfo.getDisplay_current_price().getFormatted_value());
                        tv_bidincrement.setText(mGoodsItemInfo.getDisplay_current_price().getSymbol() + String.format("%.2f", mGoodsItemInfo.getBid_increment()));
                        // The first proposal is one increment above the current price. Double's
                        // default text is written, so 100 plus 10 shows "110.0", which the input
                        // watcher leaves as is.
                        bid_price = now_price + bid_cement;
                        et_price.setText("" + bid_price);
                        tv_nowprice.setText(mGoodsItemInfo.getDisplay_current_price().getFormatted_value());
                        img_logo.setImageUrl(getImageUrl(mGoodsItemInfo.getUser().getAvatar_key(), "150", "150"), AppManager.getImageLoader());
                        img_logo.setTag(mGoodsItemInfo.getUser().getId());
                        // Both times pass through the same minute-level pattern, so seconds drop
                        // out and diff is a whole number of minutes in milliseconds; an expiry
                        // five minutes ahead gives 300000.
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            String nowdate = df.format(new Date());
                            Date d11 = df.parse(nowdate);
                            Date d21 = df.parse(mGoodsItemInfo.getBid_expired_at());
                            long diff = d21.getTime() - d11.getTime();
                            // A negative diff marks the auction ended and hides the first
                            // countdown. Zero or more starts both countdowns with diff as
                            // milliseconds left.
                            if (diff < 0) {
                                ifEnd = true;
                                tv_time_label.setText(getString(R.string.bid_time_end));
                                ViewUtil.hide(cv_countdownView1);
                            } else {
                                ifEnd = false;
                                tv_time_label.setText(getString(R.string.time_end));
                                ViewUtil.show(cv_countdownView1);
                                cv_countdownView1.start(diff);
                                cv_countdownView2.start(diff);
                            }
                        } catch (Exception e) {

                        }

                        // The pager adapter is replaced after the keys are collected, so it always
                        // reflects this load's images.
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

    private void initialComment() {
        // Loads the comment list for this item. The number of server entries picks the notice and
        // read-more handling, and first3data caps how many are kept.
        new GoodsServiceImpl().showComment(getIntentExtra("id"), "0", new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    try {
                        JSONObject jsonObject = new JSONObject(mGson.toJson(response.getData()));
                        JSONArray jsonarray = jsonObject.getJSONArray("comments");
                        // No comments: shows the "no comment" notice and hides both read-more rows
                        // and the bid notice.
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
                            ViewUtil.hide(tv_notice_bid);
                        } else {
                            // More than three: the cap is 3 unless the user expanded, in which
                            // case first3datakai, 100, applies; 7 comments show 3 collapsed and
                            // all 7 expanded. The comment read-more row itself is shown by
                            // Rel_commentClick when the cap is 3.
                            first3data = 3;
                            tv_notice_comment.setText("");
                            if (first3datakai != 0) {
                                first3data = first3datakai;
                            }
                            ViewUtil.hide(tv_notice_comment);
                            ViewUtil.hide(tv_notice_bid);
                        }
                        // The list is cleared and refilled in place so the adapter created in
                        // onCreate stays valid.
                        mydatas.clear();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            if (i + 1 <= first3data) {
                                JSONObject mjsonobject = jsonarray.getJSONObject(i);
                                ItemComment mItemComment = mGson.fromJson(mjsonobject.toString(), ItemComment.class);
                                mydatas.add(mItemComment);
                            }
                        }
                        // The comment adapter is attached only while the comment tab is active, so
                        // a comment response never replaces a visible bid log.
                        if (!choose_type.equals("chujia")) {
                            mylistview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        hud.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("" + response.getMsg());
                    hud.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();
            }
        });
    }

    private void initialBidLog() {
        // Loads the bid log in the same way as initialComment, with its own notice, read-more row
        // and cap first3data1.
        new GoodsServiceImpl().showBidList(getIntentExtra("id"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    try {
                        JSONObject jsonObject = new JSONObject(mGson.toJson(response.getData()));
                        JSONArray jsonarray = jsonObject.getJSONArray("bid_logs");
                        if (jsonarray.length() == 0) {
                            tv_notice_bid.setText(getString(R.string.no_bid_price_yet));
                            ViewUtil.show(tv_notice_bid);
                            ViewUtil.hide(tv_notice_comment);
                            ViewUtil.hide(Rel_read_more1);
                            ViewUtil.hide(Rel_read_more);
                        } else if (jsonarray.length() > 0 && jsonarray.length() <= 3) {
                            tv_notice_bid.setText("");
                            ViewUtil.hide(Rel_read_more1);
                            ViewUtil.hide(Rel_read_more);
                            ViewUtil.hide(tv_notice_bid);
                            ViewUtil.hide(tv_notice_comment);
                        } else {
                            // More than three bids: cap 3, or first3datakai1 after expansion, and
                            // the bid read-more row is shown directly here.
                            first3data1 = 3;
                            tv_notice_bid.setText("");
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
                                // Each kept row gets its 1-based rank in server order, so the
                                // first bid returned is numbered "1".
                                mBidLogModel.setB_id("" + (i + 1));
                                mybiddatas.add(mBidLogModel);
                            }
                        }
                        // Attached only while the bid tab is active, mirroring the check in
                        // initialComment.
                        if (choose_type.equals("chujia")) {
                            mylistview.setAdapter(bidadapter);
                            bidadapter.notifyDataSetChanged();
                        }
                        hud.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("" + response.getMsg());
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
     * Image pager adapter that cycles through the image keys without end and opens the full-screen
     * viewer on tap.
     */
    class HomeViewPagerAdapter extends PagerAdapter {

        /**
         * Field names shadow the activity's own; inside this class mContext and mUrlList mean the
         * values given to the constructor.
         */
        private Context mContext;
        private ArrayList<String> mUrlList;
        private ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Index of the last instantiated image after reducing the raw page position.
         */
        private int mPosition = 0;

        public HomeViewPagerAdapter(Context mContext, ArrayList<String> mUrlList) {
            this.mContext = mContext;
            this.mUrlList = mUrlList;

        }

        @Override
        public int getCount() {
            // The pager reports Integer.MAX_VALUE pages so swiping never reaches an end. Every
            // real index is taken modulo mUrlList.size(), so an empty list reports no pages, as
            // position % 0 would throw ArithmeticException.
            return mUrlList.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the ImageView itself, so a page matches only its own view.
            return arg0 == arg1;
        }


        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // Removes pages the pager drops, which keeps only nearby ImageViews alive in the
            // endless cycle.
            view.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View view, final int position) {
            // The raw position can be any int up to Integer.MAX_VALUE, so it is reduced to a real
            // index: with 3 keys, position 10 maps to key 1.
            mPosition = position % mUrlList.size();
            ImageView imageView = new ImageView(mContext);
            imageView.setTag(mUrlList.get(mPosition));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets the whole key list and the tapped index, reduced with the
                    // same modulo, so it opens on the image the user saw.
                    Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    intent.putStringArrayListExtra("list", mUrlList);
                    intent.putExtra("position", position % mUrlList.size());
                    startActivity(intent);
                }
            });
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The key stored in the tag is turned into a 480 by 320 image URL and loaded with the
            // options below.
            imageLoader.displayImage("" + getImageUrl("" + imageView.getTag(), "480", "320"), imageView, getOptionsViewpager());
            ((ViewGroup) view).addView(imageView, param);
            return imageView;
        }

        public DisplayImageOptions getOptionsViewpager() {
            // Images are cached in memory and on disk, decoded as RGB_565 at two bytes per pixel,
            // stretched to the view size, and faded in over 1000 ms after a 100 ms delay.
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
        // Pairs with ShareSDK.initSDK in onCreate.
        ShareSDK.stopSDK(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing for analytics starts here and ends in onPause under the same page name, so
        // both names must stay identical.
        MobclickAgent.onPageStart("SellerPaiItemInfoActivity");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SellerPaiItemInfoActivity");
    }

    @Subscribe
    public void onMessageEvent(PaiItemInfoEvent event) {
        // "refrash" reruns all three loads, each updating its own part of the screen.
        if (event.getType().equals("refrash")) {
            initialGoodInfo();
            initialComment();
            initialBidLog();
        } else if (event.getType().equals("scrollToUp")) {
            // The listener is installed only when this event arrives, so scrolling has no effect
            // on the top bar for the first two seconds.
            scrollview.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                    // Lin_top stays hidden while the scroll offset is within twice its height and
                    // reappears beyond it. With a 60-pixel bar the limit is 120, so t = 100 hides
                    // it and t = 130 shows it.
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
