/*
 * Stand-in for GalleryFinal's photo picker (see GalleryFinal): asks the device's gallery (or its
 * camera) for an image, copies it into the app's cache and answers the pending callback.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Sends the pick to another app through a gallery or camera intent, copies the returned image into
 * the cache directory and reports it to the callback GalleryFinal stored. A cancelled or empty
 * result finishes without calling either callback method.
 */
public class PhotoSelectActivity extends Activity {

    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(getIntent().getBooleanExtra("camera", false) ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
        }
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        if (resultCode == RESULT_OK && data != null && (data.getData() != null || data.hasExtra("data"))) {
            File copy = new File(getCacheDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(copy)) {
                if (data.getData() == null) {
                    ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                GalleryFinal.callback.onHanlderSuccess(GalleryFinal.requestCode,
                        Collections.singletonList(new PhotoInfo(copy.getAbsolutePath())));
            } catch (IOException e) {
                GalleryFinal.callback.onHanlderFailure(GalleryFinal.requestCode, e.getMessage());
            }
        }
        finish();
    }
}
