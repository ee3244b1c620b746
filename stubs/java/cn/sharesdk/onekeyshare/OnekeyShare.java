/*
 * Stand-in for ShareSDK's one-key share (share), which no registry serves. show() reports what
 * would be shared to the chosen platform (title, text, image, URL) on the console, as no
 * platform's app is on this device, and answers the callback on the main thread as a completed
 * share.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {

    private String platform = "";
    private String title = "";
    private String text = "";
    private String imageUrl = "";
    private String url = "";
    private PlatformActionListener callback;

    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String url) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String url) {
    }

    public void setVenueName(String name) {
    }

    public void setVenueDescription(String description) {
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        System.out.println("Share to " + platform + ": title=" + title + " text=" + text + " image=" + imageUrl + " url=" + url);
        final PlatformActionListener answer = callback;
        if (answer != null) {
            new Handler(Looper.getMainLooper()).post(() -> answer.onComplete(new Platform(), 0, new HashMap<String, Object>()));
        }
    }
}
