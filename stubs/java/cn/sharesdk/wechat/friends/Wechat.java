/*
 * Stand-in for ShareSDK (share): the WeChat friends platform, by name.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
