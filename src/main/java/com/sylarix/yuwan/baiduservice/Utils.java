/*
 * Holds shared constants: a five-entry float weight table and the coordinate type strings used
 * with the Baidu map service.
 */
package com.sylarix.yuwan.baiduservice;

public class Utils {
    public static float[] EARTH_WEIGHT = new float[]{0.1f,0.2f,0.4f,0.6f,0.8f};
    
     // BD09坐标系：百度经纬度坐标，bd09ll对应BD09经纬度、bd09mc对应BD09墨卡托平面直角坐标
    public static final String CoorType_BD09LL = "bd09ll";
    public static final String CoorType_BD09MC = "bd09";
    /**
     * GCJ02坐标系：即国测局（G）坐标
     */
    public static final String CoorType_GCJ02 = "gcj02";
}
