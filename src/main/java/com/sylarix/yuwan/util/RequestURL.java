package com.sylarix.yuwan.util;

/**
 * Base addresses of the backend: the JSON API, the H5 pages and the image CDN. They come from the
 * system property "yuwan.host" (scheme, host and port of the backend), which points at this machine
 * by default. The settings screen may reassign all three.
 */
public class RequestURL {

    private static final String BASE = System.getProperty("yuwan.host", "http://127.0.0.1:8089/");

    public static String HOST = BASE + "v1/";
    public static String H5HOST = BASE + "h5/";
    public static String QiNiu = BASE + "cdn/";
}
