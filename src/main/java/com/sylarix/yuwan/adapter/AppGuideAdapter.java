/*
 * Pages through a fixed list of guide views and, on the last page, lets the user start the app by
 * resolving an area from the stored location. instantiateItem adds each page to the pager and
 * hooks the last page's Rel_pub to getAreaId, which asks the server for the area at
 * AppConfig.Latitude and Longitude. A usable area is written to AppConfig and the ACache and leads
 * to HomeActivity. An error, another response code or an empty area id leads to CitySearchActivity
 * flagged with location_error, and both of these routes finish the hosting activity.
 */
package com.sylarix.yuwan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.activity.CitySearchActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.main.AreaInfoModel;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.net.DefaultResponseListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppGuideAdapter extends PagerAdapter {
	private Activity context;
	private List<View> view;
	private KProgressHUD hud;
	private Gson mGson;
	private ACache mCache;
	public AppGuideAdapter(Activity context, List<View> view) {
		super();
		this.context = context;
		this.view = view;
		mGson = new Gson();
		// One spinner HUD is reused for every area request made from the last page.
		hud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
		mCache = ACache.get(context);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(view.get(position));
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public int getCount() {
		return view.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(view.get(position), 0);
		if (position == view.size() - 1) {
			// The lookup searches the whole pager after the last page has been added, so Rel_pub
			// is found in that page.
			RelativeLayout Rel_pub = (RelativeLayout) container.findViewById(R.id.Rel_pub);
			Rel_pub.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getAreaId();
				}
			});
		}

		return view.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	private void getAreaId() {
		hud.show();
		// The coordinates are read from AppConfig when the user clicks, so they must already be
		// set by then.
		new UserServiceImpl().getAreaInfo(AppConfig.Latitude, AppConfig.Longitude, new DefaultResponseListener<Response>() {
			@Override
			public void onError(VolleyError error) {
				hud.dismiss();
				Intent intent = new Intent(context, CitySearchActivity.class);
				intent.putExtra("location_error", "true");//定位错误
				context.startActivity(intent);
				context.finish();
			}

			@Override
			public void onSuccess(Response response) {
				hud.dismiss();

				if (response.getCode().equals("1111")) {
					try {
						Tools.logPrint("getAreaInfo", mGson.toJson(response.getData()));
						// The data is turned back into JSON text with Gson so its nested "area"
						// object can be picked out and mapped onto AreaInfoModel.
						JSONObject json = new JSONObject(mGson.toJson(response.getData()));
						AreaInfoModel mAreaInfoModel = mGson.fromJson(json.getJSONObject("area").toString(), AreaInfoModel.class);
						String area_id = mAreaInfoModel.getId();
						AppConfig.Area_ID = area_id;
						mCache.put("area_id", area_id);
						mCache.put("area_display_name", mAreaInfoModel.getDisplay_name());
						mCache.put("area_name", mAreaInfoModel.getDisplay_name());
						// The "" prefix turns the area code and currency symbol into strings; an
						// area code of 44 is stored as "44".
						mCache.put("mobile_code", "" + mAreaInfoModel.getCountry_or_region_option().getArea_code());
						mCache.put("currency_symbol", "" + mAreaInfoModel.getCountry_or_region_option().getCurrency_symbol());
						mCache.put("locate_area_model", mGson.toJson(mAreaInfoModel));
						mCache.put("locate_area_name", mAreaInfoModel.getDisplay_name());
						Log.d("setOnClickListener", AppConfig.Latitude +","+ AppConfig.Longitude + "," + AppConfig.Longitude + "," + mCache.getAsString("area_id"));
						// The id is read back from the cache, and an empty id from the server
						// sends the user to city search instead of home.
						if (Tools.isEmpty(mCache.getAsString("area_id"))) {
							Intent intent = new Intent(context, CitySearchActivity.class);
							intent.putExtra("location_error", "true");//定位错误
							context.startActivity(intent);
							context.finish();
						}else{
							// is_first_launch becomes "false" only on this path to HomeActivity.
							mCache.put("is_first_launch", "false");
							// 跳转
							Intent intent = new Intent(context, HomeActivity.class);
							intent.putExtra("is_first_location", "true");
							context.startActivity(intent);
							context.finish();
						}

					} catch (JSONException e) {
						// On a parse failure the HUD is already gone and neither screen opens, so
						// the user stays on the guide.
						e.printStackTrace();
					}

				} else {
					Tools.showToast(context, response.getMsg());
					Intent intent = new Intent(context, CitySearchActivity.class);
					intent.putExtra("location_error", "true");//定位错误
					context.startActivity(intent);
					context.finish();
				}
			}
		});
	}

}
