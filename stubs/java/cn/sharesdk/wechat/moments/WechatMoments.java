/*
 * Stand-in for ShareSDK (share): the WeChat Moments platform, by name.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
