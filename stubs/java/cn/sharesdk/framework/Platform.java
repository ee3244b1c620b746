/*
 * Stand-in for ShareSDK (share): a platform that something was shared to.
 */
package cn.sharesdk.framework;

public class Platform {
}
