/*
 * Stand-in for ShareSDK (share): the Sina Weibo platform, by name.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
