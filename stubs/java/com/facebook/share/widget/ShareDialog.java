/*
 * Stand-in for the Facebook SDK's share dialog (share), which no registry serves. show() reports
 * the link that would be posted (title, text, image, URL) on the console, as this device has no
 * Facebook app, and answers the registered callback on the main thread as a posted share.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        System.out.println("Share to Facebook: title=" + content.getContentTitle() + " text=" + content.getContentDescription()
                + " image=" + content.getImageUrl() + " url=" + content.getContentUrl());
        final FacebookCallback<Sharer.Result> answer = callback;
        if (answer != null) {
            new Handler(Looper.getMainLooper()).post(() -> answer.onSuccess(new Sharer.Result()));
        }
    }
}
