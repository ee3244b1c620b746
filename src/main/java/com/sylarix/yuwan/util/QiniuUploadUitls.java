package com.sylarix.yuwan.util;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

/**
 * Uploads a picture to the Qiniu image store with an upload token from the backend and hands back
 * the key the store keeps it under. The upload host (host and port) comes from the setting
 * "qiniu.upload.host", which points at this machine by default.
 */
public class QiniuUploadUitls {

    public interface QiniuUploadUitlsListener {
        void onProgress(int progress);

        void onSucess(String fileUrl);

        void onError(int errorCode, String msg);
    }

    private static final QiniuUploadUitls instance = new QiniuUploadUitls();

    public static QiniuUploadUitls getInstance() {
        return instance;
    }

    public void uploadImage(String filePath, String qiniuToken, final QiniuUploadUitlsListener listener) {
        String host = System.getProperty("qiniu.upload.host", "127.0.0.1:8089");
        Configuration config = new Configuration.Builder().zone(new FixedZone(new String[]{host})).build();
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                listener.onProgress((int) (percent * 100));
            }
        }, null);
        // No key is given: the store names the picture by its content.
        new UploadManager(config).put(filePath, null, qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    listener.onSucess(response.optString("key"));
                } else {
                    listener.onError(info.statusCode, info.error);
                }
            }
        }, options);
    }
}
