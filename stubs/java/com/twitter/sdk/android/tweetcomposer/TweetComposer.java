/*
 * Stand-in for Twitter's tweet composer (share), which no registry serves. show() reports the
 * tweet that would be composed (text and URL) on the console, as this device has no Twitter app;
 * the composer gives no answer back.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;

import io.fabric.sdk.android.Kit;

import java.net.URL;

public class TweetComposer extends Kit {

    public static class Builder {

        private String text = "";
        private URL url;

        public Builder(Context context) {
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public void show() {
            System.out.println("Share to Twitter: text=" + text + " url=" + (url == null ? "" : url));
        }
    }
}
