package com.sylarix.yuwan.util.retrofit;

/**
 * An item of an ItemTest list; nothing reads its fields.
 */
public class MyItem {
}
