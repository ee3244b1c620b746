/*
 * Runs a discovery screen whose list header holds an ad banner, two auction items and three
 * giveaway items, with a two-column list of surplus goods below it. Pull-to-refresh and load-more
 * callbacks from BGARefreshLayout set pageIndex and call InitialData, while beginRefrash fetches
 * the auction and giveaway header sections separately through GoodsServiceImpl. Cached home JSON
 * is parsed by loadCacheData when an EventBus FindEvent arrives, and the header's pre-draw
 * listeners post the width events that start it. The lists myBidFinds and myFreeFinds back both
 * the header views and their click handlers, and myFinds is paired into listData for the adapter.
 * The floating button opens the camera only for a logged-in user whose permissions are granted.
 */
package com.sylarix.yuwan.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.uuzuche.lib_zxing.DisplayUtil;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.PaiItemClassActivity;
import com.sylarix.yuwan.activity.PaiItemInfoActivity;
import com.sylarix.yuwan.activity.SellerPaiItemInfoActivity;
import com.sylarix.yuwan.activity.SellerSongItemInfoActivity;
import com.sylarix.yuwan.activity.SongItemClassActivity;
import com.sylarix.yuwan.activity.SongItemInfoActivity;
import com.sylarix.yuwan.activity.UserHomeActivity;
import com.sylarix.yuwan.activity.WebViewActivity;
import com.sylarix.yuwan.activity.WxLoginActivity;
import com.sylarix.yuwan.adapter.SurplusAdapter;
import com.sylarix.yuwan.base.LazyFragment;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.manage.AdCacheMananger;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.FindEvent;
import com.sylarix.yuwan.model.main.GoodsItemInfo;
import com.sylarix.yuwan.model.main.ListFindNode;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.AppManager;
import com.sylarix.yuwan.util.ThreadUtil;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.camera.MyCameraActivity;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.ImageVolleyCircle;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * Acts as its own refresh delegate and EasyPermissions callback target, so both the list refresh
 * flow and the camera permission flow come back into this instance.
 */
public class FindFragment extends LazyFragment implements
		BGARefreshLayout.BGARefreshLayoutDelegate,EasyPermissions.PermissionCallbacks {

	/**
	 * 
	 * 发现页主页面(外层layout)
	 * 
	 */
	private LinearLayout Lin_find_root;
	/**
	 * 
	 * 竞拍项1、2
	 * 
	 */
	private LinearLayout Lin_pai1, Lin_pai2;
	/**
	 * 
	 * 竞拍项头像、名字
	 * 
	 */
	private ImageVolleyCircle img_logo1, img_logo2;
	private TextView tv_bidname1, tv_bidname2;
	/**
	 * Countdown labels for the two auction items; setBidGoodsByData fills them with the remaining
	 * time or with the bid_time_end string once the expiry has passed.
	 */
	private TextView tv_time_pai1, tv_time_pai2;
	/**
	 * Auction and giveaway pictures; each is fed a URL from getGoodFirstImage together with the
	 * shared loader from AppManager.
	 */
	private NetworkImageView img_pai_pic1, img_pai_pic2,img_song_pic1,img_song_pic2,img_song_pic3;
	/**
	 * 
	 * 竞拍、随送空白占位与刷新按钮
	 * 
	 */
	private RelativeLayout Rel_pai_blank1, Rel_pai_blank2, rl_refrash;
	/**
	 * Placeholders for the three giveaway slots and the giveaway refresh button; a placeholder is
	 * shown for each slot that the last giveaway data did not fill.
	 */
	private RelativeLayout Rel_song_blank1,Rel_song_blank2,Rel_song_blank3, rl_songrefrash;
	/**
	 * 
	 * 随送项头像、名字
	 * 
	 */
	private ImageVolleyCircle img_songlogo1,img_songlogo2,img_songlogo3;
	/**
	 * Giveaway owner nicknames; they are set to empty strings when the giveaway array is empty.
	 */
	private TextView tv_freename1,tv_freename2,tv_freename3;
	/**
	 * 
	 * 随送项申请人数
	 * 
	 */
	private TextView tv_person1,tv_person2,tv_person3;
	/**
	 * 
	 * 广告banner
	 * 
	 */
	private ImageView img_ad_pic;
	/**
	 * 
	 * 查看更多入口与随送项
	 * 
	 */
	private RelativeLayout rl_paimore,rl_songmore,Rel_song1,Rel_song2,Rel_song3;
	/**
	 * 
	 * 没有任何拍品
	 * 
	 */
	private RelativeLayout Rel_find_none;
	/**
	 * 
	 * 拍品info
	 * 
	 */
	private LinearLayout Lin_pai_info;

	/**
	 * 
	 * 刷新视图
	 * 
	 */
	private BGARefreshLayout swipeLayout;
	
	/**
	 * 数据列表
	 */
	
	private ListView mylistview;
	/**
	 * Header inflated from find_header and added to the ListView, so it scrolls with the surplus
	 * rows; every header widget is looked up from it.
	 */
	private View heardView;
	
	/**
	 *列表行数据
	 */
	private List<ListFindNode> listData = new ArrayList<ListFindNode>();
	/**
	 *发现列表数据
	 */
	private List<GoodsItemInfo> myFinds = new ArrayList<GoodsItemInfo>();
	/**
	 *随送列表
	 */
	private List<GoodsItemInfo> myFreeFinds = new ArrayList<GoodsItemInfo>();
	/**
	 *竞拍列表
	 */
	private List<GoodsItemInfo> myBidFinds = new ArrayList<GoodsItemInfo>();

	/**
	 * Adapter over listData; callers notify it after listData is rebuilt.
	 */
	private SurplusAdapter adapter;
	/**
	 * One-based page of surplus goods: onRefresh resets it to 1, onLoad raises it before the
	 * request, and a failed load-more lowers it again; setSurplusGoodsByData clears myFinds only
	 * on page 1.
	 */
	private int pageIndex = 1;
	
	/**
	 * Floating button that the scroll listener hides on scroll down and shows on scroll up.
	 */
	private FloatingActionButton mFab;
	
	/**
	 * First visible list position from the previous onScroll call, used to tell the scroll
	 * direction.
	 */
	private int mPreviousVisibleItem;
	
	/**
	 * Measured width of the first giveaway picture; it stays 0 until a pre-draw pass reads a
	 * width, and setFreeGoodsByData uses it as both width and height of each shown picture.
	 */
	private int img_song_pic_width = 0;
	/**
	 * Measured width of the first auction picture, copied to AppConfig.half_Width when the
	 * pai_width event arrives.
	 */
	private  int img_pai_pic_width = 0;


	private static final int RC_CAMERA_PERM = 123;
	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the page and registers for EventBus before the header is built, so the width
		// events that the header's pre-draw listeners post can reach onMessageEvent; onDestroy
		// unregisters.
		View rootView = inflater.inflate(R.layout.fragment_find, container,
				false);

		EventBus.getDefault().register(this);
		initialListview(rootView);
		return rootView;
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setDefaultFragmentTitle(String title) {
		
	}

	/**
	 * Binds the list, the refresh layout and the floating button, builds the header, attaches the
	 * adapter, and finally starts a refresh that runs the first network load through the delegate.
	 */
	private void initialListview(View view) {
		
		mylistview = (ListView) view.findViewById(R.id.lv_listview_data);
		swipeLayout = (BGARefreshLayout) view.findViewById(R.id.rl_listview_refresh);
		mFab = (FloatingActionButton)view.findViewById(R.id.fab);
		
		// Lets the layout call onBGARefreshLayoutBeginRefreshing and
		// onBGARefreshLayoutBeginLoadingMore on this fragment.
		swipeLayout.setDelegate(this);

		// 设置下拉刷新和上拉加载更多的风格
		BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
		moocStyleRefreshViewHolder.setLoadingMoreText("加载中...");
		moocStyleRefreshViewHolder.setLoadMoreBackgroundColorRes(R.color.bg_color_e1);
		moocStyleRefreshViewHolder.setUltimateColor(R.color.main_black);
		moocStyleRefreshViewHolder.setOriginalImage(R.mipmap.bga_refrash3);
		moocStyleRefreshViewHolder.setSpringDistanceScale(0.1f);
		moocStyleRefreshViewHolder.setRefreshViewBackgroundColorRes(R.color.bg_color_e1);
		swipeLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);

		// 为ListView设置滚动的侦听器，用于显示或隐藏悬浮按钮
		mylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Compares the first visible row with the previous call, for example 3 then 5
				// hides the button and 5 then 4 shows it; an equal position changes nothing.
				if (firstVisibleItem > mPreviousVisibleItem) {
					//向下滑动
					mFab.hide(true);
				} else if (firstVisibleItem < mPreviousVisibleItem) {
					//向上滑动
					mFab.show(true);
				}
				// Kept for the next callback, so the direction is always judged against the latest
				// position.
				mPreviousVisibleItem = firstVisibleItem;
			}
		});
		// 加载列表头部视图
		heardView = LayoutInflater.from(getActivity()).inflate(R.layout.find_header, null);
		// Header widgets and their listeners are bound before the header is added to the list.
		findheardView();
		
		// The header is added before setAdapter, which older ListView versions require.
		mylistview.addHeaderView(heardView);
		// listData is only cleared and refilled in place, never reassigned, so this adapter keeps
		// working on the same list instance.
		adapter = new SurplusAdapter(getActivity(), listData);

		mylistview.setAdapter(adapter);

		mFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no cached token the user is sent to the login screen and
				// AppConfig.AfterLogin records "publish_surplus"; otherwise the camera path runs.
				if (isEmpty(mCache.getAsString("token"))){
					Intent intent = new Intent();
					AppConfig.AfterLogin = "publish_surplus";
					intent.setClass(getActivity(), WxLoginActivity.class);
					startActivity(intent);
				}else {
					callCamera();

				}
			}
		});
		// Starting the refresh calls onRefresh through the delegate, which loads page 1 and both
		// header sections.
		swipeLayout.beginRefreshing();
	}

	@AfterPermissionGranted(RC_CAMERA_PERM)
	public void callCamera() {
		if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Intent localIntent = new Intent(getActivity(), MyCameraActivity.class);
			localIntent.putExtra("type", "publish");
			startActivity(localIntent);
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
					RC_CAMERA_PERM, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	}

	/**
	 * Binds every header widget, loads the cached banner, sets up the width measurement and wires
	 * all header clicks.
	 */
	private void findheardView() {
		Lin_find_root = (LinearLayout) heardView
				.findViewById(R.id.Lin_find_root);
		// An empty listener still makes the root clickable, so taps on it are handled there and do
		// nothing.
		Lin_find_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		tv_bidname1 = (TextView) heardView.findViewById(R.id.tv_bidname1);
		tv_bidname2 = (TextView) heardView.findViewById(R.id.tv_bidname2);
		tv_freename1 = (TextView) heardView.findViewById(R.id.tv_freename1);
		tv_freename2 = (TextView) heardView.findViewById(R.id.tv_freename2);
		tv_freename3 = (TextView) heardView.findViewById(R.id.tv_freename3);
		tv_person1 = (TextView) heardView.findViewById(R.id.tv_person1);
		tv_person2 = (TextView) heardView.findViewById(R.id.tv_person2);
		tv_person3 = (TextView) heardView.findViewById(R.id.tv_person3);
		tv_time_pai1 = (TextView) heardView.findViewById(R.id.tv_time_pai1);
		tv_time_pai2 = (TextView) heardView.findViewById(R.id.tv_time_pai2);
		img_ad_pic = (ImageView) heardView.findViewById(R.id.img_ad_pic);
		// Picks the built-in banner by locale; any other locale keeps the layout's own image.
		if (AppConfig.LOCALE.equals("zh-CN")){
			img_ad_pic.setImageResource(R.mipmap.ad_pic);
		}else if (AppConfig.LOCALE.equals("en")){
			img_ad_pic.setImageResource(R.mipmap.ad_pic_en);
		}
 		// A cached banner for the cached area_id and the current locale replaces the built-in one;
 		// without it the banner has no click handler at all.
 		if (! isEmpty(AdCacheMananger.getInstance().getHomeTopAds(getActivity(),getACache("area_id"),AppConfig.LOCALE))) {

		 	ImageLoader.getInstance().displayImage("file://"+ AdCacheMananger.getInstance().getHomeTopAds(getActivity(),getACache("area_id"),AppConfig.LOCALE), img_ad_pic, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					Log.d("onLoadingComplete","imageUri:"+imageUri);
					Log.d("onLoadingComplete","Bitmap:"+bitmap.getWidth());
					Log.d("onLoadingComplete","Bitmap:"+bitmap.getHeight());
					Log.d("onLoadingComplete","screenWidthPx:"+DisplayUtil.screenWidthPx);
					Log.d("onLoadingComplete","screenhightPx:"+DisplayUtil.screenhightPx);
					ViewGroup.LayoutParams para = img_ad_pic.getLayoutParams();
					// Scales the banner height to keep the bitmap's aspect at full screen width,
					// for example 1080 * 300 / 750 = 432 px for a 750x300 bitmap; multiplying
					// first keeps integer precision.
					para.height = DisplayUtil.screenWidthPx*bitmap.getHeight()/bitmap.getWidth();
					img_ad_pic.setLayoutParams(para);
					Log.d("onLoadingComplete","height:"+para.height);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
		 	Log.d("ad_page_pic",""+ AdCacheMananger.getInstance().getHomeTopAds(getActivity(),getACache("area_id"),AppConfig.LOCALE));
		 	img_ad_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The target URL key is the cached area_id followed by a locale suffix, for
					// example area "5" gives "5zh_ad_page_target_url"; an empty result means the
					// tap does nothing.
					String target_url = "";
					if (AppConfig.LOCALE.equals("zh-CN")){
						target_url = getACache(getACache("area_id")+"zh_ad_page_target_url");
					}else if (AppConfig.LOCALE.equals("en")){
						target_url = getACache(getACache("area_id")+"en_ad_page_target_url");
					}
					if (! isEmpty(target_url)){
						Intent intent =new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("redirect_title", getString(R.string.app_name));
						intent.putExtra("url", target_url);
						startActivity(intent);
					}
				}
			});
		 }

		img_pai_pic1 = (NetworkImageView) heardView.findViewById(R.id.img_pai_pic1);
		img_pai_pic2 = (NetworkImageView) heardView.findViewById(R.id.img_pai_pic2);
		img_logo1 = (ImageVolleyCircle) heardView.findViewById(R.id.img_logo1);
		img_logo2 = (ImageVolleyCircle) heardView.findViewById(R.id.img_logo2);
		img_song_pic1 = (NetworkImageView) heardView.findViewById(R.id.img_song_pic1);
		img_song_pic2 = (NetworkImageView) heardView.findViewById(R.id.img_song_pic2);
		img_song_pic3 = (NetworkImageView) heardView.findViewById(R.id.img_song_pic3);

		Lin_pai_info = (LinearLayout) heardView
				.findViewById(R.id.Lin_pai_info);
		// Records the auction picture's width on the first pre-draw that runs while the stored
		// value is 0, and then posts pai_width so onMessageEvent can publish it.
		img_pai_pic1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			// 当布局Layout预绘制时调用的方法，此时已经通过Measure和Layout，确定了视图大小，但还未开始Draw
			@Override
			public boolean onPreDraw() {
				if(img_pai_pic_width == 0)
				{
					img_pai_pic_width = img_pai_pic1.getWidth();// 获取width
					EventBus.getDefault().post(new FindEvent("pai_width", "100"));

				}
				// Returning true lets the pending draw go ahead; the listener stays attached but
				// posts nothing more once a width is stored.
				return true;
			}
		});
		img_song_pic1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			// 当布局Layout预绘制时调用的方法，此时已经通过Measure和Layout，确定了视图大小，但还未开始Draw
			@Override
			public boolean onPreDraw() {
			// At start the cached home data is loaded only through the "song_width" event. That
			// way setFreeGoodsByData runs after img_song_pic_width holds a measured value.
			if(img_song_pic_width == 0)
			{
				img_song_pic_width = img_song_pic1.getWidth();// 获取width
			EventBus.getDefault().post(new FindEvent("song_width", "100"));

			}
			return true;
			}
		});

		img_songlogo1 = (ImageVolleyCircle) heardView.findViewById(R.id.img_songlogo1);
		img_songlogo2 = (ImageVolleyCircle) heardView.findViewById(R.id.img_songlogo2);
		img_songlogo3 = (ImageVolleyCircle) heardView.findViewById(R.id.img_songlogo3);
		rl_paimore = (RelativeLayout) heardView.findViewById(R.id.rl_paimore);
		rl_songmore = (RelativeLayout) heardView.findViewById(R.id.rl_songmore);
		Rel_song1 = (RelativeLayout) heardView.findViewById(R.id.Rel_song1);
		Rel_song2 = (RelativeLayout) heardView.findViewById(R.id.Rel_song2);
		Rel_song3 = (RelativeLayout) heardView.findViewById(R.id.Rel_song3);

		Rel_find_none = (RelativeLayout) heardView.findViewById(R.id.Rel_find_none);

		Rel_pai_blank1 = (RelativeLayout) heardView
				.findViewById(R.id.Rel_pai_blank1);
		Rel_pai_blank2 = (RelativeLayout) heardView
				.findViewById(R.id.Rel_pai_blank2);
		Rel_song_blank1 = (RelativeLayout) heardView
				.findViewById(R.id.Rel_song_blank1);
		Rel_song_blank2 = (RelativeLayout) heardView
				.findViewById(R.id.Rel_song_blank2);
		Rel_song_blank3 = (RelativeLayout) heardView
				.findViewById(R.id.Rel_song_blank3);
		rl_refrash = (RelativeLayout) heardView.findViewById(R.id.rl_refrash);
		rl_songrefrash = (RelativeLayout) heardView.findViewById(R.id.rl_songrefrash);
		// Header refresh buttons: type 1 reloads the auction pair and type 2 reloads the giveaway
		// trio.
		rl_refrash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				beginRefrash(1);
			}

		});
		rl_songrefrash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				beginRefrash(2);
			}

		});
		
		Lin_pai1 = (LinearLayout) heardView
				.findViewById(R.id.Lin_pai1);
		Lin_pai2 = (LinearLayout) heardView
				.findViewById(R.id.Lin_pai2);
		// Avatar clicks read the user id that setBidGoodsByData or setFreeGoodsByData stored as
		// the view's tag; before any data arrives the tag is null, so the "id" extra is null.
		img_logo1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", (String) v.getTag());
				intent.setClass(getActivity(), UserHomeActivity.class);
				startActivity(intent);
			}
		});
		img_logo2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", (String) v.getTag());
				intent.setClass(getActivity(), UserHomeActivity.class);
				startActivity(intent);
			}
		});
		img_songlogo1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", (String) v.getTag());
				intent.setClass(getActivity(), UserHomeActivity.class);
				startActivity(intent);
			}
		});
		img_songlogo2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", (String) v.getTag());
				intent.setClass(getActivity(), UserHomeActivity.class);
				startActivity(intent);
			}
		});
		img_songlogo3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", (String) v.getTag());
				intent.setClass(getActivity(), UserHomeActivity.class);
				startActivity(intent);
			}
		});
		
		/**
		 * 
		 * 拍品竞拍点击
		 * 
		 */
		
		Lin_pai1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first auction slot does nothing while there are no auction items; the second
				// slot needs at least two.
				if (myBidFinds==null || myBidFinds.size()==0) {
					return;
				}
				Intent intent = new Intent();
				// Passes the item id, its coordinates and its owner id to the detail screen.
				intent.putExtra("id", myBidFinds.get(0).getId());
				intent.putExtra("lat", myBidFinds.get(0).getLat());
				intent.putExtra("lon", myBidFinds.get(0).getLon());
				intent.putExtra("user_id", myBidFinds.get(0).getUser().getId());
				// An item owned by the cached user_id opens the seller's detail screen; any other
				// item opens the buyer's view.
				if (myBidFinds.get(0).getUser().getId().equals(getACache("user_id"))) {
					intent.setClass(getActivity(), SellerPaiItemInfoActivity.class);
				} else {
					intent.setClass(getActivity(), PaiItemInfoActivity.class);
				}
				startActivity(intent);
			}
		});
		Lin_pai2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Taps on the second slot are ignored until a second auction item exists.
				if (myBidFinds.size()>1) {
					Intent intent = new Intent();
					intent.putExtra("id", myBidFinds.get(1).getId());
					intent.putExtra("lat", myBidFinds.get(1).getLat());
					intent.putExtra("lon", myBidFinds.get(1).getLon());
					intent.putExtra("user_id", myBidFinds.get(1).getUser().getId());
					if (myBidFinds.get(1).getUser().getId().equals(getACache("user_id"))) {
						intent.setClass(getActivity(), SellerPaiItemInfoActivity.class);
					} else {
						intent.setClass(getActivity(), PaiItemInfoActivity.class);
					}
					startActivity(intent);
				}
				
			}
		});
		
		/**
		 * 
		 * 拍品分类查看
		 * 
		 */
		
		rl_paimore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), PaiItemClassActivity.class);
				startActivity(intent);
				
			}
		});
		
		/**
		 * 
		 * 分类随送查看
		 * 
		 */
		
		rl_songmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SongItemClassActivity.class);
				startActivity(intent);
			}
		});
		
		/**
		 * 
		 * 拍品随送点击
		 * 
		 */
		
		Rel_song1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Giveaway slots follow the same pattern as the auction slots: slot N needs more
				// than N-1 items, and the owner check picks the seller screen or the normal one.
				if (myFreeFinds==null || myFreeFinds.size()==0) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("id", myFreeFinds.get(0).getId());
				intent.putExtra("lat", myFreeFinds.get(0).getLat());
				intent.putExtra("lon", myFreeFinds.get(0).getLon());
				intent.putExtra("user_id", myFreeFinds.get(0).getUser().getId());
				if (myFreeFinds.get(0).getUser().getId().equals(getACache("user_id"))) {
					intent.setClass(getActivity(), SellerSongItemInfoActivity.class);
				} else {
					intent.setClass(getActivity(), SongItemInfoActivity.class);
				}
				startActivity(intent);
			}
		});
		Rel_song2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (myFreeFinds.size()>1) {
					Intent intent = new Intent();
					intent.putExtra("id", myFreeFinds.get(1).getId());
					intent.putExtra("lat", myFreeFinds.get(1).getLat());
					intent.putExtra("lon", myFreeFinds.get(1).getLon());
					intent.putExtra("user_id", myFreeFinds.get(1).getUser().getId());
					if (myFreeFinds.get(1).getUser().getId().equals(getACache("user_id"))) {
						intent.setClass(getActivity(), SellerSongItemInfoActivity.class);
					} else {
						intent.setClass(getActivity(), SongItemInfoActivity.class);
					}
					startActivity(intent);
				}
			}
		});
		Rel_song3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The third slot needs at least three giveaway items.
				if (myFreeFinds.size()>2) {
					Intent intent = new Intent();
					intent.putExtra("id", myFreeFinds.get(2).getId());
					intent.putExtra("lat", myFreeFinds.get(2).getLat());
					intent.putExtra("lon", myFreeFinds.get(2).getLon());
					intent.putExtra("user_id", myFreeFinds.get(2).getUser().getId());
					if (myFreeFinds.get(2).getUser().getId().equals(getACache("user_id"))) {
						intent.setClass(getActivity(), SellerSongItemInfoActivity.class);
					} else {
						intent.setClass(getActivity(), SongItemInfoActivity.class);
					}
					startActivity(intent);
				}
			}
		});
		
		
	}

	/**
	 * 
	 * 初始化发现主页列表数据
	 * 
	 */

	private void InitialData() {

		// Requests surplus goods for the current pageIndex and appends them through
		// setSurplusGoodsByData; it is called from onRefresh with page 1 and from onLoad with the
		// next page.
		new GoodsServiceImpl().getFindHome(pageIndex + "",
				new DefaultResponseListener<Response>() {

					@Override
					public void onSuccess(Response response) {
						// Stops the matching indicator 300 ms later on the UI thread,
						// endRefreshing for page 1 and endLoadingMore for later pages, whatever
						// code the response carries.
						ThreadUtil.runInUIThread(new Runnable() {
							@Override
							public void run() {
								if (pageIndex==1) {
									swipeLayout.endRefreshing();
						        }else{
						        	swipeLayout.endLoadingMore();
						        }
							}
						},300);
						
						// Only code "1111" updates the list; any other code just stops the
						// indicator.
						if (response.getCode().equals("1111")) {
							// 对response.getData()操作
							Gson mGson = new Gson();
							JSONObject jsonobject;
							try {
								// The response data is turned back into JSON with Gson so that
								// org.json can pull out the "surplus_goods_items" array.
								jsonobject = new JSONObject(mGson
										.toJson(response.getData()));
								Log.d("getFindHome", mGson.toJson(response.getData()));

								JSONArray jsonarray = jsonobject
										.getJSONArray("surplus_goods_items");
								setSurplusGoodsByData(jsonarray);

								adapter.notifyDataSetChanged();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onError(VolleyError error) {
						// A failed load-more steps pageIndex back, so its page is asked again.
						if (pageIndex==1) {
							swipeLayout.endRefreshing();
				        }else{
				        	swipeLayout.endLoadingMore();
				        	pageIndex--;
				        }
					}
				});

	}

	@Subscribe
	public void onMessageEvent(FindEvent event) {
		if (event.getType().equals("song_width")) {
			loadCacheData();
		}else if (event.getType().equals("pai_width")) {
			// Publishes the measured auction picture width to AppConfig.half_Width and hides the
			// auction info block.
			AppConfig.half_Width = img_pai_pic_width;
			ViewUtil.hide(Lin_pai_info);

		}else if (event.getType().equals("refrash")){
			// Starts the layout's refresh, which comes back through the delegate to onRefresh.
			swipeLayout.beginRefreshing();
		}else if (event.getType().equals("cache")){
			// Fetches both header sections from the network and also redraws from the cached home
			// JSON.
			beginRefrash(1);
			beginRefrash(2);
			loadCacheData();
		}
	}

	private void loadCacheData() {
		// Does nothing when no "home_json" is cached; a missing array key throws JSONException at
		// that step, and the lists already cleared stay empty.
		if (!isEmpty(getACache("home_json"))){
			JSONObject jsonobject;
			try {
				jsonobject = new JSONObject(getACache("home_json"));

				myFreeFinds.clear();
				// The auction list is emptied here but refilled only from the network by
				// setBidGoodsByData.
				myBidFinds.clear();
				setFreeGoodsByData(jsonobject.getJSONArray("free_goods_items"));
				listData.clear();
				myFinds.clear();
				// Back on page 1, so the cached surplus array replaces the list rather than adding
				// to it.
				pageIndex = 1;
				setSurplusGoodsByData(jsonobject.getJSONArray("surplus_goods_items"));
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * 点击刷新拍品
	 * 
	 */

	private void beginRefrash(int type) {
		// Type 1 loads auction items and any other value loads giveaway items; network errors are
		// ignored, so the header keeps its previous content.
		if (type==1) {
			// 竞拍刷新
			new GoodsServiceImpl().refrashBidGoods(
					new DefaultResponseListener<Response>() {

						@Override
						public void onSuccess(Response response) {
							if (response.getCode().equals("1111")) {
								// 对response.getData()操作
								Gson mGson = new Gson();
								try {
									// Takes "bid_goods_items" from a "1111" response; any other
									// code changes nothing.
									setBidGoodsByData(new JSONObject(mGson
											.toJson(response.getData())).getJSONArray("bid_goods_items"));
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						}

						@Override
						public void onError(VolleyError error) {
						}
					});
		}else{
			// 随送刷新
			new GoodsServiceImpl().refrashFreeGoods(
					new DefaultResponseListener<Response>() {

						@Override
						public void onSuccess(Response response) {
							if (response.getCode().equals("1111")) {
								// 对response.getData()操作
								Gson mGson = new Gson();
								JSONObject jsonobject;
								try {
									jsonobject = new JSONObject(mGson
											.toJson(response.getData()));

									// Takes "free_goods_items" from a "1111" response.
									setFreeGoodsByData(jsonobject
											.getJSONArray("free_goods_items"));
									
									
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						}

						@Override
						public void onError(VolleyError error) {
						}
					});
		}
		
	}

	/**
	 * 
	 * 初始化竞拍
	 * 
	 */

	private void setBidGoodsByData(JSONArray mJSONArray) {
		// Replaces myBidFinds with the parsed array and redraws the two auction slots by count: 2
		// fills both, 1 fills the first and shows the second placeholder, 0 shows both
		// placeholders, and any other count updates only the list.
		myBidFinds.clear();
		List<GoodsItemInfo> jsonbidObject = mGson.fromJson(
				mJSONArray.toString(),
				new TypeToken<List<GoodsItemInfo>>() {
				}.getType());

		myBidFinds.addAll(jsonbidObject);
		

		if (mJSONArray.length() == 2) {
			ViewUtil.hide(Rel_pai_blank1);
			ViewUtil.hide(Rel_pai_blank2);

			Lin_pai1.setTag(myBidFinds.get(0).getId());
			Lin_pai2.setTag(myBidFinds.get(1).getId());
			
			tv_bidname1.setText(myBidFinds.get(0).getUser().getNickname());
			tv_bidname2.setText(myBidFinds.get(1).getUser().getNickname());

			img_pai_pic1.setImageUrl(
					getGoodFirstImage(myBidFinds.get(0)),AppManager.getImageLoader());
			img_pai_pic2.setImageUrl(
					getGoodFirstImage(myBidFinds.get(1)),AppManager.getImageLoader());
			
			img_logo1.setImageUrl(
					getImageUrl(myBidFinds.get(0).getUser()
							.getDisplay_avatar_key(), "150", "150"),AppManager.getImageLoader());
			img_logo2.setImageUrl(
					getImageUrl(myBidFinds.get(1).getUser()
							.getDisplay_avatar_key(), "150", "150"),AppManager.getImageLoader());
			img_logo1.setTag(myBidFinds.get(0).getUser().getId());
			img_logo2.setTag(myBidFinds.get(1).getUser().getId());
			// Formatting and reparsing the current time drops its milliseconds before it is
			// converted to seconds.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowdate = df.format(new Date());
			Date d1;
			try {
				d1 = df.parse(nowdate);
				
				// A negative difference means the expiry is still ahead, for example now 1000 and
				// expiry 1600 give -600, so the remaining time is shown; zero or more shows
				// bid_time_end.
				long diff1 = d1.getTime() / 1000
						- Tools.getStringToDate(myBidFinds.get(0).getBid_expired_at());
				long diff2 = d1.getTime() / 1000
						- Tools.getStringToDate(myBidFinds.get(1).getBid_expired_at());
				if (diff1 < 0) {
					tv_time_pai1.setText(Tools.getDayHourToNow(""
							+ Tools.getStringToDate(myBidFinds.get(0).getBid_expired_at()),getActivity()));
				} else {
					tv_time_pai1.setText(getString(R.string.bid_time_end));
				}
				if (diff2 < 0) {
					tv_time_pai2.setText(Tools.getDayHourToNow(""
							+ Tools.getStringToDate(myBidFinds.get(1).getBid_expired_at()),getActivity()));
				} else {
					tv_time_pai2.setText(getString(R.string.bid_time_end));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else if (mJSONArray.length() == 1) {
			ViewUtil.hide(Rel_pai_blank1);
			ViewUtil.show(Rel_pai_blank2);
			Lin_pai1.setTag(myBidFinds.get(0).getId());

			tv_bidname1.setText(myBidFinds.get(0).getUser().getNickname());

			img_pai_pic1.setImageUrl(
					getGoodFirstImage(myBidFinds.get(0)),AppManager.getImageLoader());
			img_logo1.setImageUrl(
					getImageUrl(myBidFinds.get(0).getUser()
							.getDisplay_avatar_key(), "150", "150"),AppManager.getImageLoader());
			img_logo1.setTag(myBidFinds.get(0).getUser().getId());
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowdate = df.format(new Date());
			Date d1;
			try {
				d1 = df.parse(nowdate);
				long diff1 = d1.getTime() / 1000
						- Tools.getStringToDate(myBidFinds.get(0).getBid_expired_at());
				if (diff1 < 0) {
					tv_time_pai1.setText(Tools.getDayHourToNow(""
							+ Tools.getStringToDate(myBidFinds.get(0).getBid_expired_at()),getActivity()));
				} else {
					tv_time_pai1.setText(getString(R.string.bid_time_end));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (mJSONArray.length() == 0) {
			ViewUtil.show(Rel_pai_blank1);
			ViewUtil.show(Rel_pai_blank2);
		}

	}


	/**
	 * 
	 * 初始化分类随送3个
	 * 
	 */

	private void setFreeGoodsByData(JSONArray mJSONArray) {
		// Replaces myFreeFinds with the parsed array and redraws the three giveaway slots by count
		// from 3 down to 0, showing a placeholder for each unfilled slot; a count above 3 updates
		// only the list.
		myFreeFinds.clear();
		List<GoodsItemInfo> jsonfreeObject = mGson.fromJson(
				mJSONArray.toString(),
				new TypeToken<List<GoodsItemInfo>>() {
				}.getType());

		myFreeFinds.addAll(jsonfreeObject);


		if (mJSONArray.length() == 3) {
			ViewUtil.hide(Rel_song_blank1);
			ViewUtil.hide(Rel_song_blank2);
			ViewUtil.hide(Rel_song_blank3);


			Rel_song1.setTag(myFreeFinds.get(0).getId());
			Rel_song2.setTag(myFreeFinds.get(1).getId());
			Rel_song3.setTag(myFreeFinds.get(2).getId());

			tv_freename1.setText(myFreeFinds.get(0).getUser().getNickname());
			tv_freename2.setText(myFreeFinds.get(1).getUser().getNickname());
			tv_freename3.setText(myFreeFinds.get(2).getUser().getNickname());

			// With three items the en locale puts a space between the applicant count and its
			// label; the two-item and one-item cases below append the label directly.
			if (AppConfig.LOCALE.equals("zh-CN")){
				tv_person1.setText(myFreeFinds.get(0).getApply_count()
						+ getString(R.string.person_apply));
				tv_person2.setText(myFreeFinds.get(1).getApply_count()
						+ getString(R.string.person_apply));
				tv_person3.setText(myFreeFinds.get(2).getApply_count()
						+ getString(R.string.person_apply));
			}else if (AppConfig.LOCALE.equals("en")){
				tv_person1.setText(myFreeFinds.get(0).getApply_count()
						+ " "+getString(R.string.person_apply));
				tv_person2.setText(myFreeFinds.get(1).getApply_count()
						+ " "+getString(R.string.person_apply));
				tv_person3.setText(myFreeFinds.get(2).getApply_count()
						+ " "+getString(R.string.person_apply));
			}

			// Each shown picture is made square from the measured width, for example 320 gives
			// 320x320.
			ViewGroup.LayoutParams para;
			para = img_song_pic1.getLayoutParams();
			para.height = img_song_pic_width;
			para.width = img_song_pic_width;
			img_song_pic1.setLayoutParams(para);
			ViewGroup.LayoutParams para2;
			para2 = img_song_pic2.getLayoutParams();
			para2.height = img_song_pic_width;
			para2.width = img_song_pic_width;
			img_song_pic2.setLayoutParams(para2);
			ViewGroup.LayoutParams para3;
			para3 = img_song_pic3.getLayoutParams();
			para3.height = img_song_pic_width;
			para3.width = img_song_pic_width;
			img_song_pic3.setLayoutParams(para3);
			img_song_pic1.setImageUrl(
					 getGoodFirstImage(myFreeFinds.get(0)),AppManager.getImageLoader());
			img_song_pic2.setImageUrl(
					 getGoodFirstImage(myFreeFinds.get(1)),AppManager.getImageLoader());
			img_song_pic3.setImageUrl(
					 getGoodFirstImage(myFreeFinds.get(2)),AppManager.getImageLoader());
			
			img_songlogo1.setImageUrl(
					getImageUrl(myFreeFinds.get(0).getUser()
							.getDisplay_avatar_key(), "150", "150"),AppManager.getImageLoader());
			img_songlogo2.setImageUrl(
					getImageUrl(myFreeFinds.get(1).getUser()
							.getDisplay_avatar_key(), "150", "150"),AppManager.getImageLoader());
			img_songlogo3.setImageUrl(
					getImageUrl(myFreeFinds.get(2).getUser()
							.getDisplay_avatar_key(), "150", "150"),AppManager.getImageLoader());
			img_songlogo1.setTag(myFreeFinds.get(0).getUser().getId());
			img_songlogo2.setTag(myFreeFinds.get(1).getUser().getId());
			img_songlogo3.setTag(myFreeFinds.get(2).getUser().getId());
		} else if (mJSONArray.length() == 2) {
			ViewUtil.hide(Rel_song_blank1);
			ViewUtil.hide(Rel_song_blank2);
			ViewUtil.show(Rel_song_blank3);

			Rel_song1.setTag(myFreeFinds.get(0).getId());
			Rel_song2.setTag(myFreeFinds.get(1).getId());
			tv_freename1.setText(myFreeFinds.get(0).getUser().getNickname());
			tv_freename2.setText(myFreeFinds.get(1).getUser().getNickname());

			tv_person1.setText(myFreeFinds.get(0).getApply_count()
					+ getString(R.string.person_apply));
			tv_person2.setText(myFreeFinds.get(1).getApply_count()
					+ getString(R.string.person_apply));

			ViewGroup.LayoutParams para;
			para = img_song_pic1.getLayoutParams();
			para.height = img_song_pic_width;
			para.width = img_song_pic_width;
			img_song_pic1.setLayoutParams(para);
			ViewGroup.LayoutParams para2;
			para2 = img_song_pic2.getLayoutParams();
			para2.height = img_song_pic_width;
			para2.width = img_song_pic_width;
			img_song_pic2.setLayoutParams(para2);
			img_song_pic1.setImageUrl(
					 getGoodFirstImage(myFreeFinds.get(0)),AppManager.getImageLoader());
			img_song_pic2.setImageUrl(
					 getGoodFirstImage(myFreeFinds.get(1)),AppManager.getImageLoader());
			img_songlogo1.setImageUrl(
					getImageUrl(myFreeFinds.get(0).getUser()
							.getDisplay_avatar_key(), "150", "150"),AppManager.getImageLoader());
			img_songlogo2.setImageUrl(
					getImageUrl(myFreeFinds.get(1).getUser()
							.getDisplay_avatar_key(), "150", "150"),AppManager.getImageLoader());
			img_songlogo1.setTag(myFreeFinds.get(0).getUser().getId());
			img_songlogo2.setTag(myFreeFinds.get(1).getUser().getId());
		} else if (mJSONArray.length() == 1) {
			ViewUtil.hide(Rel_song_blank1);
			ViewUtil.show(Rel_song_blank2);
			ViewUtil.show(Rel_song_blank3);

			Rel_song1.setTag(myFreeFinds.get(0).getId());
			tv_freename1.setText(myFreeFinds.get(0).getUser().getNickname());


			tv_person1.setText(myFreeFinds.get(0).getApply_count()
					+ getString(R.string.person_apply));

			ViewGroup.LayoutParams para;
			para = img_song_pic1.getLayoutParams();
			para.height = img_song_pic_width;
			para.width = img_song_pic_width;
			img_song_pic1.setLayoutParams(para);
			img_song_pic1.setImageUrl(
					 getGoodFirstImage(myFreeFinds.get(0)),AppManager.getImageLoader());
			img_songlogo1.setImageUrl(
					getImageUrl(myFreeFinds.get(0).getUser()
							.getDisplay_avatar_key(), "150", "150"),AppManager.getImageLoader());

			img_songlogo1.setTag(myFreeFinds.get(0).getUser().getId());
		} else if (mJSONArray.length() == 0) {
			ViewUtil.show(Rel_song_blank1);
			ViewUtil.show(Rel_song_blank2);
			ViewUtil.show(Rel_song_blank3);
			tv_freename1.setText("");
			tv_freename2.setText("");
			tv_freename3.setText("");

			tv_person1.setText("");
			tv_person2.setText("");
			tv_person3.setText("");

			img_song_pic1.setImageBitmap(null);
			img_song_pic2.setImageBitmap(null);
			img_song_pic3.setImageBitmap(null);
			img_songlogo1.setImageBitmap(null);
			img_songlogo2.setImageBitmap(null);
			img_songlogo3.setImageBitmap(null);
		}

	}

	/**
	 * Uses the first image key at 320x240 through getImageUrl; an item with no images gets a fixed
	 * fallback image address.
	 */
	private String getGoodFirstImage(GoodsItemInfo mGoodsItemInfo) {
		return	mGoodsItemInfo.getImages().size() > 0 ?
				getImageUrl(mGoodsItemInfo.getImages().get(0).getKey(), "320", "240")
				: "http://o9ktcl7j4.bkt.clouddn.com/FiGPdEipOuhmI9yNA7Mh538HqaG3?imageView2/1/w/300/h/300";
	}

	/**
	 * 
	 * 初始化发现主页拍品数据列表
	 * 
	 */

	private void setSurplusGoodsByData(JSONArray mJSONArray) {
		// On page 1 old items are dropped first; later pages add to myFinds, and listData is
		// always rebuilt from the whole of myFinds.
		if (mJSONArray.length() > 0) {
			ViewUtil.hide(Rel_find_none);
			// 清空旧数据
			if (pageIndex==1) {
				myFinds.clear();
	        }
			listData.clear();
			List<GoodsItemInfo> jsonListObject = mGson.fromJson(
					mJSONArray.toString(),
					new TypeToken<List<GoodsItemInfo>>() {
					}.getType());
			myFinds.addAll(jsonListObject);
			// The number of rows is the item count divided by 2, rounded up, for example 5 items
			// give 3 rows.
			int rows = (myFinds.size() % 2 == 0) ? (myFinds.size() / 2)
					: (myFinds.size() / 2 + 1);
			for (int row = 1; row <= rows; row++) {
				// Row r takes items 2r-2 and 2r-1; for 5 items row 3 takes index 4 and has a null
				// right node because index 5 is out of range.
				GoodsItemInfo leftNode = myFinds.get(row * 2 - 2);
				GoodsItemInfo rightNode = null;
				if (row * 2 - 1 < myFinds.size()) {
					rightNode = myFinds.get(row * 2 - 1);
				}
				ListFindNode node = new ListFindNode();
				node.setLeftNode(leftNode);
				node.setRightNode(rightNode);
				listData.add(node);
			}
		} else {
			// An empty array shows the "no goods" view only on page 1; an empty later page leaves
			// the list unchanged.
			if (pageIndex==1) {
				ViewUtil.show(Rel_find_none);
	        }
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews, so no events are delivered to a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {

		// Forwarding the result to EasyPermissions is what triggers the callbacks below and the
		// @AfterPermissionGranted retry of callCamera.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forward results to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		showToast("onPermissionsGranted");
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Only a permanent denial opens the app-settings dialog, with the camera request code; an
		// ordinary denial does nothing.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
					.setTitle(getString(R.string.title_settings_dialog))
					.setPositiveButton(getString(R.string.setting))
					.setNegativeButton(getString(R.string.cancel), null /* click listener */)
					.setRequestCode(RC_CAMERA_PERM)
					.build()
					.show();
		}
	}


	/**
	 * Clears the surplus list at once so stale rows vanish, then resets to page 1 and starts three
	 * independent requests: surplus goods, auction items and giveaway items.
	 */
	private void onRefresh() {
		// 设置清空旧数据
		listData.clear();
		myFinds.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		InitialData();
		beginRefrash(1);
		beginRefrash(2);
	}

	private void onLoad() {

		// The page number goes up before the request, and InitialData's error path lowers it again
		// if this page fails.
		pageIndex++;
		InitialData();
	}
	

	@Override
	public void onBGARefreshLayoutBeginRefreshing(
			BGARefreshLayout refreshLayout) {
		onRefresh();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		// Returns true on every call, so the layout shows its loading-more state until InitialData
		// calls endLoadingMore.
		onLoad();
		return true;
	}
}
