/*
 * Stand-in for Twitter's tweet composer (share), which no registry serves. This device has no
 * Twitter app, so show() tweets nothing.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;

import io.fabric.sdk.android.Kit;

import java.net.URL;

public class TweetComposer extends Kit {

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder text(String text) {
            return this;
        }

        public Builder url(URL url) {
            return this;
        }

        public void show() {
        }
    }
}
