/*
 * Stand-in for GalleryFinal (cn.finalteam.galleryfinal), which no registry serves: picking a
 * photo goes to the device's gallery (an ACTION_GET_CONTENT request for an image, through
 * PhotoSelectActivity), taking one to its camera, and hands back a local copy of the picture.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static Context context;
    static OnHanlderResultCallback callback;
    static int requestCode;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void openGallerySingle(int code, OnHanlderResultCallback resultCallback) {
        requestCode = code;
        callback = resultCallback;
        context.startActivity(new Intent(context, PhotoSelectActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openCamera(int code, OnHanlderResultCallback resultCallback) {
        requestCode = code;
        callback = resultCallback;
        context.startActivity(new Intent(context, PhotoSelectActivity.class).putExtra("camera", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
