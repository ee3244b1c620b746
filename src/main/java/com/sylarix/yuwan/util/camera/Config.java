package com.sylarix.yuwan.util.camera;

import android.content.Context;

import java.io.File;

/**
 * Settings of the camera screens: where the photos taken are kept.
 */
public class Config {

    private final File photoDir;

    private Config(File photoDir) {
        this.photoDir = photoDir;
    }

    public static Config newInstance(Context context) {
        return new Config(new File(context.getFilesDir(), "photos"));
    }

    public File getPhotoDir() {
        photoDir.mkdirs();
        return photoDir;
    }
}
