/*
 * Stand-in for Twitter's tweet views, which no registry serves: a Fabric kit that does nothing here.
 */
package com.twitter.sdk.android.tweetui;

import io.fabric.sdk.android.Kit;

public class TweetUi extends Kit {
}
