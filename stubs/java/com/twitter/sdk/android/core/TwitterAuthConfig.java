/*
 * Stand-in for Twitter's SDK (share), which no registry serves: the app's key and secret.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
