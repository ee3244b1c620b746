package com.sylarix.yuwan.util;

/**
 * Settings of the running app. Every field is static and may be reassigned at run time: the area
 * and locale go out as request headers, the coordinates come from the device's location.
 */
public class AppConfig {

    public static String Area_ID = "";
    public static String LOCALE = "zh-CN";
    public static String Latitude = "0";
    public static String Longitude = "0";
    public static String Currency_symbol = "¥";
    // Set before a login gate opens the login screen; read once the login succeeds.
    public static String AfterLogin = "";

    public static String Share_ItemUrl = RequestURL.H5HOST + "surplus_goods_items/";
    public static String Share_PaiUrl = RequestURL.H5HOST + "bid_goods_items/";
    public static String Share_SongUrl = RequestURL.H5HOST + "free_goods_items/";
    public static String Share_image_url = RequestURL.H5HOST + "images/share.png";
    public static String Share_site = "Yuwan";
    public static String Share_text = "";
    public static String Share_title = "Yuwan";

    // Width in pixels of a half-screen item picture, measured by the Find tab.
    public static int half_Width = 0;
}
