/*
 * Stand-in for ShareSDK's one-key share (share): the look of its share page.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
