/*
 * On first creation the activity checks the camera permission, then either launches the capture
 * intent or requests the permission. A grant launches the capture, and a denial finishes. When the
 * capture returns, the bitmap is saved as JPEG through mConfig's folder and its path is dispatched
 * by type, through EventBus or by starting PublishActivity. The activity finishes on every path.
 */
package com.sylarix.yuwan.util.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.sylarix.yuwan.activity.PublishActivity;
import com.sylarix.yuwan.model.event.ChangeUserEvent;
import com.sylarix.yuwan.model.event.SetUserEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes a photo with the device's camera, keeps it in the photo folder and hands its path to the
 * screen that asked, by the "type" extra: "setuser" (registration), "changeuser" (profile edit) or
 * "publish" (opens the form of a new item).
 * It asks for the camera permission first where it is missing.
 */
public class MyCameraActivity extends SimpleActivity {

    /**
     * Separate request codes keep the capture result apart from the permission answer.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int RC_CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity is being recreated, for example after rotation while
        // the camera is open; skipping then keeps the camera from launching twice.
        if (savedInstanceState == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_CAMERA);
            }
        }
    }

    private void takePhoto() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array (a dismissed dialog) or a denial finishes with no photo.
        // requestCode is not checked, since RC_CAMERA is the only request made.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Without EXTRA_OUTPUT on the capture intent, the "data" extra holds only a small
            // thumbnail bitmap, not the full-size photo.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            // The current time in milliseconds names the file.
            File file = new File(mConfig.getPhotoDir(), System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                // On a write failure nothing is posted or opened.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // A missing or unknown type leaves the photo saved but reported to no screen.
            String type = getIntent().getStringExtra("type");
            if ("setuser".equals(type)) {
                EventBus.getDefault().post(new SetUserEvent("fileurl", file.getAbsolutePath()));
            } else if ("changeuser".equals(type)) {
                EventBus.getDefault().post(new ChangeUserEvent("fileurl", file.getAbsolutePath()));
            } else if ("publish".equals(type)) {
                startActivity(new Intent(this, PublishActivity.class).putExtra("fileurl", file.getAbsolutePath()));
            }
        }
        // Reached after a cancelled capture, any other request code, or a finished dispatch.
        finish();
    }
}
