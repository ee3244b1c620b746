package com.sylarix.yuwan.util.download;

import android.os.Environment;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Downloads files with xUtils into the app's folder on external storage.
 */
public class DownLoadUtil {

    public static String IMAGE_SDCARD_MADER = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "yuwan" + File.separator + "images" + File.separator;

    /** A name prefix unique to the current millisecond, so a new download never overwrites an older file. */
    public static String geFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    public static void DownLoadFile(String url, String savePath, MyCallBack<File> callBack) {
        new File(savePath).getParentFile().mkdirs();
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        x.http().get(params, callBack);
    }
}
