// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one fix as LocationClient reports it.
package com.baidu.location;

public class BDLocation {

    // 定位结果类型（getLocType）
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    String time;
    int locType;
    double latitude;
    double longitude;
    float radius;
    String addrStr;
    String city;

    BDLocation() {
    }

    public String getTime() { return time; }

    public int getLocType() { return locType; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public float getRadius() { return radius; }

    // 仅 GPS 结果才有速度、卫星数、高度、方向；网络定位为 0
    public float getSpeed() { return 0f; }

    public int getSatelliteNumber() { return 0; }

    public double getAltitude() { return 0d; }

    public float getDirection() { return 0f; }

    public String getAddrStr() { return addrStr; }

    public String getCity() { return city; }

    // 运营商未知
    public int getOperators() { return 0; }
}
