/*
 * Lets the user pick a region in one of two ways: from grouped tags built out of the cached home
 * JSON, or from a list of results for a keyword the user types. If the home JSON is not cached
 * yet, getHome fetches it, stores it under "home_json" and runs initialData again to build the
 * tags. Lin_content (the tags) and mylistview (the search results) swap visibility depending on
 * whether a search has returned rows. Picking a region from either view, or tapping the located
 * city, writes it to AppConfig and to the cache. It then either restarts HomeActivity (in
 * location_error mode) or posts refresh events and closes the screen.
 */
package com.sylarix.yuwan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.CitySearchEvent;
import com.sylarix.yuwan.model.event.HomeEvent;
import com.sylarix.yuwan.model.event.StartEvent;
import com.sylarix.yuwan.model.event.SuggestAddressEvent;
import com.sylarix.yuwan.model.event.SurplusEvent;
import com.sylarix.yuwan.model.main.AreaInfoModel;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.ScreenUtils;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.TagLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** 
 * 选择所在城市
 */
@ContentView(R.layout.activity_search_city)
public class CitySearchActivity extends BaseActivity {

	@ViewInject(R.id.Rel_back)
	RelativeLayout Rel_back;

	@ViewInject(R.id.mylistview)
	ListView mylistview;

	@ViewInject(R.id.tv_city)
	TextView tv_city;
	
	@ViewInject(R.id.et_city)
	EditText et_city;
	
	@ViewInject(R.id.tv_location)
	TextView tv_location;
	
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	
	@ViewInject(R.id.Lin_content)
	LinearLayout Lin_content;

	private CityAdapter adapter;
	private List<AreaInfoModel> areaList = new ArrayList<AreaInfoModel>();
	/**
	 * Current search results. The adapter holds this same list object, and the row click reads
	 * from it by position, so it is only ever refilled in place with clear/addAll, never
	 * reassigned.
	 */
	private List<AreaInfoModel> areaResultList = new ArrayList<AreaInfoModel>();
	/**
	 * Scratch list that initialData refills for each group. Each tag view keeps its own model
	 * through setTag, so clearing this list for the next group leaves earlier tags intact.
	 */
	private List<AreaInfoModel>  lsAreasm;
	/**
	 * True only when the intent carries a non-empty location_error extra. Decides whether a pick
	 * restarts HomeActivity or posts events and just finishes.
	 */
	private boolean ifChooseArea = false;// 标记是否选择城市

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With the swipe gesture off, the screen closes only on a pick, the back key, or Rel_back,
		// and Rel_back is hidden in location_error mode.
		mSwipeBackLayout.setEnableGesture(false);
		
		// location_error mode hides the located city and the back button and shows the title
		// instead, so the user has to choose from the tags or the search.
		if(!isEmpty(getIntentExtra("location_error"))){
			ViewUtil.hide(tv_location);
			ViewUtil.hide(tv_city);
			ViewUtil.hide(Rel_back);
			ViewUtil.show(tv_title);
			ifChooseArea = true;
		}
		// The cached located area becomes tv_city's tag. tv_cityClick acts only on a non-null tag,
		// so if Gson yields null here, tapping the city does nothing.
		AreaInfoModel mAreaInfoModel = mGson.fromJson(getACache("locate_area_model"), AreaInfoModel.class);
		tv_city.setTag(mAreaInfoModel);
		lsAreasm=new ArrayList<AreaInfoModel>();
		// Shows "Error" when no located name is cached.
		tv_city.setText(getACache("locate_area_name", "Error"));
		adapter = new CityAdapter(mContext, areaResultList);
		mylistview.setAdapter(adapter);

		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 保存单个城市选择数据
				AppConfig.Area_ID = areaResultList.get(position).getId();
				// Writes the chosen region into AppConfig's static fields and six cache keys. The
				// tag click and tv_cityClick repeat the same writes, so a change to one must be
				// mirrored in all three.
				AppConfig.Currency_symbol= areaResultList.get(position).getCountry_or_region_option().getCurrency_symbol();
				putACache("area_id", areaResultList.get(position).getId());
				putACache("area_name", areaResultList.get(position).getDisplay_name());
				putACache("area_display_name", areaResultList.get(position).getDisplay_name());
				putACache("mobile_code", areaResultList.get(position).getCountry_or_region_option().getArea_code()+"");
				putACache("currency_symbol", areaResultList.get(position).getCountry_or_region_option().getCurrency_symbol());
				putACache("is_first_launch", "false");
				if (ifChooseArea) {
					// 转跳页面
					Intent mIntent = new Intent(mContext, HomeActivity.class);
					mIntent.putExtra("first_launch", "true");
					// CLEAR_TOP removes any activities above an existing HomeActivity in the task.
					// The "first_launch" extra tells it a region was just chosen.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mIntent);
					finish();
				} else {
					// Setting the text fires the TextWatcher below, which starts another search
					// request before finish runs.
					et_city.setText(areaResultList.get(position).getDisplay_name());
					// 发送事件刷新
					EventBus.getDefault().post(new SurplusEvent("city", areaResultList.get(position).getCountry_or_region_option().getArea_code()+","+areaResultList.get(position).getDisplay_name()));
					EventBus.getDefault().post(new HomeEvent("changeCity", ""));
					finish();
				}
			}
		});
		
		initialData();
		et_city.setFocusable(true);
		et_city.setFocusableInTouchMode(true);
		et_city.requestFocus();
		et_city.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles both the keyboard's Search action and a hardware Enter key. Returning
				// true consumes the event, so the keyboard does not act on it further.
				if (actionId== EditorInfo.IME_ACTION_SEARCH||(event!= null&&event.getKeyCode()== KeyEvent.KEYCODE_ENTER)) {
					String keyword = et_city.getText().toString();
					// An empty keyword brings back the grouped tags and drops any old results.
					if (TextUtils.isEmpty(keyword)) {
						Lin_content.setVisibility(View.VISIBLE);
						mylistview.setVisibility(View.GONE);
						areaResultList.clear();
					} else {
						searchKeywordAreas(keyword);
					}
					return true;
				}
				return false;
			}
		});
		
		// A request is sent after every edit. Responses arrive asynchronously and each replaces
		// areaResultList, so whichever response arrives last decides what is shown.
		et_city.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString();
				if (TextUtils.isEmpty(keyword)) {
					Lin_content.setVisibility(View.VISIBLE);
					mylistview.setVisibility(View.GONE);
					areaResultList.clear();
				} else {
					searchKeywordAreas(keyword);
				}
			}
		});
	}
	// 初始化数据
	private void initialData() {
		// Expected shape: a top-level object whose "areas" array holds groups, each with a
		// "group_name" and its own "areas" array of area models.
		logPrint("CitySearchActivityData",getACache("home_json"));
		if(!isEmpty(getACache("home_json"))){
			try {
				JSONObject jsonobject = new JSONObject(getACache("home_json"));
				JSONArray jsonoarray = jsonobject.getJSONArray("areas");
				for (int i = 0; i < jsonoarray.length(); i++) {

					// Each group adds three children to Lin_content: a 30dp spacer, a 40dp
					// centered 20sp title, and a RelativeLayout holding that group's TagLayout.
					TextView tv_blank1 = new TextView(mContext);
					LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 30f));
					tv_blank1.setLayoutParams(params0);
					Lin_content.addView(tv_blank1);

					TextView tv_group = new TextView(mContext);
					tv_group.setText(jsonoarray.getJSONObject(i).getString("group_name"));
					tv_group.setTextColor(Color.DKGRAY);
					tv_group.setGravity(Gravity.CENTER);
					tv_group.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 40f));
					tv_group.setLayoutParams(params);
					Lin_content.addView(tv_group);
					
					RelativeLayout Rel_con=new RelativeLayout(mContext);
					ViewGroup.LayoutParams paramsRel = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					Rel_con.setLayoutParams(paramsRel);
					
					TagLayout taglayout = new TagLayout(mContext);
					JSONArray areasarray = jsonoarray.getJSONObject(i).getJSONArray("areas");
					// Cleared first so that the tags of one group never include areas from the
					// previous group.
					lsAreasm.clear();
					List<AreaInfoModel> ltModel = mGson.fromJson(areasarray.toString(),
							new TypeToken<List<AreaInfoModel>>() {
							}.getType());
					lsAreasm.addAll(ltModel);
					for (int j = 0; j < lsAreasm.size(); j++) {
						TextView tv = new TextView(mContext);
						tv.setText(lsAreasm.get(j).getDisplay_name());
						// The tag carries the whole model, so the click handler reads the region
						// from the view itself rather than from lsAreasm, which later groups
						// overwrite.
						tv.setTag(lsAreasm.get(j));
						tv.setTextColor(0xFF65DADB);
						tv.setPadding(ScreenUtils.dip2px(this, 11f), ScreenUtils.dip2px(this, 7f),ScreenUtils.dip2px(this, 11f), ScreenUtils.dip2px(this, 7f));
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppConfig.Area_ID = ((AreaInfoModel) v.getTag()).getId();
								AppConfig.Currency_symbol= ((AreaInfoModel) v.getTag()).getCountry_or_region_option().getCurrency_symbol();
								putACache("area_id", ((AreaInfoModel) v.getTag()).getId());
								putACache("area_name", ((AreaInfoModel) v.getTag()).getDisplay_name());
								putACache("area_display_name", ((AreaInfoModel) v.getTag()).getDisplay_name());
								putACache("mobile_code",((AreaInfoModel) v.getTag()).getCountry_or_region_option().getArea_code()+"");
								putACache("currency_symbol",((AreaInfoModel) v.getTag()).getCountry_or_region_option().getCurrency_symbol());
								putACache("is_first_launch","false");
								if (ifChooseArea) {
									// 转跳页面
									Intent mIntent = new Intent(mContext,HomeActivity.class);
									mIntent.putExtra("first_launch", "true");
									mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(mIntent);
									finish();
								} else {
									Log.d("SurplusEvent", ((AreaInfoModel) v.getTag()).getCountry_or_region_option().getArea_code()+","+((AreaInfoModel) v.getTag()).getDisplay_name());
									EventBus.getDefault().post(new SurplusEvent("city",((AreaInfoModel) v.getTag()).getCountry_or_region_option().getArea_code()+","+ ((AreaInfoModel) v.getTag()).getDisplay_name()));
									EventBus.getDefault().post(new HomeEvent("changeCity", ""));
									// Only this path also posts SuggestAddressEvent. The list-row
									// and tv_city paths post just SurplusEvent and HomeEvent.
									EventBus.getDefault().post(new SuggestAddressEvent("changetvcity", ""));
									finish();
								}
							}
						});
						LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// These margins are raw pixels (20px), while the padding above is
						// converted from dp.
						params2.setMargins(20, 20, 20, 20);
						tv.setLayoutParams(params2);
						tv.setBackgroundResource(R.drawable.btn_inner_gray);
						taglayout.addView(tv);
					}
					// The tag block has a fixed width of 300dp and is centered, so tags wrap
					// inside that width on any screen size.
					RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(ScreenUtils.dip2px(this, 300f),RelativeLayout.LayoutParams.WRAP_CONTENT);
					rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
					Rel_con.addView(taglayout,rlp);
					Lin_content.addView(Rel_con);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}else{
			// With no cached home JSON, getHome fetches it and, on success, calls initialData
			// again with the cache filled.
			getHome();
		}
	}

	/**
	 * 接口 -- 城市搜索
	 */
	private void searchKeywordAreas(String keyword) {
		// AppConfig.LOCALE is set from the cached language before each search request.
		AppConfig.LOCALE = getACache("languageType");
		
		new GoodsServiceImpl().searchAreas(keyword, new DefaultResponseListener<Response>() {
			@Override
			public void onSuccess(Response response) {

				// Only the code "1111" is treated as success. Any other code shows the server's
				// message.
				if (response.getCode().equals("1111")) {
					try {
						// Gson turns the response data back into a JSON string so org.json can
						// pull out the "areas" array, which Gson then maps to models.
						JSONObject jsonobject = new JSONObject(mGson.toJson(response.getData()));
						JSONArray jsonoarray = jsonobject.getJSONArray("areas");
						List<AreaInfoModel> ltModel = mGson.fromJson(jsonoarray.toString(),
								new TypeToken<List<AreaInfoModel>>() {
								}.getType());
						areaResultList.clear();
						areaResultList.addAll(ltModel);
						adapter.notifyDataSetChanged();
						// Results replace the tags only when at least one area matched. An empty
						// result keeps the tags visible.
						if(areaResultList.size()!=0){
							Lin_content.setVisibility(View.GONE);
							mylistview.setVisibility(View.VISIBLE);
						}else {
							Lin_content.setVisibility(View.VISIBLE);
							mylistview.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToast(response.getMsg());
				}
			}

			// Network errors are ignored, so the previous view stays as it was.
			@Override
			public void onError(VolleyError error) {
			}
		});
	}
	/**
	 * 接口 -- 首页数据
	 */
	private void getHome() {
		// Coordinates come from the cache as strings and default to "0" when absent.
		AppConfig.Latitude = getACache("Latitude", "0");
		AppConfig.Longitude = getACache("Longitude", "0");
		new GoodsServiceImpl().getHome(AppConfig.Latitude, AppConfig.Longitude, new DefaultResponseListener<Response>() {
			@Override
			public void onSuccess(Response response) {

				if (response.getCode().equals("1111")) {
					try {
						// 校验返回数据是否为合法 JSON
						JSONObject jsonobject = new JSONObject(mGson.toJson(response.getData()));
						putACache("home_json", mGson.toJson(response.getData()));
						// The cache now holds a non-empty string, so this call builds the tags
						// instead of calling getHome again.
						initialData();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToast(response.getMsg());
				}
			}

			@Override
			public void onError(VolleyError error) {
			}
		});
	}

	@Subscribe
	public void onMessageEvent(CitySearchEvent event) {
		// Rebuilds the group views from the cache, or fetches the home data if the cache is empty.
		initialData();
	}

	/**
	 * 定位单个城市选择
	 */
	@Event(R.id.tv_city)
	private void tv_cityClick(View v) {
		// The tag is the cached located area set in onCreate. Without it, the tap is ignored.
		if (v.getTag() != null) {
			AppConfig.Area_ID = ((AreaInfoModel) v.getTag()).getId();
			AppConfig.Currency_symbol= ((AreaInfoModel) v.getTag()).getCountry_or_region_option().getCurrency_symbol();
			putACache("area_id", ((AreaInfoModel) v.getTag()).getId());
			putACache("area_name", ((AreaInfoModel) v.getTag()).getDisplay_name());
			putACache("area_display_name", ((AreaInfoModel) v.getTag()).getDisplay_name());
			putACache("mobile_code", ((AreaInfoModel) v.getTag()).getCountry_or_region_option().getArea_code()+"");
			putACache("currency_symbol", ((AreaInfoModel) v.getTag()).getCountry_or_region_option().getCurrency_symbol());
			putACache("is_first_launch", "false");
			if (ifChooseArea) {
				// 转跳页面
				Intent mIntent = new Intent(mContext, HomeActivity.class);
				mIntent.putExtra("first_launch", "true");
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				finish();
			} else {
				Log.d("SurplusEvent", ((AreaInfoModel) v.getTag()).getCountry_or_region_option().getArea_code()+","+( (AreaInfoModel) v.getTag()).getDisplay_name());
				EventBus.getDefault().post(new SurplusEvent("city",((AreaInfoModel) v.getTag()).getCountry_or_region_option().getArea_code()+","+ ((AreaInfoModel) v.getTag()).getDisplay_name()));
				EventBus.getDefault().post(new HomeEvent("changeCity", ""));
				finish();
			}
		}
	}

	@Event(R.id.Rel_back)
	private void Rel_backClick(View view) {
		// Only reachable outside location_error mode, because the button is hidden in that mode.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts Umeng page tracking, which is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("CitySearchActivity");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CitySearchActivity");
	}
	
	/** 捕获返回键事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key is consumed here: it closes the screen, in location_error mode after
		// posting StartEvent("finish", "100").
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!isEmpty(getIntentExtra("location_error"))){
				EventBus.getDefault().post(new StartEvent("finish", "100"));
				finish();
			} else {
				finish();
			}
			
		} else {
			// Every key other than back goes to the default handling.
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * Adapter for the search results. Positions index straight into the list, and getItemId
	 * returns the position itself.
	 */
	public class CityAdapter extends BaseAdapter {
		private Context mContext;
		private List<AreaInfoModel> list;

		public CityAdapter(Context context, List<AreaInfoModel> list) {
			mContext = context;
			this.list = list;
		}

		/**
		 * Replaces the list reference and redraws.
		 */
		public void setData(List<AreaInfoModel> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Inflating with a null parent means the item layout's own root layout_*
				// attributes are not applied.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_search, null);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_type);
				viewHolder.ll_type_item = (LinearLayout) convertView.findViewById(R.id.ll_type_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The text is read from the activity's areaResultList, which is the same object passed
			// in as list in onCreate.
			viewHolder.tv.setText(areaResultList.get(position).getDisplay_name());
			return convertView;
		}

		/**
		 * Holds the views looked up once per inflated row. It is stored as the row view's tag so
		 * that recycled rows skip findViewById.
		 */
		class ViewHolder {
			private TextView tv;
			private LinearLayout ll_type_item;
		}
	}
}
