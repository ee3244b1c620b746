/*
 * Shows one user's home page. A list header holds the user's counts, name, avatar, a follow toggle
 * and four filter tabs, and below it the user's goods are laid out two per row and loaded page by
 * page. A bottom dialog shares the page to WeChat, WeChat Moments, Weibo, Facebook and Twitter.
 * onCreate starts the SDKs, builds the header and adapter, then calls beginRefreshing. The refresh
 * delegate, the tabs and load-more all go through InitialData, which reads the shared pageIndex
 * and type fields. Each successful response refills the header, the share fields and the paired
 * rows.
 */
package com.sylarix.yuwan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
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
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.TweetUi;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.MyPubAdapter;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.ItemInfoEvent;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.ListMyPubNode;
import com.sylarix.yuwan.model.main.UserHomeModel;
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
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The ContentView and ViewInject annotations are xUtils view injection, so mylistview and
 * swipeLayout are bound without findViewById. Implementing the delegate routes the layout's
 * pull-down and pull-up gestures to the two callbacks near the end of the class.
 */
@ContentView(R.layout.activity_user_home)
public class UserHomeActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.mylistview)
    ListView mylistview;
    @ViewInject(R.id.swipe_container)
    BGARefreshLayout swipeLayout;

    /**
     * Inflated once in onCreate and added as the list header. Every header view, including the
     * empty-state panel, is looked up from it.
     */
    private View heardView;
    /**
     * Empty-state panel inside the header. It is shown only when page 1 returns no goods and
     * hidden again once a page has goods.
     */
    RelativeLayout Rel_no_data;
    /**
     * Each tab has a second view with a "2" suffix as its selection marker. After any tab click
     * exactly one marker is visible.
     */
    private TextView tv_all;
    private TextView tv_all2;
    private TextView tv_pai;
    private TextView tv_pai2;
    private TextView tv_song;
    private TextView tv_song2;
    private TextView tv_surplus;
    private TextView tv_surplus2;
    private TextView tv_attent;
    private TextView tv_comment;
    private TextView tv_name;
    private ImageVolleyCircle img_logo;
    private TextView tv_follow;
    /**
     * The adapter's backing list, handed over by reference in onCreate, so it must be changed in
     * place and never reassigned. Each node holds a left good and a right good, and the right one
     * may be null.
     */
    private List<ListMyPubNode> listData = new ArrayList<ListMyPubNode>();
    /**
     * 1-based page number. A value of 1 means the request is a refresh and any higher value means
     * load-more, which decides which indicator the callbacks end and whether the page is rolled
     * back on failure.
     */
    private int pageIndex = 1;
    /**
     * Read from the intent extra "id". It names the profile owner whose page is loaded and who is
     * followed or unfollowed.
     */
    private String user_id = "";
    /**
     * Filter sent with every home request. The tabs set it to "", "2", "3" or "1"; until a tab is
     * tapped it stays "0".
     */
    private String type = "0";
    /**
     * Follow state taken from the last home response or follow call. The follow button uses it to
     * choose between the follow and unfollow requests.
     */
    private boolean ifFollow = false;

    private MyPubAdapter adapter;
    /**
     * Flat list of every good loaded since the last refresh. It grows page by page, and listData
     * is rebuilt from it after each page.
     */
    private List<GoodsItemInfo> myPubs;

    /**
     * Consumer key and secret passed to TwitterAuthConfig in onCreate.
     */
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // One auth config feeds both Fabric.with calls. The second call adds TweetComposer, which
        // Rel_twitterClick uses, along with Crashlytics and Digits.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new TwitterCore(authConfig), new TweetUi());
        Fabric.with(this, new TwitterCore(authConfig), new TweetComposer(), new Crashlytics(), new Digits());

        // Started here and stopped in onDestroy. The OnekeyShare calls in the WeChat, Moments and
        // Weibo handlers run in between.
        ShareSDK.initSDK(this);
        //Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The callback manager must exist before registerCallback. It receives results through
        // onActivityResult so this callback fires.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Only a successful share gives feedback; cancel and error are silent.
                showToast("Success");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        // Must be read before findheardView, which compares user_id with the cached user id to
        // decide whether to hide the follow button.
        user_id = getIntentExtra("id");
        // Posts an ItemInfoEvent keyed "isRedictOrLock" with an empty value to the default
        // EventBus, where any registered subscriber receives it.
        EventBus.getDefault().post(new ItemInfoEvent("isRedictOrLock", ""));
        //分享
        initialShareDialog();
        //添加headview
        heardView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.user_home_header, null);
        // Header views are bound and wired before the header is attached. addHeaderView then runs
        // before setAdapter, an order ListView required on older Android releases.
        findheardView();
        mylistview.addHeaderView(heardView);

        // Allocated before the first refresh because onRefresh clears it.
        myPubs = new ArrayList<>();
        // The adapter holds listData itself, so clearing or adding to it and then calling
        // notifyDataSetChanged is how the list updates.
        adapter = new MyPubAdapter(getApplicationContext(), listData);
        mylistview.setAdapter(adapter);

        // 为BGARefreshLayout设置代理
        swipeLayout.setDelegate(this);
        // 设置参数
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
        moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
        // Small spring scale, so the pull-down stretch stays short.
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
        swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // beginRefreshing invokes onBGARefreshLayoutBeginRefreshing, which runs onRefresh and
        // loads page 1. This is the first data request.
        swipeLayout.beginRefreshing();

    }

    /**
     * shareDialog
     */
    private void initialShareDialog() {

        // Built once and reused by img_shareClick. Touching outside closes it, and the background
        // is dimmed to 0.6.
        shareBottomDialog = BottomDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_item_info_more)
                .setCancelOutside(true)
                .setDimAmount(0.6f);
        shareBottomDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                TextView tv_more_cancel = (TextView) v.findViewById(R.id.tv_more_cancel);
                tv_more_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareBottomDialog.dismiss();
                    }
                });

                RelativeLayout Rel_upshelf = (RelativeLayout) v.findViewById(R.id.Rel_upshelf);
                RelativeLayout Rel_offshelf = (RelativeLayout) v.findViewById(R.id.Rel_offshelf);
                RelativeLayout Rel_delete = (RelativeLayout) v.findViewById(R.id.Rel_delete);
                RelativeLayout Rel_qrcode = (RelativeLayout) v.findViewById(R.id.Rel_qrcode);
                RelativeLayout Rel_jubao = (RelativeLayout) v.findViewById(R.id.Rel_jubao);
                LinearLayout Lin_operate = (LinearLayout) v.findViewById(R.id.Lin_operate);
                // The dialog layout also holds item actions (shelf, delete, QR code, report and
                // the operate row). All of them are hidden here, leaving only the five share rows
                // working.
                ViewUtil.hide(Lin_operate);
                View v_line2 = v.findViewById(R.id.v_line2);
                ViewUtil.hide(v_line2);

                ViewUtil.hide(Rel_upshelf);
                ViewUtil.hide(Rel_offshelf);
                ViewUtil.hide(Rel_delete);
                ViewUtil.hide(Rel_jubao);
                ViewUtil.hide(Rel_qrcode);

                RelativeLayout Rel_wechat = (RelativeLayout) v.findViewById(R.id.Rel_wechat);
                Rel_wechat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each share row starts its share first and then dismisses the dialog.
                        Rel_wechatClick();
                        shareBottomDialog.dismiss();
                    }
                });

                RelativeLayout Rel_quan = (RelativeLayout) v.findViewById(R.id.Rel_quan);
                Rel_quan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_quanClick();
                        shareBottomDialog.dismiss();
                    }
                });

                RelativeLayout Rel_weibo = (RelativeLayout) v.findViewById(R.id.Rel_weibo);
                Rel_weibo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_weiboClick();
                        shareBottomDialog.dismiss();
                    }
                });

                RelativeLayout Rel_facebook = (RelativeLayout) v.findViewById(R.id.Rel_facebook);
                Rel_facebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_facebookClick();
                        shareBottomDialog.dismiss();
                    }
                });

                RelativeLayout Rel_twitter = (RelativeLayout) v.findViewById(R.id.Rel_twitter);
                Rel_twitter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rel_twitterClick();
                        shareBottomDialog.dismiss();
                    }
                });

            }
        });
    }

    /**
     * Binds the header views. It wires the four tabs to set type and reload from page 1, and wires
     * the follow button.
     */
    private void findheardView() {
        Rel_no_data = (RelativeLayout) heardView.findViewById(R.id.Rel_no_data);

        tv_all = (TextView) heardView.findViewById(R.id.tv_all);
        tv_pai = (TextView) heardView.findViewById(R.id.tv_pai);
        tv_song = (TextView) heardView.findViewById(R.id.tv_song);
        tv_surplus = (TextView) heardView.findViewById(R.id.tv_surplus);
        tv_all2 = (TextView) heardView.findViewById(R.id.tv_all2);
        tv_pai2 = (TextView) heardView.findViewById(R.id.tv_pai2);
        tv_song2 = (TextView) heardView.findViewById(R.id.tv_song2);
        tv_surplus2 = (TextView) heardView.findViewById(R.id.tv_surplus2);
        // The selected tab's marker is shown and the others are made invisible, which keeps their
        // layout space. onRefresh is called directly rather than through beginRefreshing, but the
        // response still calls endRefreshing because pageIndex is 1.
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtil.show(tv_all2);
                ViewUtil.invisiable(tv_pai2);
                ViewUtil.invisiable(tv_song2);
                ViewUtil.invisiable(tv_surplus2);
                //刷新数据
                type = "";
                onRefresh();
            }
        });
        tv_pai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtil.invisiable(tv_all2);
                ViewUtil.show(tv_pai2);
                ViewUtil.invisiable(tv_song2);
                ViewUtil.invisiable(tv_surplus2);
                //刷新数据
                type = "2";
                onRefresh();
            }
        });
        tv_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtil.invisiable(tv_all2);
                ViewUtil.invisiable(tv_pai2);
                ViewUtil.show(tv_song2);
                ViewUtil.invisiable(tv_surplus2);
                //刷新数据
                type = "3";
                onRefresh();
            }
        });
        tv_surplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtil.invisiable(tv_all2);
                ViewUtil.invisiable(tv_pai2);
                ViewUtil.invisiable(tv_song2);
                ViewUtil.show(tv_surplus2);
                //刷新数据
                type = "1";
                onRefresh();
            }
        });
        tv_attent = (TextView) heardView.findViewById(R.id.tv_attent);
        tv_comment = (TextView) heardView.findViewById(R.id.tv_comment);
        tv_name = (TextView) heardView.findViewById(R.id.tv_name);
        tv_follow = (TextView) heardView.findViewById(R.id.tv_follow);
        // Hides the follow button when the viewed user is the logged-in user. The isEmpty guard
        // keeps an empty cached id from matching an empty user_id.
        if (!isEmpty(getACache("user_id")) && user_id.equals(getACache("user_id"))) {
            ViewUtil.hide(tv_follow);
        }
        img_logo = (ImageVolleyCircle) heardView.findViewById(R.id.img_logo);
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cached token, the login screen opens and no follow request is sent.
                if (isEmpty(getACache("token"))) {
                    //登陆
                    Intent intent = new Intent();
                    intent.setClass(mContext, WxLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // ifFollow picks the request: unfollow when already following, follow otherwise.
                if (ifFollow) {
                    cancelfollowUser();
                } else {
                    followUser();
                }
            }
        });
    }

    /**
     * Requests page pageIndex of user_id's home with the cached token and the given type; the
     * parameter shadows the field of the same name. Callbacks end the matching indicator and, on
     * success, refill the header and the rows.
     */
    private void InitialData(String type) {
        new UserServiceImpl().getUserHome(user_id, "" + pageIndex, getACache("token"), type, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Only code "1111" is parsed; any other code leaves the header and list as they
                // were and ends the indicator as an error does.
                if (response.getCode().equals("1111")) {
                    try {
                        // The data is converted back to JSON so it can be read both as a typed
                        // UserHomeModel and as the raw goods_items array. getJSONArray throws
                        // JSONException when that key is absent, which the catch below prints.
                        JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                        UserHomeModel mUserHomeModel = mGson.fromJson(json.toString(), UserHomeModel.class);
                        JSONArray jagoods_items = json.getJSONArray("goods_items");
                        // The header is refreshed on every page, not only on page 1.
                        tv_attent.setText("" + mUserHomeModel.getUser().getFollowers_count());
                        tv_comment.setText("" + mUserHomeModel.getUser().getComments_count());
                        tv_name.setText(mUserHomeModel.getUser().getNickname());
                        img_logo.setImageUrl(Tools.getImageUrl(mUserHomeModel.getUser().getDisplay_avatar_key(), "400", "400"), AppManager.getImageLoader());
                        //分享需要的数据
                        shareTitle = mUserHomeModel.getUser().getNickname();
                        shareImageUrl = getImageUrl(mUserHomeModel.getUser().getDisplay_avatar_key(), "400", "400");
                        share_h5_url = mUserHomeModel.getUser().getShop_root_url();

                        // The server's follow flag overwrites the local ifFollow on every load.
                        if (mUserHomeModel.getCurrent_user().isFollowed_by_me()) {
                            tv_follow.setText(getString(R.string.have_follow_ta));
                            ifFollow = true;
                        } else {
                            tv_follow.setText(getString(R.string.follow_ta));
                            ifFollow = false;
                        }

                        if (jagoods_items.length() > 0) {
                            ViewUtil.hide(Rel_no_data);
                            // listData is cleared and rebuilt from all of myPubs. Earlier pages
                            // are paired again together with the new page, so the layout stays two
                            // per row across page boundaries.
                            listData.clear();
                            List<GoodsItemInfo> jsonListObject = mGson.fromJson(jagoods_items.toString(),
                                    new TypeToken<List<GoodsItemInfo>>() {
                                    }.getType());
                            myPubs.addAll(jsonListObject);
                            // 每行两个商品
                            int i = 0;
                            // Row count is the ceiling of goods divided by two. With 5 goods, i is
                            // 3: row 1 gets indices 0 and 1, row 2 gets 2 and 3, and row 3 gets 4
                            // with no right item.
                            if (myPubs.size() % 2 == 0) {
                                i = myPubs.size() / 2;
                            } else {
                                i = myPubs.size() / 2 + 1;
                            }
                            for (int j = 1; j <= i; j++) {
                                GoodsItemInfo leftNode = myPubs.get(j * 2 - 2);
                                GoodsItemInfo rightNode = null;
                                // With an odd count, the last row's right index equals the size,
                                // so rightNode stays null.
                                if (j * 2 - 1 < myPubs.size()) {
                                    rightNode = myPubs.get(j * 2 - 1);
                                }
                                ListMyPubNode node = new ListMyPubNode();
                                node.setLeftNode(leftNode);
                                node.setRightNode(rightNode);
                                listData.add(node);
                            }
                        } else {
                            // An empty later page leaves the existing rows and panel untouched.
                            // Only an empty first page shows the no-data panel.
                            if (pageIndex == 1) {
                                ViewUtil.show(Rel_no_data);
                            }
                        }

                        // Ends whichever indicator this request started.
                        if (pageIndex == 1) {
                            swipeLayout.endRefreshing();
                        } else {
                            swipeLayout.endLoadingMore();
                        }
                        // Notifies only after the rebuild, so the adapter never sees half-built
                        // rows.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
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

            @Override
            public void onError(VolleyError error) {
                // Errors stop the indicator the same way but leave the list unchanged; a failed
                // load-more steps pageIndex back, so the next one asks for the same page.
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
     * Clears both lists and notifies at once, so old items disappear before the response arrives.
     * pageIndex is reset before InitialData because the request reads it.
     */
    private void onRefresh() {
        myPubs.clear();
        listData.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        InitialData(type);
    }

    /**
     * Moves to the next page before the request. The callbacks step it back if the code is not
     * "1111" or the request fails.
     */
    private void onLoad() {
        pageIndex++;
        InitialData(type);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true tells BGARefreshLayout that loading is under way. It is ended later by
        // endLoadingMore in InitialData's callbacks.
        onLoad();
        return true;
    }

    /**
     * Bound to the back button's click by the xUtils Event annotation.
     */
    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    //关注&取消关注
    private void followUser() {
        // On code "1111" the button switches to the followed text and ifFollow becomes true. The
        // server message is toasted either way.
        new UserServiceImpl().followUser(getACache("token"), user_id, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    showToast(response.getMsg());
                    tv_follow.setText(getString(R.string.have_follow_ta));
                    ifFollow = true;
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void cancelfollowUser() {
        // Mirror of followUser. On code "1111" the button text goes back to follow and ifFollow
        // becomes false.
        new UserServiceImpl().cancelfollowUser(getACache("token"), user_id, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    showToast(response.getMsg());
                    tv_follow.setText(getString(R.string.follow_ta));
                    ifFollow = false;
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    //-----------------------------------分享----------------------------------------
    @Event(R.id.img_share)
    private void img_shareClick(View view) {
        shareBottomDialog.show();
    }

    /**
     * Silent mode with a fixed platform shares straight to WeChat without the platform picker.
     * Title, links and image come from the share fields set in InitialData.
     */
    private void Rel_wechatClick() {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.setPlatform(Wechat.NAME);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(shareTitle);
        // titleUrl  标题的网络链接
        oks.setTitleUrl(share_h5_url);
        // text是分享文本
        oks.setText(AppConfig.Share_text);
        //网络图片的url
        oks.setImageUrl(shareImageUrl);
        // url：分享链接
        oks.setUrl(share_h5_url);
        // comment：我对这条分享的评论
        oks.setComment("分享");
        //site：标题名称
        oks.setSite(AppConfig.Share_site);
        // siteUrl：标题网络地址
        oks.setSiteUrl(share_h5_url);
        // venueName地点名称
        oks.setVenueName("ShareSDK");
        // venueDescription地点描述
        oks.setVenueDescription("This is a beautiful place!");
        // Adds a custom logo entry labelled "ShareSDK" whose click listener does nothing.
        Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);
        oks.show(mContext);
    }

    /**
     * Same setup as the WeChat share, but the platform is WeChat Moments.
     */
    private void Rel_quanClick() {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.setPlatform(WechatMoments.NAME);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(shareTitle);
        // titleUrl  标题的网络链接
        oks.setTitleUrl(share_h5_url);
        // text是分享文本
        oks.setText(AppConfig.Share_text);
        //网络图片的url
        oks.setImageUrl(shareImageUrl);
        // url：分享链接
        oks.setUrl(share_h5_url);
        // comment：我对这条分享的评论
        oks.setComment("分享");
        //site：标题名称
        oks.setSite(AppConfig.Share_site);
        // siteUrl：标题网络地址
        oks.setSiteUrl(share_h5_url);
        // venueName地点名称
        oks.setVenueName("ShareSDK");
        // venueDescription地点描述
        oks.setVenueDescription("This is a beautiful place!");
        Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);
        oks.show(mContext);
    }

    /**
     * Shares to Weibo. Unlike the two WeChat handlers, it does not call disableSSOWhenAuthorize.
     */
    private void Rel_weiboClick() {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.setPlatform(SinaWeibo.NAME);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.setTitle(shareTitle);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(share_h5_url);
        // text是分享文本
        oks.setText(AppConfig.Share_text);
        //网络图片的url
        oks.setImageUrl(shareImageUrl);
        // url：分享链接
        oks.setUrl(share_h5_url);
        // comment是我对这条分享的评论
        oks.setComment("分享");
        //site是分享此内容的网站名称
        oks.setSite(AppConfig.Share_site);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(share_h5_url);
        // venueName是分享社区名称
        oks.setVenueName("ShareSDK");
        // venueDescription是分享社区描述
        oks.setVenueDescription("This is a beautiful place!");
        Bitmap enableLogo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);
        oks.show(mContext);
    }

    /**
     * Opens the Facebook dialog only when it can show link content; otherwise the click does
     * nothing. The result arrives through callbackManager.
     */
    private void Rel_facebookClick() {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(shareTitle)
                    .setContentDescription(AppConfig.Share_text)
                    .setImageUrl(Uri.parse(shareImageUrl))
                    .setContentUrl(Uri.parse(share_h5_url))
                    .build();
            shareDialog.show(linkContent);
        }

    }

    /**
     * If share_h5_url does not parse as a URL, the exception is printed and the composer opens
     * with only the title text.
     */
    private void Rel_twitterClick() {
        TweetComposer.Builder builder = new TweetComposer.Builder(this);
        builder.text(shareTitle);
        try {
            builder.url(new URL(share_h5_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        builder.show();
    }

    /**
     * Created in initialShareDialog and shown by img_shareClick; the row listeners dismiss it.
     */
    BottomDialog shareBottomDialog;

    /**
     * Both are set in onCreate: the dialog shows Facebook links and the manager relays their
     * results.
     */
    ShareDialog shareDialog;
    CallbackManager callbackManager;

    /**
     * Filled by InitialData on each successful load and read by every share handler.
     */
    private String shareTitle = "";
    private String shareImageUrl = "";
    String share_h5_url = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Facebook callback manager so shareDialog's registered
        // callback fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ShareSDK session started in onCreate.
        ShareSDK.stopSDK(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking. The start here pairs with the end in onPause under the same page
        // name.
        MobclickAgent.onPageStart("UserHomeActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserHomeActivity");
    }

}
