/*
 * Runs the launch in a fixed order. The language is settled before the base class builds the
 * screen, and the location is read before the start requests so the home request carries it. Three
 * requests then run while the screen shows either the guide or the cached ad. Each request, failed
 * or not, decrements pending through answered, and the last one schedules home after a delay, but
 * only on a later launch; on a first launch the guide stays until a StartEvent "finish" closes
 * this screen. The results are cached for other screens.
 */
package com.sylarix.yuwan.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.adapter.AppGuideAdapter;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.manage.AdCacheMananger;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.StartEvent;
import com.sylarix.yuwan.model.main.ConfigInfoModel;
import com.sylarix.yuwan.model.main.CurAreaAdModel;
import com.sylarix.yuwan.model.main.InitModel;
import com.sylarix.yuwan.model.main.PageInfoModel;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.util.ThreadUtil;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The launcher: sets the language, area and device location, loads the start data (config and
 * page addresses, start-page ads, home data) and then opens the home screen, showing the cached
 * start-page ad meanwhile. On the first launch it shows the guide instead, whose last page locates
 * the user's area.
 */
@ContentView(R.layout.activity_start)
public class StartActivity extends BaseActivity {

    /**
     * Request code that ties the permission answer to the request made in locate.
     */
    private static final int RC_LOCATION = 101;

    @ViewInject(R.id.img_ad)
    ImageView img_ad;

    @ViewInject(R.id.vp_guide)
    ViewPager vp_guide;

    // Start requests still unanswered; home opens when none is left.
    private int pending = 3;
    /**
     * Set once in onCreate; blocks the automatic move to home while the guide is shown.
     */
    private boolean firstLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is chosen before the base class lays out the screen in it.
        ACache cache = ACache.get(this);
        // The device's language: the system's resources keep it whatever language the app shows.
        String deviceLanguage = "zh".equals(Resources.getSystem().getConfiguration().locale.getLanguage()) ? "chinese" : "english";
        // Recorded on every launch: a Chinese device language gives "chinese", any other gives
        // "english".
        cache.put("init_language", deviceLanguage);
        // A first start, or the automatic language, follows the device.
        if (cache.getAsString("languageType") == null || "auto".equals(cache.getAsString("language"))) {
            // A Chinese device gives "zh-CN", any other "en"; a stored languageType is otherwise
            // kept unless the language setting is "auto".
            cache.put("languageType", "chinese".equals(deviceLanguage) ? "zh-CN" : "en");
        }
        // Read by other screens, such as the country list, and by showAd to pick the ad's
        // language.
        AppConfig.LOCALE = cache.getAsString("languageType");
        super.onCreate(savedInstanceState);
        // The swipe-back gesture is off so the launcher cannot be dismissed by a swipe.
        mSwipeBackLayout.setEnableGesture(false);
        AppConfig.Area_ID = getACache("area_id");
        AppConfig.Currency_symbol = getACache("currency_symbol", AppConfig.Currency_symbol);
        // Anything but the stored string "false", including nothing stored, counts as a first
        // launch.
        firstLaunch = !"false".equals(getACache("is_first_launch"));
        // Runs before loadStartData so getHome sends the position just read; if the permission has
        // to be asked, the request goes out with whatever position AppConfig held.
        locate();
        loadStartData();
        if (firstLaunch) {
            showGuide();
        } else {
            showAd();
        }
    }

    /** Takes the device's last known position, asking for the permission when it is missing. */
    private void locate() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which calls locate again once
            // granted; the start requests have been sent by then.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, RC_LOCATION);
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS first, then the network provider; with neither position known, the coordinates stay
        // as they were.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            // Kept in AppConfig for this run and in the cache for later reads.
            AppConfig.Latitude = String.valueOf(location.getLatitude());
            AppConfig.Longitude = String.valueOf(location.getLongitude());
            putACache("Latitude", AppConfig.Latitude);
            putACache("Longitude", AppConfig.Longitude);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, as only one permission is requested.
        if (requestCode == RC_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locate();
        }
    }

    private void loadStartData() {
        new UserServiceImpl().checkAreaToken(AppConfig.Area_ID, getACache("token"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Only code "1111" stores anything; any other code just counts as answered.
                if (response.getCode().equals("1111")) {
                    // The data is read as InitModel; the page addresses and the web view address
                    // are cached for the screens that open them.
                    ConfigInfoModel config = mGson.fromJson(response.getData(), InitModel.class).getConfig();
                    PageInfoModel pages = config.getPages();
                    putACache("page_customer_service", pages.getPage_customer_service());
                    putACache("page_my_wallet_root_url", pages.getPage_my_wallet_root_url());
                    putACache("page_my_shop_root_url", pages.getPage_my_shop_root_url());
                    putACache("page_company_about", pages.getPage_company_about());
                    putACache("page_company_service", pages.getPage_company_service());
                    putACache("page_company_privacy", pages.getPage_company_privacy());
                    putACache("page_auction_notice", pages.getPage_auction_notice());
                    putACache("page_app_version_info", pages.getPage_app_version_info());
                    putACache("web_view_url", config.getMap().getWeb_view_url());
                }
                // Called on every outcome, so a failed request cannot hold up the launch.
                answered();
            }

            @Override
            public void onError(VolleyError error) {
                answered();
            }
        });
        new UserServiceImpl().getStartPage(new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    // Saved for the start-page ad that showAd reads.
                    AdCacheMananger.getInstance().save(mContext, mGson.fromJson(response.getData(), CurAreaAdModel.class));
                }
                answered();
            }

            @Override
            public void onError(VolleyError error) {
                answered();
            }
        });
        new GoodsServiceImpl().getHome(AppConfig.Latitude, AppConfig.Longitude, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getCode().equals("1111")) {
                    // Stored as a JSON string; the category screen reads its "categories" array.
                    putACache("home_json", mGson.toJson(response.getData()));
                }
                answered();
            }

            @Override
            public void onError(VolleyError error) {
                answered();
            }
        });
    }

    private void answered() {
        // Example: the third answer brings pending to 0 and, on a later launch, home opens 1500 ms
        // later.
        pending--;
        if (pending == 0 && !firstLaunch) {
            ThreadUtil.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    // Skipped when the screen is already closing, for example after an ad tap.
                    if (!isFinishing()) {
                        startActivity(new Intent(mContext, HomeActivity.class));
                        finish();
                    }
                }
            }, 1500);
        }
    }

    /** The start-page ad of the area in the app's language, once it has been downloaded. */
    private void showAd() {
        // Called right after the requests are sent, so it shows the ad already cached at that
        // moment.
        String path = AdCacheMananger.getInstance().getSwiperSlidAds(this, AppConfig.Area_ID, AppConfig.LOCALE);
        if (!isEmpty(path)) {
            // With no cached path the image view stays hidden.
            ViewUtil.show(img_ad);
            ImageLoader.getInstance().displayImage("file://" + path, img_ad);
        }
    }

    /** A tap on the start-page ad opens its page instead of home; leaving the page goes home. */
    @Event(R.id.img_ad)
    private void img_adClick(View view) {
        startActivity(new Intent(mContext, WebViewJsActivity.class).putExtra("go_home", "true"));
        finish();
    }

    private void showGuide() {
        List<View> pages = new ArrayList<>();
        // Two text pages, then the last page from its own layout.
        for (int text : new int[]{R.string.guide_sell, R.string.guide_auction}) {
            View page = getLayoutInflater().inflate(R.layout.item_guide_page, null);
            ((TextView) page.findViewById(R.id.tv_guide)).setText(text);
            pages.add(page);
        }
        pages.add(getLayoutInflater().inflate(R.layout.item_guide_last, null));
        vp_guide.setAdapter(new AppGuideAdapter(this, pages));
        ViewUtil.show(vp_guide);
    }

    @Subscribe
    public void onMessageEvent(StartEvent event) {
        // Other event types are ignored.
        if ("finish".equals(event.getType())) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StartActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StartActivity");
    }
}
