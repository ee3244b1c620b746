/*
 * Keeps per-area advertisement data and downloaded ad images in an ACache store. save compares the
 * incoming CurAreaAdModel with the one cached under "CurAreaAdModel" plus the area id. When
 * nothing is cached, or the incoming ad version is higher, it stores the model and calls
 * downLoadFileAndSave. That method walks the home-top and swiper-slide ad lists, caches each ad's
 * target URL at once and starts one image download per ad. The download callback later writes the
 * local file path under keys such as areaId + "zh_ad_page", which getHomeTopAds and
 * getSwiperSlidAds read back, so both return an empty string until a download has finished.
 */
package com.sylarix.yuwan.manage;

import android.content.Context;

import com.sylarix.yuwan.model.main.AdverModel;
import com.sylarix.yuwan.model.main.CurAreaAdModel;
import com.sylarix.yuwan.util.ACache;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.download.DownLoadUtil;
import com.sylarix.yuwan.util.download.MyCallBack;

import java.io.File;
import java.util.List;

public class AdCacheMananger {

    /**
     * Single instance, created lazily on the first getInstance call.
     */
    private static AdCacheMananger instance = null;
    /**
     * Reassigned from ACache.get(context) at the start of each public method and of
     * downLoadFileAndSave; the download callback in downLoadFile writes through whatever handle
     * this field holds when it fires.
     */
    private ACache mCache;

    private AdCacheMananger() {

    }

    public static AdCacheMananger getInstance() {
        if (instance == null) {
            instance = new AdCacheMananger();
        }
        return instance;
    }

    /**
     * Only a strictly newer version replaces the cached model. For example, cached version 3 and
     * incoming 3 leaves everything untouched, while incoming 4 overwrites the model and downloads
     * the images again. The area and ad of mCurAreaAdModel are dereferenced, so both must be
     * non-null.
     */
    public void save(final Context context, CurAreaAdModel mCurAreaAdModel) {
        mCache = ACache.get(context);
        String areaId = mCurAreaAdModel.getArea().getId();
        if (mCache.getAsObject("CurAreaAdModel" + areaId) != null) {
            Object obj = mCache.getAsObject("CurAreaAdModel" + areaId);
            // The simple-name check guards the cast, so an entry under this key that holds another
            // class is ignored and nothing is stored or downloaded.
            if (obj != null && obj.getClass().getSimpleName().equals("CurAreaAdModel")) {
                try {
                    CurAreaAdModel cacheCurAreaAdModel = (CurAreaAdModel) obj;
                    if (cacheCurAreaAdModel.getAd().getVersion() < mCurAreaAdModel.getAd().getVersion()) {
                        mCache.put("CurAreaAdModel" + mCurAreaAdModel.getArea().getId(), mCurAreaAdModel);
                        downLoadFileAndSave(context, mCurAreaAdModel);
                    }
                } catch (Exception e) {

                }
            }
        } else {
            // No entry for this area yet, so the model is stored and its images downloaded without
            // comparing versions.
            mCache.put("CurAreaAdModel" + mCurAreaAdModel.getArea().getId(), mCurAreaAdModel);
            downLoadFileAndSave(context, mCurAreaAdModel);
        }

    }

    /**
     * Returns the cached local path of the start-page image for this area and locale. It returns
     * "" when the locale is neither "zh-CN" nor "en", or when Tools.isEmpty judges the stored
     * value empty, as it is before any download succeeds.
     */
    public String getSwiperSlidAds(final Context context, String areaId, String locale) {
        String path = "";
        mCache = ACache.get(context);
        switch (locale) {
            case "zh-CN":
                if (!Tools.isEmpty(mCache.getAsString(areaId + "zh_start_page"))) {
                    path = mCache.getAsString(areaId + "zh_start_page");
                }
                break;
            case "en":
                if (!Tools.isEmpty(mCache.getAsString(areaId + "en_start_page"))) {
                    path = mCache.getAsString(areaId + "en_start_page");
                }
                break;
        }
        return path;
    }

    /**
     * Same lookup as getSwiperSlidAds, but for the home-top image under areaId + "zh_ad_page" or
     * areaId + "en_ad_page".
     */
    public String getHomeTopAds(final Context context, String areaId, String locale) {
        String path = "";
        mCache = ACache.get(context);
        switch (locale) {
            case "zh-CN":
                if (!Tools.isEmpty(mCache.getAsString(areaId + "zh_ad_page"))) {
                    path = mCache.getAsString(areaId + "zh_ad_page");
                }
                break;
            case "en":
                if (!Tools.isEmpty(mCache.getAsString(areaId + "en_ad_page"))) {
                    path = mCache.getAsString(areaId + "en_ad_page");
                }
                break;
        }
        return path;
    }

    /**
     * Locale "zh-CN" or "en" picks the key suffix, and ads with any other locale are skipped.
     * Several ads of one locale in a list all write the same target-URL key and file path, so the
     * last one processed sets the URL and the last download to succeed sets the path. Example:
     * area "7" with a zh-CN home ad saves to IMAGE_SDCARD_MADER + geFileName() +
     * "7zh_ad_page.png".
     */
    private void downLoadFileAndSave(Context context, CurAreaAdModel mCurAreaAdModel) {
        mCache = ACache.get(context);
        final String area_id = mCurAreaAdModel.getArea().getId();

        List<AdverModel> home_top_ads = mCurAreaAdModel.getAd().getHome_top_ads();

        int i;
        //首页广告
        for (i = 0; i < home_top_ads.size(); i++) {
            final AdverModel mAdverModel = home_top_ads.get(i);
            String saveFilePath;
            boolean zhDownload = false;
            boolean enDownload = false;
            if (mAdverModel.getLocale().equals("zh-CN")) {
                if (!zhDownload) {
                    saveFilePath = DownLoadUtil.IMAGE_SDCARD_MADER + DownLoadUtil.geFileName()
                            + area_id + "zh_ad_page.png";
                    // The target URL is cached before the image exists, so while a download is
                    // pending it can be newer than the stored image path.
                    mCache.put(area_id + "zh_ad_page_target_url", mAdverModel.getTarget_url());
                    downLoadFile(mAdverModel.getImage_key(), saveFilePath, area_id + "zh_ad_page");
                }
            } else {
                if (mAdverModel.getLocale().equals("en")) {
                    if (!enDownload) {
                        mCache.put(area_id + "en_ad_page_target_url", mAdverModel.getTarget_url());
                        saveFilePath = DownLoadUtil.IMAGE_SDCARD_MADER + DownLoadUtil.geFileName()
                                + area_id + "en_ad_page.png";
                        downLoadFile(mAdverModel.getImage_key(), saveFilePath, area_id + "en_ad_page");
                    }
                }
            }
        }

        // Start-page ads follow the same scheme, using the "_start_page" suffix for both the file
        // name and the cache keys.
        List<AdverModel> swiper_slide_ads = mCurAreaAdModel.getAd().getSwiper_slide_ads();
        //开机页广告
        for (i = 0; i < swiper_slide_ads.size(); i++) {
            final AdverModel mAdverModel = swiper_slide_ads.get(i);
            String saveFilePath;
            boolean zhDownload = false;
            boolean enDownload = false;
            if (mAdverModel.getLocale().equals("zh-CN")) {
                if (!zhDownload) {
                    saveFilePath = DownLoadUtil.IMAGE_SDCARD_MADER + DownLoadUtil.geFileName()
                            + area_id + "zh_start_page.png";
                    mCache.put(area_id + "zh_start_page_target_url", mAdverModel.getTarget_url());
                    downLoadFile(mAdverModel.getImage_key(), saveFilePath, area_id + "zh_start_page");
                }
            } else {
                if (mAdverModel.getLocale().equals("en")) {
                    if (!enDownload) {
                        saveFilePath = DownLoadUtil.IMAGE_SDCARD_MADER + DownLoadUtil.geFileName()
                                + area_id + "en_start_page.png";
                        mCache.put(area_id + "en_start_page_target_url", mAdverModel.getTarget_url());
                        downLoadFile(mAdverModel.getImage_key(), saveFilePath, area_id + "en_start_page");
                    }
                }
            }
        }
    }

    /**
     * Builds the image URL from the key with Tools.getImageUrl, passing "1080" and "1920", and
     * downloads it to saveFilePath. The path is cached under prefix only on success, so a failed
     * download leaves any earlier path for that prefix in place.
     */
    private void downLoadFile(String key, final String saveFilePath, final String prefix) {
        String url = Tools.getImageUrl(key, "1080", "1920");
        DownLoadUtil.DownLoadFile(url, saveFilePath, new MyCallBack<File>() {
            @Override
            public void onSuccess(File result) {
                super.onSuccess(result);
                mCache.put(prefix, saveFilePath);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
