/*
 * Stand-in for Twitter's SDK (share), which no registry serves: a Fabric kit that does nothing here.
 */
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {

    public TwitterCore(TwitterAuthConfig config) {
    }
}
